/*
 * Dagger singleton component built from AppModule; its only entry point fills FinishedFragment's
 * injected fields.
 */
package com.mimelia.appvddownloadall.app;

import com.mimelia.appvddownloadall.fragment.FinishedFragment;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(FinishedFragment fragment);
}
