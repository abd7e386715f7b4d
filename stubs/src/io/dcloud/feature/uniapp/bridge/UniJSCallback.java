// Stand-in for the uni-app runtime (not served): the uni-app name of a script callback.
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

public interface UniJSCallback extends JSCallback {
}
