// Stand-in for the uni-app WeChat login plugin (not served): takes WeChat's callback intent and finishes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only logs; the real one forwards WeChat's result.
        Log.i("WXCallback", "login callback: " + getIntent().getExtras());
        finish();
    }
}
