package slim.women.fitness.workout;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Status bar helpers for screens that draw under a translucent status bar or tint it.
 */
public class StatusBarHelper {

    /**
     * FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on.
     */
    public static boolean isTranslucentStatusSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Moves a bar's content below a translucent status bar: the status bar height is added to its
     * top padding, and to its height when that is fixed.
     */
    public static void fitStatusBar(View view) {
        if (view == null || !isTranslucentStatusSupported()) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(view.getResources());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Window.setStatusBarColor exists from Lollipop (API 21) on; older systems keep their colour.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
