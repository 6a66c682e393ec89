/*
 * Stand-in for the MIUI SDK's miui.widget.SlidingButton (outside code): the platform's switch.
 */
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SlidingButton extends Switch {
    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
