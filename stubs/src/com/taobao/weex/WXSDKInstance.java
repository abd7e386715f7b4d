// Stand-in for the Weex runtime (not served): the page instance the plugins belong to.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {

    /** Where the page receives the events its components fire. */
    public interface EventListener {
        void onEvent(Object component, String type, Map<String, Object> params);
    }

    private final Context mContext;
    private final EventListener mEventListener;

    public WXSDKInstance(Context context, EventListener eventListener) {
        mContext = context;
        mEventListener = eventListener;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireEvent(Object component, String type, Map<String, Object> params) {
        // Goes straight to the listener; Weex routes it through its JS bridge.
        mEventListener.onEvent(component, type, params);
    }
}
