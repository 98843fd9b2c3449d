// Stand-in for the skin-support library (skin.support): no skin packages are loaded; the app keeps
// its built-in look, and observers are only told when a skin name is set.
package skin.support;

import skin.support.observe.SkinObservable;
import skin.support.utils.SkinPreference;

public class SkinCompatManager extends SkinObservable {
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /** Records the skin name (the stand-in has no skin resources) and tells the observers. */
    public void loadSkin(String skinName) {
        // Loads nothing; the library loads the named skin before notifying observers.
        SkinPreference.getInstance().setSkinName(skinName);
        notifyUpdateSkin(null);
    }
}
