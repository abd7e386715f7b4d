// Stand-in for the uni-app WeChat payment plugin (not served): takes WeChat's callback intent and finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only logs; the real one reports the payment.
        Log.i("WXPayCallback", "pay callback: " + getIntent().getExtras());
        finish();
    }
}
