/*
 * Keeps the config in one static JSONObject. load replaces it with the parsed raw resource. Before
 * load, or after a parse failure, getConfig returns the initial empty object.
 */
package unnamed;

import android.content.Context;

import com.mimelia.appvddownloadall.R;

import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote config. The app ships its defaults in res/raw/remote_config.json.
 */
public class AppSettings {
    private static JSONObject config = new JSONObject();

    public static void load(Context context) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.remote_config), "UTF-8");
        try {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            config = new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } finally {
            scanner.close();
        }
    }

    /**
     * Returns the live object, not a copy: a caller's put changes the config for every later
     * reader, as the tests rely on.
     */
    public static JSONObject getConfig() {
        return config;
    }
}
