// Stand-in for the Weex runtime (not served): what a page says of a component it renders.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String mComponentType;

    public BasicComponentData(String componentType) {
        mComponentType = componentType;
    }
}
