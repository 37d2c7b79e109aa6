/*
 * Tests locating a phone on the PhoneLocation map screen. remote fills the location form and, when
 * the form starts PhoneLocation, builds that screen from the started intent. A reply SMS with
 * coordinates then adds an overlay, whose marker is checked by laying out and drawing the map. The
 * experience path locates this phone from LocationManager's last known positions, so those tests
 * poll with waitFor until a result dialog appears. Other tests check that no broadcast receiver
 * and no location listener remain registered.
 */
package com.dalrotia.antilost.ManageUI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import com.autonavi.mapapi.GeoPoint;
import com.autonavi.mapapi.MapView;
import com.dalrotia.antilost.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneLocationTest {

	@Before
	public void setUp() throws Exception {
		grantPermissions();
	}

	/**
	 * Returns null when the form refuses its input, so callers can assert the refusal with
	 * assertNull.
	 */
	private PhoneLocation remote(String number, String password) {
		ManangePhoneLocation form = Robolectric.setupActivity(ManangePhoneLocation.class);
		type(form, R.id.lostPhoneNumber, number);
		type(form, R.id.lostPhoneEditText, password);
		form.findViewById(R.id.executLocation).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(PhoneLocation.class, next).setup().get();
	}

	private void okOnDialog(String expected) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(expected, shadowOf(dialog).getMessage().toString());
		// Pressing the positive button and then idling runs the work the dialog posts to the main
		// looper before the map is inspected.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	// The overlay's marker, drawn by the map, is centred where the point shows; the point is at the view's centre.
	private void assertMarkerCentredOn(MapView map, GeoPoint point) {
		// A 400 by 600 layout puts the view centre at (200, 300), where the point must project.
		// The map's zoom field, read by reflection, must be 16.
		map.layout(0, 0, 400, 600);
		assertEquals(16, (int) (Integer) ReflectionHelpers.getField(map, "zoom"));
		assertEquals(new Point(200, 300), map.getProjection().toPixels(point, null));
		map.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
		// Reads the marker of the newest overlay. After draw, its bounds must be centred on the
		// projected point.
		Drawable marker = ReflectionHelpers.getField(map.getOverlays().get(map.getOverlays().size() - 1), "marker");
		Rect bounds = marker.getBounds();
		assertEquals(200, bounds.centerX());
		assertEquals(300, bounds.centerY());
	}

	@Test
	public void locateReplyPutsMarkerOnMap() {
		PhoneLocation screen = remote("13800138000", "123456");
		assertEquals("action e10adc3949ba59abbe56e057f20f883e locate", lastSentSms());
		assertEquals("13800138000", lastSmsAddress());

		// The reply gives latitude and longitude as integers that are used unchanged as the
		// GeoPoint below, 39904200 and 116407400.
		deliverSms("13800138000", "reply locate ok 39904200 116407400");
		okOnDialog(screen.getString(R.string.antilost_locate_success));
		MapView map = (MapView) screen.findViewById(R.id.map);
		// The success reply adds exactly one overlay.
		assertEquals(1, map.getOverlays().size());
		assertMarkerCentredOn(map, new GeoPoint(39904200, 116407400));
	}

	@Test
	public void emptyFieldsRefusedAndFailedReplyShown() {
		assertNull(remote("", "123456"));
		assertEquals(app().getString(R.string.antilost_phone_is_null), ShadowToast.getTextOfLatestToast());
		assertNull(remote("13800138000", ""));
		assertEquals(app().getString(R.string.antilost_password_is_null), ShadowToast.getTextOfLatestToast());

		PhoneLocation screen = remote("13800138000", "123456");
		deliverSms("13800138000", "reply locate failed");
		okOnDialog(screen.getString(R.string.antilost_err_locate_failed));
		// A failed reply leaves the map with no overlays.
		assertTrue(((MapView) screen.findViewById(R.id.map)).getOverlays().isEmpty());
	}

	@Test
	public void closedWhileWaitingKeepsNoReceiver() {
		// The screen is built directly from extras, skipping the form, and destroyed before any
		// reply. After that, no receiver may match the remoteLoation action.
		Intent start = new Intent().putExtra("phone", "13800138000").putExtra("password", "123456");
		Robolectric.buildActivity(PhoneLocation.class, start).setup().destroy();
		assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("remoteLoation")));
	}

	private PhoneLocation experience() throws InterruptedException {
		ManangePhoneLocation form = Robolectric.setupActivity(ManangePhoneLocation.class);
		form.findViewById(R.id.experience_location).performClick();
		PhoneLocation screen = Robolectric.buildActivity(PhoneLocation.class, shadowOf(form).getNextStartedActivity())
				.setup().get();
		// Locating can run off the main thread, so this polls until the latest alert dialog is a
		// result dialog rather than the ProgressDialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return screen;
	}

	@Test
	public void experienceShowsOwnPosition() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.25);
		here.setLongitude(121.5);
		// Both providers are enabled with the same last known position, so either source gives
		// 31.25 and 121.5. Scaled by a million, that is GeoPoint(31250000, 121500000).
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
		PhoneLocation screen = experience();
		// In experience mode the back button is relabelled as exit.
		assertEquals(screen.getString(R.string.antilost_exit_exprience),
				((Button) screen.findViewById(R.id.backBtn)).getText().toString());
		okOnDialog(screen.getString(R.string.antilost_locate_success));
		assertMarkerCentredOn((MapView) screen.findViewById(R.id.map), new GeoPoint(31250000, 121500000));

		for (String provider : providers) {
			// With both positions cleared, locating fails. ShadowAlertDialog.reset keeps waitFor
			// from accepting the earlier success dialog.
			shadowOf(lm).setLastKnownLocation(provider, null);
		}
		ShadowAlertDialog.reset();
		screen = experience();
		okOnDialog(screen.getString(R.string.antilost_err_locate_failed));
		assertTrue(((MapView) screen.findViewById(R.id.map)).getOverlays().isEmpty());
	}

	@Test
	public void locatingLeavesNoLocationUpdatesRegistered() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is enabled. After the experience run no location update listener may remain.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		experience();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
