/*
 * Stand-in for the MIUI theme's miui.content.res.IconCustomizer (outside code): with no theme,
 * the icon is drawn as it is into a bitmap.
 */
package miui.content.res;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class IconCustomizer {

    public static BitmapDrawable generateIconStyleDrawable(Drawable icon) {
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
