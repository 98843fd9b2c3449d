// Stand-in for the skin-support library (skin.support): a view or service that follows skin changes.
package skin.support.observe;

public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object o);
}
