/*
 * Lazily created shared instance that records device details and two logs: a history of cell
 * towers reported by the telephony service and a capped queue of download records. Each download
 * record stores the index of the newest tower at the moment it was added. getLogParam drains
 * records together with the towers they point to and then rebases the remaining indexes. Turning
 * logging off shrinks both logs but keeps tracking the current tower.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedList;

class GlobalStore extends PhoneStateListener {
	static final int MaxLog = 100;
	private static GlobalStore instance = null;
	private boolean logEnabled;
	String manufacturer;
	String model;
	int SDKversion;
	String device;
	String IMEI;
	TelephonyManager mPhone;
	/**
	 * Tower history, oldest first; each record's towerIndex is a position in this list.
	 */
	LinkedList<PhoneStateManager.CellKey> radioDatas;
	LinkedList<DownloadRecord> downloadInfo;
	/**
	 * Returned by getCurTower when the history is empty.
	 */
	static PhoneStateManager.CellKey sFalseData = new PhoneStateManager.CellKey();

	GlobalStore() {
		logEnabled = true;
		manufacturer = "unknown";
		model = "unknown";
		SDKversion = -1;
		device = "unknown";
		IMEI = "unknown";
		mPhone = null;
		radioDatas = new LinkedList<PhoneStateManager.CellKey>();
		downloadInfo = new LinkedList<DownloadRecord>();
	}

	public static GlobalStore getInstance() {
		if (instance == null) {
			instance = new GlobalStore();
		}
		return instance;
	}

	public boolean getLogEnable() {
		return logEnabled;
	}

	public void setEnable(boolean enable) {
		logEnabled = enable;
		// Disabling drops every download record and keeps only the newest tower, so the current
		// tower sits at index 0.
		if (!enable) {
			downloadInfo.clear();
			if (radioDatas.size() > 0) {
				PhoneStateManager.CellKey lastItem = radioDatas.getLast();
				radioDatas.clear();
				radioDatas.add(lastItem);
			}
		}
	}

	public void addInfo(int hitState, long beginTime, long endTime, String url) {
		if (!logEnabled) {
			return;
		}
		// At most MaxLog (100) records are queued; later ones are dropped until getLogParam
		// removes some.
		if (MaxLog <= downloadInfo.size()) {
			return;
		}
		DownloadRecord downloadItem = new DownloadRecord();
		downloadItem.url = url;
		downloadItem.type = hitState;
		downloadItem.startTime = beginTime;
		downloadItem.duration = (int) (endTime - beginTime);
		// Index of the newest tower, or -1 if none has been recorded yet.
		downloadItem.towerIndex = getCurTowerIndex();
		downloadInfo.add(downloadItem);
	}

	public void initDeviceInfo(Context context) {
		// Any exception ends the method silently: fields read before the failure keep their new
		// values, and the rest keep the "unknown" or -1 defaults.
		try {

			Field sdkIntField = Build.VERSION.class.getField("SDK_INT");
			SDKversion = ((Integer) sdkIntField.get(new Build.VERSION()));

			Field manufacturerField = Build.class.getField("MANUFACTURER");
			if ((String) manufacturerField.get(new Build()) != null) {
				manufacturer = (String) manufacturerField.get(new Build());
			}

			Field modelField = Build.class.getField("MODEL");
			if ((String) modelField.get(new Build()) != null) {
				model = (String) modelField.get(new Build());
			}

			Field deviceField = Build.class.getField("DEVICE");
			if ((String) deviceField.get(new Build()) != null) {
				device = (String) deviceField.get(new Build());
			}

			mPhone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (mPhone.getDeviceId() != null) {
				IMEI = mPhone.getDeviceId();
			}

			// Seeds the tower history with the current cell before registering for changes; this
			// has to follow the mPhone assignment because onCellLocationChanged reads it.
			onCellLocationChanged(mPhone.getCellLocation());

			mPhone.listen(this, PhoneStateListener.LISTEN_CELL_LOCATION);
		} catch (Exception ex) {
		}
	}

	public LogParam getLogParam(int downloadNum) {
		// Returns null when fewer than downloadNum records are queued; downloadNum must be at
		// least 1, since with 0 the empty list's getLast throws.
		if (downloadInfo.size() < downloadNum) {
			return null;
		}
		LinkedList<DownloadRecord> tmpDownloadInfo = new LinkedList<DownloadRecord>();
		for (int i = 0; i < downloadNum; i++) {
			tmpDownloadInfo.add(downloadInfo.removeFirst());
		}

		LinkedList<PhoneStateManager.CellKey> bts = new LinkedList<PhoneStateManager.CellKey>();
		int lastDownloadTowerIndex = tmpDownloadInfo.getLast().towerIndex;
		// Example: towers [A, B, C, D] and a last taken record at index 2 move A and B into bts; C
		// is added too but stays first, leaving [C, D], and a queued record at index 3 becomes 1.
		if (lastDownloadTowerIndex >= 0) {
			for (int i = 0; i < lastDownloadTowerIndex; i++) {
				bts.add(radioDatas.removeFirst());
			}
			bts.add(radioDatas.getFirst());
			Iterator<DownloadRecord> it = downloadInfo.iterator();
			while (it.hasNext()) {
				DownloadRecord record = it.next();
				record.towerIndex -= lastDownloadTowerIndex;
			}
		} else {
			bts.add(getCurTower());
		}

		return new LogParam(bts, tmpDownloadInfo);

	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		PhoneStateManager.CellKey cl = new PhoneStateManager.CellKey(mPhone, location);

		// With logging off the history holds only the newest tower.
		if (!logEnabled) {
			radioDatas.clear();
		}

		radioDatas.add(cl);
	}

	public PhoneStateManager.CellKey getCurTower() {
		if ((radioDatas == null) || (radioDatas.size() == 0)) {
			return sFalseData;
		}
		return radioDatas.getLast();
	}

	public int getCurTowerIndex() {
		return radioDatas.size() - 1;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public int getSDKVersion() {
		return SDKversion;
	}

	public String getDevice() {
		return device;
	}

	public String getIMEI() {
		return IMEI;
	}
}
