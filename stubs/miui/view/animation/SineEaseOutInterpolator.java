/*
 * Stand-in for the MIUI SDK's miui.view.animation.SineEaseOutInterpolator (outside code): sine
 * ease-out, sin(t * pi / 2).
 */
package miui.view.animation;

import android.view.animation.Interpolator;

public class SineEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) Math.sin(t * Math.PI / 2);
    }
}
