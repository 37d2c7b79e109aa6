/*
 * Its handler drives one shared progress dialog by message code and finishes the activity on
 * CONTINUE. downApp passes this handler to DownApp.checkVersion along with the download address.
 */
package com.dalrotia.antilost.ManageUI;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.DownApp;

/**
 * Base activity that opens the backup app if it is installed, and otherwise
 * asks DownApp to fetch it, showing a progress dialog meanwhile.
 */
public class CommActivity extends  RootMenuActivity{
	public static final int CONTINUE = 264;

	public static int progresCount = 0;
	public static final int MSG_SHOW_PROGRESS = 0x09;
	public static final int MSG_DISMISS_PROGRESS = 0x02;
	ProgressDialog progress;

	/**
	 * handler for control progress dialog
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS_PROGRESS:
				// Clearing the reference lets the next show request build a fresh dialog.
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
				break;
			case MSG_SHOW_PROGRESS:
				// A show request while a dialog is already up posts a dismiss instead, so repeated
				// show messages toggle the dialog.
				if (progress == null) {
					progress = new ProgressDialog(CommActivity.this);
					progress.setMessage(getResources().getText(R.string.down_waiting));
					progress.setIndeterminate(true);
					progress.setCancelable(false);
					progress.show();
				} else {
					handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
				}
				break;

            case CONTINUE:
                finish();
                break;
			}
			super.handleMessage(msg);
		}

	};


    public void downApp() {
        PackageManager pkgMgr = getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is missing, so the
			// catch below is where a missing app normally leads to the download.
			PackageInfo info = pkgMgr.getPackageInfo("com.dalrotia.system.backup",0);
			if (info != null) {
				ComponentName componentName = new ComponentName(
						"com.dalrotia.system.backup","com.dalrotia.system.backup.StartLoadingActivity");
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}else{
				DownApp.checkVersion(this,handler,"https://downloads.example/backup.apk");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			DownApp.checkVersion(this,handler,"https://downloads.example/backup.apk");
		}
    }
}
