// Stand-in for the Weex runtime (not served): a script callback handed to a plugin.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Calls the script back once; the callback is then spent. */
    void invoke(Object data);

    /** Calls the script back and keeps the callback for later calls. */
    void invokeAndKeepAlive(Object data);
}
