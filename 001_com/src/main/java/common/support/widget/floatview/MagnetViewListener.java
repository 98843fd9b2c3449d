package common.support.widget.floatview;

/**
 * Callbacks from FloatingMagnetView for a tap on it and for its removal.
 */
public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
