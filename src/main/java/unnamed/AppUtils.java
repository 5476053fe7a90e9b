/*
 * Static helpers for screens. They log events, show or hide the soft keyboard, check for a file,
 * open a file in another app, and tell whether every record in a mixed list of records and ads is
 * selected.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AppUtils {
    /**
     * Writes the event to the log; no analytics service is built into this program.
     */
    public static void logEvent(String event, JSONObject properties) {
        // Concatenation turns a null properties object into the text "null" rather than failing.
        Log.i("AppUtils", event + " " + properties);
    }

    /**
     * 1 shows the soft keyboard, 0 hides it.
     */
    public static void toggleKeyboard(Activity activity, int show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only 1 shows the keyboard; any other value, not just 0, hides it.
        if (show == 1) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            // Uses the decor view's window token, so the keyboard hides whichever view in the
            // window has focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static boolean fileExists(String path) {
        // True for directories as well as files.
        return new File(path).exists();
    }

    /**
     * Opens "file://" + path in another app, with the MIME type of the file's extension.
     */
    public static void openFile(Activity activity, String fileUrl) {
        File file = new File(fileUrl.replaceFirst("^file://", ""));
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // Lets the receiving app read the content Uri for this one intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * True when the list holds at least one DownloadItem and all of them are selected; other
     * entries (ads) do not count.
     */
    public static boolean isAllSelected(ArrayList<Object> items) {
        // Example: [ad, selected record, unselected record] returns false at the third entry. [ad]
        // alone returns false, because hasItem never turns true.
        boolean hasItem = false;
        for (Object item : items) {
            if (item instanceof DownloadItem) {
                if (!((DownloadItem) item).isSelected()) {
                    return false;
                }
                hasItem = true;
            }
        }
        return hasItem;
    }
}
