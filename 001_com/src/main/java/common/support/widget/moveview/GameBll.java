package common.support.widget.moveview;

/**
 * Movable game entry of the ad pop view (held by AdPopView; not shown in this build).
 */
public class GameBll {
}
