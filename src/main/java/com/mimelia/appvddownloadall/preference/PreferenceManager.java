/*
 * Reads the app's settings from the private "settings" preferences file. Each getter reads the
 * stored value on every call, so a value written elsewhere, such as by a test editing the same
 * file, shows up on the next call.
 */
package com.mimelia.appvddownloadall.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The app's settings.
 */
public class PreferenceManager {
    private final Context context;
    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        this.context = context;
        // MODE_PRIVATE: only this app's process can read or write the file.
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The folder that downloads are saved in; by default the app's external files Download folder.
     */
    public String getDownloadPath() {
        String path = preferences.getString("download_path", null);
        // The fallback is worked out on each call and never written back, so the stored key stays
        // absent until something sets it.
        return path != null ? path : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * 0 light (the default); any other value dark.
     */
    public int getThemeMode() {
        return preferences.getInt("theme_mode", 0);
    }
}
