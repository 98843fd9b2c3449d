// Stand-in for the skin-support library (skin.support): a view that repaints itself on a skin change.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
