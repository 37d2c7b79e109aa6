/*
 * Turns telephony events into location callbacks for a LocationListener. Each cell change builds a
 * CellKey from the operator code and cell location. A key not in the cache either yields a
 * location at once (CDMA base-station coordinates) or, for non-CDMA keys, starts a
 * CellLocationQuery whose answer returns through onTransComplete. Answers are cached in a
 * most-recent-first list, and the head entry is what gets pushed to the listener. Service-state
 * changes are mapped to provider status codes.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedList;

/**
 * 
 * 手机状态管理器 <BR>
 * 当手机状态（服务状态，附近蜂窝基站）发生改变时，回调该类的事件处理函数，并将发生改变的数据返回。 <BR>
 * 主要用于：经过接收、处理，将数据转发给LocationListener。 相关属性：telephonyManager与locationListener。
 * 
 */
class PhoneStateManager extends android.telephony.PhoneStateListener implements TransListener {

    /* 基站与位置的缓存，最近使用的排在最前 */
    private LinkedList<CacheEntry> entries;
    
    /* API Key，用于向Autonavi检索服务器拉取位置信息 */
    private String apiKey;
    
    /* Context，用于向Autonavi检索服务器拉取位置信息 */
    private Context context;
    
    /* 是否允许向服务器发起位置查询 */
    private boolean enabled;
    
    /**
     * Passed with the API key to every CellLocationQuery.
     */
    private String appVersion;

    /**
     * 网络状态的变化，是需要通过该变量转换信息源,并向上层用户定义的LocationListener返回需要的通知
     */
    private LocationListener locationListener;

    /**
     * 电话管理器
     */
    private TelephonyManager telephonyManager;

    public PhoneStateManager(TelephonyManager telephonyManager, LocationListener locationListener, Context context,
            String appKey, String appVersion) {
        this.telephonyManager = telephonyManager;
        this.locationListener = locationListener;
        entries = new LinkedList<CacheEntry>();
        this.context = context;
        apiKey = appKey;
        // Server queries are allowed from the start; enableTrans(false) only blocks new queries,
        // not cache lookups.
        enableTrans(true);
        this.appVersion = appVersion; 
        // Listening starts after every field is assigned, so callbacks arriving from here on find
        // the cache and listener ready.
        this.telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION);
    }

    public void enableTrans(boolean enable){
        enabled = enable; 
    }

    /**
     * 
     * @return 最近一次的可用的位置信息
     */
    public Location getLastKnownLocation() {
        // Refreshes the cache order from the current cell first, which may also push a CDMA
        // location or start a query, then returns a copy of the cache head or null.
        handleCellChange(telephonyManager.getCellLocation());
        return getLastLocation();
    }

    /**
     * 手机基站信息的改变
     */
    @Override
    public void onCellLocationChanged(CellLocation location) {
        if (handleCellChange(location)) {
            // A push happens only when the cell was found in the cache beyond the head and moved
            // to the front; uncached cells are pushed or queried inside handleCellChange.
            pushLocation(null);
        }
    }

    /**
     *
     * @return 返回最近一次的位置
     */
    private Location getLastLocation() {
        // A copy is returned so callers cannot change the cached Location.
        return entries.size() == 0 ? null : new Location(entries.get(0).location);
    }

    /**
     * 处理基站信息的改变，发送拉取命令，或者向上层回调发送改变的信息
     *
     * @param location
     * @return 是否发生改变
     *
     */
    private boolean handleCellChange(CellLocation location) {
        CellKey cellKey = new CellKey(telephonyManager, location);
        int index = findCellIndex(cellKey);
        // Example: with cache [A,B,C], cell C gives index 2 and becomes [C,A,B], returning true;
        // cell A gives index 0 and changes nothing; an unknown cell gives -1 and returns false.
        if (index < 0) {
            if (enabled) {
                Location l = cellKey.toLocation();
                if (l != null) {
                    // CDMA locations are pushed directly and never added to the cache.
                    pushLocation(l);
                } else {
                    // A CDMA key whose coordinates could not be read (cid still -1) produces
                    // neither a push nor a query.
                    if (!cellKey.isCdma) {
                        new CellLocationQuery(CoordinateConverter.getNetworkConfig(context), apiKey, appVersion, this)
                                .request(cellKey);
                    }
                }
            }
        } 
        else if (index > 0) {
            CacheEntry entry = entries.get(index);
            entries.remove(index);
            entries.addFirst(entry);
        }
        return index > 0;
    }

    /**
     * 将更新的信息返回用户
     */
    private void pushLocation(Location location) {
        // Null means "push the cache head", which is the entry just moved or added.
        Location l = (location == null) ? getLastLocation() : location;
        if (l != null) {
            locationListener.onLocationChanged(l);
        }
    }

    /*
     * 服务状态改变时调用此方法
     */
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        int state = serviceState.getState();
        // Any state other than in-service or out-of-service, such as emergency-only or powered
        // off, is reported as OUT_OF_SERVICE.
        int lState = LocationProvider.OUT_OF_SERVICE;
        if (state == ServiceState.STATE_IN_SERVICE) {
            lState = LocationProvider.AVAILABLE;
        } 
        else if (state == ServiceState.STATE_OUT_OF_SERVICE) {
            lState = LocationProvider.TEMPORARILY_UNAVAILABLE;
        }
        
        locationListener.onStatusChanged("AutonaviCellLocationProvider", lState, null);
    }

    /**
     * 发出transmit请求的返回信息，将最新的信息返回给上层的LocationListener
     */
    @Override
    public void onTransComplete(CacheEntry entry) {
        // An answer for a cell that is already cached is dropped without a push.
        int index = findCellIndex(entry.cell);
        if (index < 0) {
            // Example: at 256 entries the 128 oldest are removed, and adding this one leaves 129,
            // so the list never exceeds 256.
            if (entries.size() >= 256) {
                for (int i = 0; i < 128; i++)
                    entries.removeLast();
            }
            entries.addFirst(entry);
            pushLocation(null);
        }
    }

    /**
     * 
     * 查询设置好的基站信息的缓存信息 <BR>
     * 
     * 主要用于：查询设置好的基站信息的缓存信息 <BR>
     * 相关属性：LinkedList<CacheEntry> entries
     * 
     * @param cell 基站信息Cell
     * @return 基站在缓存中的下标，未找到时返回-1
     */
    private int findCellIndex(CellKey cell) {
        // Linear scan using CellKey.equals, so a cell's position also gives its recency.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).cell.equals(cell))
                return i;
        }
        return -1;
    }

    /**
     * 
     * 基站信息实体 <BR>
     * 主要用于：基站信息所需变量，及函数 <BR>
     * 
     */
    static final class CacheEntry {
        public CellKey cell;
        public Location location;

        public CacheEntry(CellKey cellKey, Location loc) {
            cell = cellKey;
            location = loc;
        }

    }

    /**
     * 
     * 基站信息
     *
     */
    static final class CellKey {
        /**
         * -1 marks a value that could not be read.
         */
        public int lac = -1;
        public int cid = -1;
        public int mnc = -1;
        private int mcc = -1;
        private boolean isCdma = false;

        public CellKey() {
        }

        /**
         *
         * @param telephonyManager 电话状态管理器
         * @param location 用于检索的位置相关信息。
         */
        public CellKey(TelephonyManager telephonyManager, CellLocation location) {
            // The operator string holds MCC in its first three digits and MNC in the rest, e.g.
            // "12345" gives mcc 123 and mnc 45.
            String operator = telephonyManager.getNetworkOperator();
            // With no usable operator string all four fields stay -1 and isCdma stays false.
            if (operator != null && operator.length() >= 4) {
                mcc = Integer.parseInt(operator.substring(0, 3));
                mnc = Integer.parseInt(operator.substring(3));
                if(location instanceof GsmCellLocation){
                	lac = ((GsmCellLocation) location).getLac();
                	cid = ((GsmCellLocation) location).getCid();
                }
                else
                {
                    // Any non-GSM location, null included, is handled as CDMA; lac and cid are
                    // reused to hold latitude and longitude in fixed point.
                    isCdma = true;
                    try{
                        Class cdmaLocationClassType = Class.forName("android.telephony.cdma.CdmaCellLocation");
                        if (cdmaLocationClassType != null) {
                            Method getBaseStationLatitude = cdmaLocationClassType.newInstance().getClass().getMethod("getBaseStationLatitude");
                            int latitude = (Integer) getBaseStationLatitude.invoke(location);
                            Method getBaseStationLongitude = cdmaLocationClassType.newInstance().getClass().getMethod("getBaseStationLongitude");
                            int longitude = (Integer) getBaseStationLongitude.invoke(location);
                            // CDMA base-station coordinates are in quarter arc-seconds, so 1440000
                            // * 0.25 / 3600 gives 100 degrees.
                            lac = CoordinateConverter.toFixedPoint(latitude * 0.25 / 3600);
                            cid = CoordinateConverter.toFixedPoint(longitude * 0.25 / 3600);                            
                        }
                    }
                     catch(Throwable throwable){
                         // On any failure the error is printed and lac and cid keep -1, so
                         // toLocation later returns null.
                         System.err.println(throwable);
                    }
                }
            }
        }

        /**
         * 将CDMA基站的经纬度（保存在lac/cid中）转化为location, 仅供CDMA用.
         * @return 转换成的location, 用于供上层用户使用; 非CDMA时返回null.
         */
        public final Location toLocation() {
        	Location location = null;
        	// cid != -1 rules out keys whose reflected coordinates were never set.
        	if (isCdma && cid != -1) {
        		location = new Location("AutonaviCellLocationProvider");
        		location.setLatitude(CoordinateConverter.fromFixedPoint(lac));
        		location.setLongitude(CoordinateConverter.fromFixedPoint(cid));
        		// Stamped with the current wall-clock time, not the time the cell was observed.
        		location.setTime(new Date().getTime());
        	}
        	
        	return location;
        }
        
        @Override
        public final boolean equals(Object object) {
            // An exact class match is required, so subclasses never compare equal.
            if (object == null || object.getClass() != getClass()) {
                return false;
            }

            CellKey key = (CellKey) object;
            // isCdma is not compared, so the flag does not affect cache lookups.
            return cid == key.cid && lac == key.lac && mnc == key.mnc && mcc == key.mcc;
        }

        @Override
        public final String toString() {
            return String.format("%d|%d|%d|%d", mcc, mnc, lac, cid);
        }

        @Override
        public final int hashCode() {
            // Combines cid, mnc and mcc, all of which equals compares, so equal keys always hash
            // alike; e.g. cid 2, mnc 1, mcc 1 gives 14+22+13+17=66.
            return cid * 7 + cid * 11 + mnc * 13 + mcc * 17;
        }
    }

}
