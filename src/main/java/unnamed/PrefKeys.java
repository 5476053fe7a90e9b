/*
 * Keys looked up in AppSettings' config object; the tests set them to false to keep ad rows out of
 * the list.
 */
package unnamed;

/**
 * Keys of the remote config.
 */
public class PrefKeys {
    public static final String KEY_ADMOB_NATIVE = "admob_native";
    public static final String KEY_FB_NATIVE = "fb_native";
}
