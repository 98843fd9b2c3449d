// Stand-in for the skin-support library (skin.support): the chosen skin (none by default).
package skin.support.utils;

public class SkinPreference {
    private static final SkinPreference INSTANCE = new SkinPreference();
    private String skinName = "";
    private int skinStrategy = -1;

    public static SkinPreference getInstance() {
        return INSTANCE;
    }

    public String getSkinName() {
        return skinName;
    }

    public SkinPreference setSkinName(String skinName) {
        // In memory only; the library persists it in SharedPreferences.
        this.skinName = skinName == null ? "" : skinName;
        return this;
    }

    public int getSkinStrategy() {
        return skinStrategy;
    }
}
