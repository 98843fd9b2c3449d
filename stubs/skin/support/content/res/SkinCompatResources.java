// Stand-in for the skin-support library (skin.support): resources come from the app itself, since
// no skin package is loaded.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SkinCompatResources {

    public static Drawable getDrawable(Context context, int resId) {
        // Always the app's own; the library prefers a loaded skin's.
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
