/*
 * Reads screen size and orientation from an Android context and builds FrameLayout parameters for
 * an overlay banner. getScreenWidth and getScreenHeight both go through getDisplayMetrics, while
 * addOverlayLayout attaches a new FrameLayout to the window's root view on the UI thread and, in
 * landscape, takes its parameters from createBannerLayoutParams. Both addOverlayLayout and
 * createBannerLayoutParams cast the context to Activity.
 */
package com.dalnezo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class DisplayUtil {


    /**
     * With a null context or no window service the DisplayMetrics comes back unfilled, so its
     * width and height read as 0 rather than throwing.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
        }
        return dm;
    }

    /**
     * The FrameLayout is created and returned at once, but when called off the UI thread it is
     * attached only later, when the posted Runnable runs.
     */
    public static FrameLayout addOverlayLayout(final Context context, final int gravity) {
        final FrameLayout layout = new FrameLayout(context);
        Activity activity = (Activity) context;
        final ViewGroup rootViewGroup = (ViewGroup)activity.getWindow().getDecorView().getRootView();

        activity.runOnUiThread(new Runnable() {
            public void run(){
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                if(DisplayUtil.isLandscape(context)) {
                    layoutParams = DisplayUtil.createBannerLayoutParams(context);
                }

                // The caller's gravity is ORed with CENTER; in landscape this replaces the
                // BOTTOM|CENTER that createBannerLayoutParams set.
                layoutParams.gravity = Gravity.CENTER | gravity;
                rootViewGroup.addView(layout, layoutParams);
            }
        });

        return layout;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static boolean isLandscape(Context context) {
        // A null context counts as landscape.
        if (context == null) return true;

        Configuration config = context.getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("DisplayUtil", "landscape");
            return true;
        } else {
            Log.i("DisplayUtil", "portrait");
            return false;
        }
    }

    /**
     * Width is half the display width: 1920 px gives 960, and because the division is integer
     * before the float cast, 1081 gives 540. Height is 960 / 6.4 = 150 but only appears in the
     * log; the params keep WRAP_CONTENT height.
     */
    public static FrameLayout.LayoutParams createBannerLayoutParams(Context context) {
        Point point = new Point();
        Activity activity = (Activity)context;
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int width = Math.round((float)(point.x/2));

        int height = Math.round((float)(point.x/2)/6.4f);
        LogUtil.d("DisplayUtil", "Banner width="+width+", height="+height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        return params;
    }
}
