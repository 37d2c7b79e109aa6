/*
 * Base screen for the setup-guide steps: it loads one shared frame layout with a title, a content
 * area and two bottom buttons. Subclasses put their own view into the content area through
 * setSupCurrentView instead of setContentView. The left and right buttons call the abstract
 * getPreAction and getNextAction. Every open instance listens for one private exit broadcast, so a
 * single exit() call finishes all guide screens at once.
 */
package com.dalrotia.antilost.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;

/**
 * 圈圈风格
 * 
 *
 */
public abstract class SettingGuideCycloStyle extends RootMenuActivity {

	LinearLayout content = null;
	TextView title = null;
	protected Button bt_right = null;
	protected Button bt_left = null;
	private int id;
	private static final String EXIT_ACTION = "com.dalrotia.antilost.UI.SettingGuideCycloStyle";
	
	/**
	 * Password typed during the guide, kept in a static field shared across steps; the finish
	 * screen reads it and exit() resets it to null.
	 */
	public static String mPassword =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is set, because Android rejects window features requested
		// after setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_guide_style);
		initViews();
		initExitBroad();

	}

	BroadcastReceiver receiver = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so each live instance holds one
	 * receiver; any EXIT_ACTION broadcast, including one this instance sends itself, finishes it.
	 */
	private void initExitBroad() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		IntentFilter filter = new IntentFilter(EXIT_ACTION);
		registerReceiver(receiver, filter);
	}

	public void startActivity(Context context, Class clz) {
		Intent intent = new Intent();
		intent.setClass(context, clz);
		startActivity(intent);
	}

	public final String getResString(int resid) {
		return getResources().getString(resid);
	}

	/**
	 * Clears the shared password first, then broadcasts EXIT_ACTION so every guide screen still
	 * registered finishes, the sender included.
	 */
	public void exit() {
		mPassword = null;
		Intent intent = new Intent();
		intent.setAction(EXIT_ACTION);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 禁用子类的的setContentView方法，便于对内容进行统一管理
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The argument is ignored: every call, including the one from onCreate, loads the shared
		// frame, so subclass content has to go through setSupCurrentView.
		super.setContentView(R.layout.setting_guide_style);
	}

	/**
	 * 设置当前子类的View,
	 * 
	 * @param view
	 */
	public void setSupCurrentView(View view) {
		// Removes whatever an earlier call placed in the content area, so only one child view is
		// shown at a time.
		content.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		content.addView(view, params);
	}

	/**
	 * 设置当前子类的View
	 * 
	 * @param layoutResID
	 */
	public void setSupCurrentView(int layoutResID) {
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setSupCurrentView(view);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}

	private void initViews() {
		content = (LinearLayout) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
		bt_right = (Button) findViewById(R.id.bt_next);
		bt_left = (Button) findViewById(R.id.bt_previous);
		// Taps are routed to the subclass hooks; initViews runs inside the base onCreate, so
		// content, title and both buttons exist before any subclass code in its own onCreate.
		bt_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNextAction();
			}
		});

		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPreAction();
			}
		});
		initButton();
	}

	public static final int BUTTON_STYLE_COMMON = 1;
	public static final int BUTTON_STYLE_NAVAGATOR = 2;

	/**
	 * Subclasses override this; because initButton runs inside the base onCreate, the override is
	 * already in effect through virtual dispatch.
	 */
	public int getButtonStyle() {
		return BUTTON_STYLE_NAVAGATOR;
	}

	private void initButton() {
		// Only the common style changes the buttons: the left gets the OK label and the right the
		// back label, both with the common background; the navigator style keeps the layout's own
		// labels.
		if (this.getButtonStyle() == BUTTON_STYLE_COMMON) {
			bt_left.setText(getResString(R.string.antilost_ok));
			bt_right.setText(getResString(R.string.antilost_back));
			bt_left.setBackgroundResource(R.drawable.btn_navigator_bottom_common);
			bt_right
					.setBackgroundResource(R.drawable.btn_navigator_bottom_common);
		}
	}

	public abstract void getNextAction();

	public abstract void getPreAction();
}
