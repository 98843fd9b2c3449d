package common.support.widget.moveview;

/**
 * Movable game entry of the ad pop view (held by AdPopView; not shown in this build).
 */
public class GameBll {

    /**
     * Stops the entry's movement when the pop closes. No game entry is started in this build, so
     * there is nothing running to stop.
     */
    public void stop() {
    }
}
