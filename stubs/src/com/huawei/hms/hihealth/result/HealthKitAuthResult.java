// Stand-in for Huawei Health Kit (not served): the answer of the authorization screen.
package com.huawei.hms.hihealth.result;

public class HealthKitAuthResult {
    private final boolean mSuccess;
    private final int mErrorCode;

    public HealthKitAuthResult(boolean success, int errorCode) {
        mSuccess = success;
        mErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String toJson() {
        return "{\"success\":" + mSuccess + ",\"errorCode\":" + mErrorCode + "}";
    }
}
