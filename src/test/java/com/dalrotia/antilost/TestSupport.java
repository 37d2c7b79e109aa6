package com.dalrotia.antilost;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BiFunction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.antilost.core.Constants;
import com.dalrotia.mp.MpApi;
import com.dalrotia.server.MemberServer;

/** Shared test helpers: the member server, SMS delivered as the platform does, the SMS the app sent, platform providers. */
public final class TestSupport {

	private TestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Grants the manifest's permissions, as an install on the targeted SDK does, on a phone that has SMS. */
	public static void grantPermissions() throws Exception {
		Application app = app();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// The host has no SMS service to name the default subscription: give the SmsManager one.
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		forgetSentSms();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Starts the member server stand-in and points the app's URLs (Constants and MpApi) at it. */
	public static MemberServer startServer() throws Exception {
		MemberServer server = MemberServer.start();
		server.useAsProxy();
		String ip = server.url();
		Constants.userinfo_url = ip + Constants.USER_INFO_DO;
		Constants.antilost_url = ip + Constants.ANTILOST_DO;
		Constants.update_url = ip + Constants.UPDATESERVER_FOLLOW;
		Constants.server_config_url = ip + Constants.SERVER_CONFIG_DO;
		Constants.feed_back_url = ip + Constants.FEEDBACK_FOLLOW;
		MpApi mp = MpApi.getAPI();
		mp.setUserInfoURL(Constants.userinfo_url);
		mp.setAntiLostUrl(Constants.antilost_url);
		mp.setServerConfigURL(Constants.server_config_url);
		app().getSharedPreferences(MpApi.PREFS, 0).edit().putString("config_ip", ip).commit();
		return server;
	}

	/** Broadcasts an incoming SMS (a GSM SMS-DELIVER PDU in UCS-2) the way the platform does. */
	public static void deliverSms(String from, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { deliverPdu(from, body) });
		intent.putExtra("format", "3gpp");
		app().sendBroadcast(intent);
		idle();
	}

	private static byte[] deliverPdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		String digits = from.replace("+", "");
		pdu.write(digits.length());
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
			pdu.write((high << 4) | low);
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.write(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x31, 0x00, 0x00 }, 0, 7);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}

	/** The text of the last SMS the app handed to SmsManager, or null. */
	public static String lastSentSms() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
		ShadowSmsManager.TextMultipartParams parts = sms.getLastSentMultipartTextMessageParams();
		if (parts != null) {
			return String.join("", parts.getParts());
		}
		return text == null ? null : text.getText();
	}

	/** Forgets the SMS sent before (the SmsManager and its record outlive a test). */
	public static void forgetSentSms() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	/** The number the last SMS went to, or null. */
	public static String lastSmsAddress() {
		ShadowSmsManager.TextSmsParams text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		return text == null ? null : text.getDestinationAddress();
	}

	/** Runs the main looper's due tasks. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads (HTTP, AsyncTask) work while the main looper runs, until done says so. */
	public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		idle();
	}

	/** Types the text into the screen's input with this id. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text the screen's view with this id shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Plays a platform content provider under authority: each query (uri, projection) is answered by query. */
	public static void registerProvider(String authority, final BiFunction<Uri, String[], Cursor> query) {
		ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return query.apply(uri, projection);
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}
}
