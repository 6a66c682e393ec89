/*
 * Stand-in for MIUI's miui.maml.util.PreloadAppPolicyHelper (the system's preloaded-app installer,
 * not rebuilt): this device preloads nothing, so the app is sought in the market.
 */
package miui.maml.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PreloadAppPolicyHelper {
    public static void installPreloadedDataApp(Context context, String packageName, Intent intent, Object callback) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
