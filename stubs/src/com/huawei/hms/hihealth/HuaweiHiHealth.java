// Stand-in for Huawei Health Kit (not served): hands out the settings and data controllers.
package com.huawei.hms.hihealth;

import android.content.Context;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiHiHealth {
    public static SettingController getSettingController(Context context) {
        return new SettingController();
    }

    public static DataController getDataController(Context context, AuthHuaweiId huaweiId) {
        // The account is ignored here.
        return new DataController();
    }
}
