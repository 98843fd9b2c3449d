package common.biz.event;

/**
 * Posted when the typing count reached a new-task step; the make-money page tells its web page.
 */
public class TypeingCountTreeEvent {
}
