package common.support.event;

/**
 * Asks the keyboard to show its settings key / panel.
 */
public class OnShowSettingKeyEvent {
}
