// Replacement for AMap location (not served), on top of Android's LocationManager: requests GPS
// fixes at the option's interval and hands each one to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager mLocationManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener != null) {
                mListener.onLocationChanged(new AMapLocation(location));
            }
        }
    };

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Empty here, so nothing is recorded; the AMap SDK keeps the privacy-dialog state these
     * arguments report.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** A client already started asks again at the new interval. */
    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
        if (mStarted) {
            stopLocation();
            startLocation();
        }
    }

    public void startLocation() {
        // Only the GPS provider is asked, whatever mode the option names; AMap can also locate by
        // network.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.getInterval(), 0,
                mLocationListener, Looper.getMainLooper());
        mStarted = true;
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(mLocationListener);
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}
