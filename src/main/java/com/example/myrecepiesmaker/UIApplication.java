/*
 * Application class that, on start, measures the screen into static fields, loads three font
 * assets and initialises Pref and the FA analytics wrapper. The static fields and helpers are then
 * read app-wide without any context object.
 */
package com.example.myrecepiesmaker;

import ads.events.FA;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.example.myrecepiesmaker.helpers.Pref;

public class UIApplication extends MultiDexApplication {

    public static Typeface typeface;
    public static Typeface typefaceBold;
    public static Typeface typefaceTitle;
    public static double screenInches;
    public static double inches;
    public static float scale;
    public static float WIDTH;
    public static float HEIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        screenInches = getScreenSizeInInches(getApplicationContext());

        // A missing or unreadable font is swallowed, leaving that typeface and any after it in
        // this block null.
        try {
            typefaceTitle = Typeface.createFromAsset(getAssets(), "fonts/titleBold.ttf");
            typeface = Typeface.createFromAsset(getAssets(), "fonts/normal.ttf");
            typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/normalBold.ttf");
        } catch (Exception e) {

        }

        Pref.Companion.init(getApplicationContext());
        FA.getInstance().init(this);
    }

    /**
     * Returns the diagonal from the default display's metrics, and as a side effect fills inches,
     * scale, WIDTH and HEIGHT.
     */
    public static double getScreenSizeInInches(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Dividing pixels by dots per inch gives each side in inches; the returned diagonal is the
        // square root of their squares.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        // compute the screen size
        double screenInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
        inches = screenInches / metrics.densityDpi;
        scale = metrics.density;
        // Displays over 9 inches get double the density as scale and those over 6 inches get 1.5
        // times it, so a 10-inch display at density 2 gets scale 4.
        if (inches > 9) {
            scale = (metrics.density * 2);
        } else if (inches > 6) {
            scale = (float) (metrics.density * 1.5);
        }

        Display display = wm.getDefaultDisplay();
        WIDTH = (float) display.getWidth();
        HEIGHT = (float) display.getHeight();

        return Math.sqrt(x + y);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself connected.
        return (cm.getActiveNetworkInfo() != null && cm
                .getActiveNetworkInfo().isConnected());
    }

    public static String getApplicationName(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    public static int getLayoutByID(Context context, String name) {

        // getIdentifier returns 0 when no layout with that name exists in the app's package.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

}
