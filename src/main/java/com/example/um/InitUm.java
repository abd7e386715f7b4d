/*
 * A Weex/uni-app component whose host view is inflated from R.layout.activity_sport. Building that
 * view also initialises the Umeng common SDK, so the SDK is set up only when the framework asks
 * this component for its view. The test method can be called from JavaScript.
 */
package com.example.um;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.example.ml_tool.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.umeng.commonsdk.UMConfigure;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

public class InitUm extends WXComponent<View> {

  private View mLayout;

  public InitUm(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
  }

  public InitUm(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

    }
  };
  @Override
  protected View initComponentHostView(Context context) {
    // 初始化
    UMConfigure.init(getContext().getApplicationContext(), "YOUR_UMENG_APP_KEY",
            "", 2, "");

    // The passed context is used for inflation with no parent. The root view's XML layout params
    // are therefore not applied, and the framework sizes the view.
    mLayout = LayoutInflater.from(context).inflate(R.layout.activity_sport, null);

    return mLayout;
  }





  /**
   * With uiThread set to true, the framework calls this method on the UI thread. The Handler
   * created inside is therefore bound to the main looper.
   */
  @UniJSMethod(uiThread = true)
  public void test(){
    Log.d("wen", "test: 1");
    final Handler handler  = new Handler();
    // A zero delay still defers the body to a later turn of the looper instead of running it
    // inline.
    handler.postDelayed(() -> {

      String test = null;
      Log.d("wen", "test: "+test.toString());

      int test2 = 1/0;

    }, 0);
  }



}
