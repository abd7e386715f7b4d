/*
 * Defines nothing itself; every behavior comes unchanged from AbsWXCallbackActivity, placed in the
 * wxapi subpackage where WeChat's SDK looks.
 */
package uni.UNI7630FBD.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
