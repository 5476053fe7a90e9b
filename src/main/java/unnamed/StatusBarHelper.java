/*
 * From Lollipop on, colours the activity's status bar with primary_color_dark. Earlier versions
 * have no setStatusBarColor, so their bar is left as it is.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.mimelia.appvddownloadall.R;

public class StatusBarHelper {
    public static void applyStatusBar(Activity activity, Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.primary_color_dark));
        }
    }
}
