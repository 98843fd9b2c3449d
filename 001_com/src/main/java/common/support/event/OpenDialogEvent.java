package common.support.event;

/**
 * Asks the me page to open the make-expression dialog.
 */
public class OpenDialogEvent {
}
