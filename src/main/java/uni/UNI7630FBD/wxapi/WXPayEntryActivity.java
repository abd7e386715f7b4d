/*
 * Defines nothing itself; every behavior comes unchanged from AbsWXPayCallbackActivity, placed in
 * the wxapi subpackage for WeChat's SDK.
 */
package uni.UNI7630FBD.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity  extends AbsWXPayCallbackActivity {
	// do nothing
}
