package io.keyss.lib_uni_share_plugin;

public final class R {
    private R() {
    }
}
