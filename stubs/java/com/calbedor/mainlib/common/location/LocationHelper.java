/*
 * Stand-in for the host library's LocationHelper. No location service runs: there is no fix
 * (empty strings) until setLocation() gives one.
 */
package com.calbedor.mainlib.common.location;

import com.calbedor.mainlib.business.db.SpHelper;

public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    private volatile String mLatitude = "";
    private volatile String mLongitude = "";
    private volatile String mCityId = "";

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** Sets the current fix and stores it as the last known position (SpHelper.getLocalLa/Lo). */
    public void setLocation(String latitude, String longitude, String cityId) {
        mLatitude = latitude == null ? "" : latitude;
        mLongitude = longitude == null ? "" : longitude;
        mCityId = cityId == null ? "" : cityId;
        SpHelper.commitLocalLocation(mLatitude, mLongitude);
    }

    /** Forgets the fix (the stored last position is kept). */
    public void clear() {
        mLatitude = "";
        mLongitude = "";
        mCityId = "";
    }

    public String getCurrentLatitude() {
        return mLatitude;
    }

    public String getCurrentLongitude() {
        return mLongitude;
    }

    public String getCurrentCityId() {
        return mCityId;
    }
}
