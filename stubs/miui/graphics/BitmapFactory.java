/*
 * Stand-in for the MIUI SDK's miui.graphics.BitmapFactory (outside code): the platform's decoder,
 * and the colour mode of a picture: 0 for a light one (dark text reads on it), 1 for a dark one,
 * from the average brightness of every step-th pixel.
 */
package miui.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapFactory extends android.graphics.BitmapFactory {
    public static int getBitmapColorMode(Bitmap bitmap, int step) {
        long sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                count++;
            }
        }
        return count == 0 || sum / count >= 128 ? 0 : 1;
    }
}
