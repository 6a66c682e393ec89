/*
 * Declares the abstract window API that the rest of the program compiles against: flag changes,
 * layout attributes, decor view access, content, gravity, size, colors, soft input and animations.
 * No implementation is given here.
 */
package android.view;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

public abstract class Window {
    public static final int FEATURE_NO_TITLE = 1;

    public abstract void addExtraFlags(int i);

    public abstract void addFlags(int i);

    public abstract void clearFlags(int i);

    public abstract WindowManager.LayoutParams getAttributes();

    public abstract View getDecorView();

    public abstract View peekDecorView();

    public abstract void setAttributes(WindowManager.LayoutParams layoutParams);

    public abstract void setBackgroundDrawableResource(@DrawableRes int i);

    public abstract void setContentView(int i);

    public abstract void setContentView(View view);

    /**
     * Takes a flag value and a mask; on the platform, only the bits set in the mask are changed.
     */
    public abstract void setFlags(int i, int i2);

    public abstract void setGravity(int i);

    public abstract void setLayout(int i, int i2);

    public abstract void setNavigationBarColor(@ColorInt int i);

    public abstract void setSoftInputMode(int i);

    public abstract void setWindowAnimations(@StyleRes int i);
}
