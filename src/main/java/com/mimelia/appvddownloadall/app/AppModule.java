/*
 * Dagger module that hands out one PreferenceManager and one DownloadDatabase per component. Both
 * are built on the Application context, so they live as long as the process, not as long as any
 * single activity.
 */
package com.mimelia.appvddownloadall.app;

import android.app.Application;

import com.mimelia.appvddownloadall.preference.PreferenceManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import unnamed.DownloadDatabase;

@Module
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    PreferenceManager providePreferenceManager() {
        return new PreferenceManager(application);
    }

    @Provides
    @Singleton
    DownloadDatabase provideDownloadDatabase() {
        return new DownloadDatabase(application);
    }
}
