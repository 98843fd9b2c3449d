package common.biz.event;

/**
 * Asks the home page to reload its data.
 */
public class DriveHomeRefreshEvent {
}
