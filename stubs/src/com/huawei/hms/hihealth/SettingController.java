// Stand-in for Huawei Health Kit (not served): the authorization screen's intent and its answer.
// The answer's extras say "success" (boolean) and, on failure, "errorCode" (int).
package com.huawei.hms.hihealth;

import android.content.Intent;
import android.util.Log;

import com.huawei.hms.hihealth.result.HealthKitAuthResult;

public class SettingController {
    static boolean sAuthorized;

    public Intent requestAuthorizationIntent(String[] scopes, boolean enableHealthAuth) {
        Log.i("HiHealth", "authorization screen for " + scopes.length + " scopes");
        return new Intent("com.huawei.hms.hihealth.action.AUTHORIZE").putExtra("scopes", scopes);
    }

    public HealthKitAuthResult parseHealthKitAuthResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("success")) {
            return null;
        }
        // Held only in a static field, so a new process forgets it; Health Kit keeps the grant
        // itself.
        sAuthorized = data.getBooleanExtra("success", false);
        return new HealthKitAuthResult(sAuthorized, data.getIntExtra("errorCode", 0));
    }
}
