/*
 * Application entry point. Before any activity runs, it builds the Dagger component, kept in a
 * static field for getAppComponent, and loads the bundled remote config.
 */
package com.mimelia.appvddownloadall.app;

import android.app.Application;

import unnamed.AppSettings;

public class BrowserApp extends Application {
    private static AppComponent appComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        AppSettings.load(this);
    }
}
