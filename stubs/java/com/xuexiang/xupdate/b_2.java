// Stand-in for XUpdate's set-up object, under its obfuscated name (not served by any registry): the app's
// DemoApplication configures it with b().a(debug).h(wifiOnly).g(isGet).f(autoMode).j(httpService).e(app).
// The settings live in XUpdate.
package com.xuexiang.xupdate;

import android.app.Application;

import updater.UpdateHttpService;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 b() {
        return INSTANCE;
    }

    public b_2 a(boolean debug) {
        XUpdate.get().debug(debug);
        return this;
    }

    public b_2 h(boolean wifiOnly) {
        XUpdate.get().isWifiOnly(wifiOnly);
        return this;
    }

    public b_2 g(boolean isGet) {
        XUpdate.get().isGet(isGet);
        return this;
    }

    public b_2 f(boolean autoMode) {
        XUpdate.get().isAutoMode(autoMode);
        return this;
    }

    public b_2 j(UpdateHttpService httpService) {
        XUpdate.get().setIUpdateHttpService(httpService);
        return this;
    }

    public void e(Application application) {
        XUpdate.get().init(application);
    }
}
