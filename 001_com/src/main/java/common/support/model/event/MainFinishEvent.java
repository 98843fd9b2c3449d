package common.support.model.event;

/**
 * Tells MainA that the flow which brought it forward is over, so it may step back.
 */
public class MainFinishEvent {
}
