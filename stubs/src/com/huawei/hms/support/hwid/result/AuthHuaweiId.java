// Stand-in for Huawei account sign-in (not served): the signed-in account.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
}
