// Stand-in for the uni-app runtime (not served): the activity the runtime shows pages in. It hands
// activity results and its lifecycle to the page's modules and components.
package io.dcloud;

import android.content.Intent;

import androidx.core.app.ComponentActivity;

import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class PandoraEntryActivity extends ComponentActivity {
    private final List<Object> mPlugins = new ArrayList<>();

    /** A module or component of the page shown in this activity. */
    public void addPlugin(Object plugin) {
        mPlugins.add(plugin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Object plugin : mPlugins) {
            if (plugin instanceof UniModule) {
                ((UniModule) plugin).onActivityResult(requestCode, resultCode, data);
            } else {
                ((WXComponent<?>) plugin).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (WXComponent<?> component : components()) {
            component.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (WXComponent<?> component : components()) {
            component.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (WXComponent<?> component : components()) {
            component.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        for (Object plugin : mPlugins) {
            if (plugin instanceof WXComponent) {
                ((WXComponent<?>) plugin).onActivityDestroy();
                ((WXComponent<?>) plugin).destroy();
            } else if (plugin instanceof UniDestroyableModule) {
                ((UniDestroyableModule) plugin).destroy();
            }
        }
        mPlugins.clear();
        super.onDestroy();
    }

    private List<WXComponent<?>> components() {
        List<WXComponent<?>> components = new ArrayList<>();
        for (Object plugin : mPlugins) {
            if (plugin instanceof WXComponent) {
                components.add((WXComponent<?>) plugin);
            }
        }
        return components;
    }
}
