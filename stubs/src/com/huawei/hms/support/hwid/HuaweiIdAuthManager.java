// Stand-in for Huawei account sign-in (not served): the account signed in for the given options.
package com.huawei.hms.support.hwid;

import com.huawei.hms.hihealth.HiHealthOptions;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthManager {
    public static AuthHuaweiId getExtendedAuthResult(HiHealthOptions options) {
        // The options are ignored here.
        return new AuthHuaweiId();
    }
}
