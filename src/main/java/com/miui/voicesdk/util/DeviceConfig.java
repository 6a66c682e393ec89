/*
 * Caches display metrics of the default display in static fields: the app-area size and density
 * plus the real full-screen size. init fills them once, and until it has run with a non-null
 * context every getter returns 0. getRealDisplayRatio calls init itself while the real size is
 * still 0, and isFullViewDisplay decides from that ratio.
 */
package com.miui.voicesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class DeviceConfig {
	  private static float mScreenDensity = 0;

      private static int sScreenWidth = 0;
      private static int sScreenHeight = 0;

	  private static int sRealDisplayHeight = 0;
	  private static int sRealDisplayWidth = 0;

      /**
       * Set before the metrics are read, so they are read at most once per process; a null context
       * leaves it false so a later call can still initialise.
       */
      private static boolean bInit = false;

      public static synchronized void init(Context context){
          if(!bInit && context != null){
              bInit = true;
              WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
              DisplayMetrics dm = new DisplayMetrics();
              wm.getDefaultDisplay().getMetrics(dm);

              mScreenDensity = dm.density;
              sScreenWidth = dm.widthPixels;
              sScreenHeight = dm.heightPixels;

              DisplayMetrics metrics1 = new DisplayMetrics();
              // getRealMetrics covers the whole display including system bars, so these values can
              // exceed the width and height read above.
              wm.getDefaultDisplay().getRealMetrics(metrics1);
              sRealDisplayHeight = metrics1.heightPixels;
              sRealDisplayWidth = metrics1.widthPixels;
          }
      }

	  public static int getRealDisplayWidth(){
          return sRealDisplayWidth;
      }
	  
	  public static int getRealDisplayHeight(){
          return sRealDisplayHeight;
      }

      public static int getScreenWidth(){
          return sScreenWidth;
      }

      public static int getScreenHeight(){
          return sScreenHeight;
      }

	  public static float getScreenDensity(){
          return mScreenDensity;
      }
      
      //获取语种
      public static String getCurrentLanguage(Context context) {
          final Locale locale = context.getResources().getConfiguration().locale;
          // Gives e.g. "zh-CN"; a locale with no country gives "zh-".
          return locale.getLanguage() + "-" + locale.getCountry();
      }

      public static int getRealDisplayRatio(Context context) {
          if (sRealDisplayWidth == 0 || sRealDisplayHeight == 0) {
                  init(context);
          }
          // Integer division truncates: 2340 / 1080 gives 2 and 1920 / 1080 gives 1; landscape
          // sizes, with width above height, give 0.
          return sRealDisplayHeight / sRealDisplayWidth;
      }

      public static boolean isFullViewDisplay(Context context) {
          int ratio = getRealDisplayRatio(context);
          // A display counts as full view when its real height is at least twice its width, e.g.
          // 2160 x 1080 gives 2 and returns true.
          if (ratio >= 2) {
              return true;
          }
          return false;
      }
}
