/*
 * Shows on a map where a phone is. In normal mode onCreate calls locate, which registers a
 * receiver for the remoteLoation broadcast, sends an SMS command to the lost phone and starts a
 * watcher thread that posts a timeout after one minute unless a reply arrives first. Replies reach
 * mHandler as LOCATE_OK or LOCATE_FAILED and fill latitude and longitude. In experience mode
 * selfLocation asks SelfLocation for this device's position, which comes back through
 * LocationInfo. Both paths show a progress dialog that the result dismisses, and refreshLocation
 * draws the stored coordinates.
 */
package com.dalrotia.antilost.ManageUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.autonavi.mapapi.GeoPoint;
import com.autonavi.mapapi.MapActivity;
import com.autonavi.mapapi.MapController;
import com.autonavi.mapapi.MapView;
import com.autonavi.mapapi.MyLocationOverlay;
import com.dalrotia.antilost.R;
import com.dalrotia.antilost.background.actions.gps.NotifyLocationInfo;
import com.dalrotia.antilost.background.actions.gps.SelfLocation;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.antilost.utils.SMSSender;

public class PhoneLocation extends MapActivity implements NotifyLocationInfo {
	private static final String TAG = "PhoneLocation";
	private MapView map = null;
	private MapController mapCon;
	private MyLocationOverlay myLocOverlay;
	/**
	 * Kept as strings because they arrive as text from the SMS reply or from SelfLocation. While
	 * they are empty, parsing in refreshLocation throws and the map is not moved.
	 */
	private String latitude = "";
	private String longitude = "";
	private Button backBtn;
	private static final int LOCATE_OK = 1;
	private static final int LOCATE_FAILED = 0;
	private static final int LOCATE_TIMEOUT = 2;
	ProgressDialog waitSMSDialog = null;
	private LocationReplyReceiver mReplyReceiver;
	private Handler mHandler = null;
	/**
	 * Set when a reply arrives or onDestroy runs. The watcher thread polls it once a second and
	 * stops without posting a timeout; it is volatile because two threads use it.
	 */
	private volatile boolean hasRet = false;
	private String phoneNumber;
	private String password;
	private boolean is_experience; // 标识是否是体验功能
	private final View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_location);
		getIntentData();
		backBtn = (Button) findViewById(R.id.backBtn);
		// Experience mode labels the button as leaving the demo rather than going back.
		if (!is_experience) {
			backBtn.setText(R.string.antilost_back);
		} else {
			backBtn.setText(R.string.antilost_exit_exprience);
		}
		backBtn.setOnClickListener(mBackListener);

		map = (MapView) findViewById(R.id.map);
		if (!is_experience) {
			locate();
		} else {
			selfLocation();
		}

	}

	/**
	 * Parses the stored strings, narrows each to int for GeoPoint, adds a marker overlay, zooms to
	 * level 16 and animates to the point. Example: latitude "39" parses to 39.0 and becomes 39.
	 * Any failure, such as an empty or non-numeric coordinate, is caught and printed, and the map
	 * stays as it was.
	 */
	private void refreshLocation() {
		try {
			map.setTraffic(true);
			map.setTraffic(true);
			map.setSatellite(false);
			map.setStreetView(true);
			map.setBuiltInZoomControls(true);
			double mLatitude = Double.parseDouble(latitude);
			double mLongitude = Double.parseDouble(longitude);
			LogUtil.d(TAG, "mLatitude is " + mLatitude);
			LogUtil.d(TAG, "mLongitude is " + mLongitude);
			GeoPoint point = new GeoPoint((int) mLatitude, (int) mLongitude);
			map.getOverlays().add(
					new PhoneLocationOverlay(point, this,
							R.drawable.target_overlay));
			mapCon = map.getController();
			mapCon.setZoom(16);
			mapCon.animateTo(point);
			map.invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void selfLocation() {
		SelfLocation selfLocation = new SelfLocation(this);
		selfLocation.setNotifyLocationInfo(this);
		selfLocation.startLocate();
		// 开始定位时显示加载框
		Resources res = getResources();
		String title = res.getString(R.string.antilost_location_lookup_title);
		String msg = res.getString(R.string.antilost_location_lookup_message);
		waitSMSDialog = ProgressDialog.show(PhoneLocation.this, title, msg,
				true);
	}

	/**
	 * Tapping OK is what draws the result on the map through refreshLocation; showPlainAlertDialog
	 * below only closes.
	 */
	private void showAlertDialog(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.antilost_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								refreshLocation();
							}
						}).show();
	}

	private void showPlainAlertDialog(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.antilost_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Registers the receiver before sending the SMS so that a quick reply is not missed. The
	 * command is "action", then the password passed through MD5.toMD5, then "locate".
	 */
	private void locate() {
		startReceiver();
		hasRet = false;
		String command;
		command = "action " + MD5.toMD5(password) + " locate";
		final Resources res = this.getResources();
		String title = res.getString(R.string.antilost_location_lookup_title);
		String msg = res.getString(R.string.antilost_location_lookup_message);
		waitSMSDialog = ProgressDialog.show(PhoneLocation.this, title, msg,
				true);
		SMSSender.sendMessage(this, phoneNumber, command);
		// Created on the thread that calls locate, so the dialogs and stopReceiver run on the UI
		// thread. The timeout case leaves hasRet unset, because the watcher thread has already
		// stopped by the time it posts it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case LOCATE_FAILED:
						hasRet = true;
						waitSMSDialog.dismiss();
						showPlainAlertDialog(
								res.getString(R.string.antilost_locate_title),
								res.getString(R.string.antilost_err_locate_failed));
						stopReceiver();
						break;
					case LOCATE_OK:
						hasRet = true;
						waitSMSDialog.dismiss();
						showAlertDialog(
								res.getString(R.string.antilost_locate_title),
								res.getString(R.string.antilost_locate_success));
						stopReceiver();
						break;
					case LOCATE_TIMEOUT:
						waitSMSDialog.dismiss();
						Toast.makeText(
								PhoneLocation.this,
								res.getString(R.string.antilost_err_locate_timeout),
								Toast.LENGTH_SHORT).show();
						stopReceiver();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				super.handleMessage(msg);
			}
		};
		final Handler tmpHandler = this.mHandler;
		// Wakes every second. Under the one-minute limit it posts LOCATE_TIMEOUT after about 60
		// checks, or it exits silently once hasRet is true.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					long startTime = System.currentTimeMillis();
					long timeout = DateUtils.MINUTE_IN_MILLIS;
					while (true) {
						Thread.sleep(DateUtils.SECOND_IN_MILLIS);
						if (hasRet) {
							break;
						}
						if (System.currentTimeMillis() - startTime >= timeout) {
							Message handleMsg = new Message();
							handleMsg.what = LOCATE_TIMEOUT;
							tmpHandler.sendMessage(handleMsg);
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		};
		thread.start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		phoneNumber = bundle.getString("phone");
		password = bundle.getString("password");
		is_experience = bundle.getBoolean("is_experience");
	}

	/**
	 * The action string must match the broadcast that carries the reply. Each call creates a new
	 * receiver.
	 */
	private void startReceiver() {
		try {
			LogUtil.d(TAG, "startReceiver()");
			IntentFilter filter;
			filter = new IntentFilter("remoteLoation");
			mReplyReceiver = new LocationReplyReceiver();
			this.registerReceiver(mReplyReceiver, filter);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Clears the field so onDestroy knows not to unregister a second time.
	 */
	private void stopReceiver() {
		LogUtil.d(TAG, "stopReceiver()");
		this.unregisterReceiver(mReplyReceiver);
		mReplyReceiver = null;
	}

	/**
	 * Setting hasRet first lets the watcher thread exit on its next wake instead of posting a
	 * timeout to a closed screen.
	 */
	@Override
	protected void onDestroy() {
		hasRet = true;
		if (mReplyReceiver != null) {
			stopReceiver();
		}
		super.onDestroy();
	}

	public class LocationReplyReceiver extends BroadcastReceiver {

		private static final String TAG = "LocationReplyReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any reply other than the exact failure text counts as success. The text after
				// the "reply locate ok" prefix is trimmed and split on spaces into latitude and
				// longitude. Example: "reply locate ok 39 116" gives "39" and "116". A short or
				// malformed reply throws and is only printed, after LOCATE_OK has already been
				// posted.
				String msg = intent.getExtras().getString("reply");
				LogUtil.d(TAG, "get replay" + msg);
				if (msg.trim().equals("reply locate failed")) {
					Message handleMsg = new Message();
					handleMsg.what = LOCATE_FAILED;
					mHandler.sendMessage(handleMsg);
				} else {
					Message handleMsg = new Message();
					handleMsg.what = LOCATE_OK;
					mHandler.sendMessage(handleMsg);
					String locateStr = msg.substring("reply locate ok".length(),
							msg.length());
					locateStr = locateStr.trim();
					LogUtil.d(TAG, "location is " + locateStr);
					String[] locateParts = locateStr.split(" ");
					latitude = locateParts[0];
					longitude = locateParts[1];
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * SelfLocation calls this in experience mode. On success it draws the map at once and shows a
	 * plain dialog. On failure, the dialog's OK still calls refreshLocation with whatever
	 * coordinates are held.
	 */
	@Override
	public void LocationInfo(LoactionStatus locationStatus,
			String[] locationString) {
		if (LoactionStatus.LOCATION_SUCCESS == locationStatus) {
			latitude = locationString[0];
			longitude = locationString[1];
			refreshLocation();
			waitSMSDialog.dismiss();
			Resources res = getResources();
			showPlainAlertDialog(res.getString(R.string.antilost_locate_title),
					res.getString(R.string.antilost_locate_success));
		} else {
			waitSMSDialog.dismiss();
			Resources res = getResources();
			showAlertDialog(res.getString(R.string.antilost_locate_title),
					res.getString(R.string.antilost_err_locate_failed));
		}
	}
}
