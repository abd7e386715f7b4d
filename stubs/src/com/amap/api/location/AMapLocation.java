// Replacement for AMap location (not served): a fix from the device's GPS.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    /** 0: a fix. */
    public int getErrorCode() {
        // Always 0 here, so every fix reads as a success; the AMap SDK gives a nonzero code when
        // locating fails.
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    @Override
    public String toString() {
        return "AMapLocation{latitude=" + getLatitude() + ", longitude=" + getLongitude() + ", altitude="
                + getAltitude() + ", accuracy=" + getAccuracy() + ", errorCode=" + getErrorCode() + "}";
    }
}
