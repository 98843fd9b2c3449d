package common.biz.event;

/**
 * Posted each time the entertainment tab becomes visible to the user.
 */
public class EntertainmentVisitEvent {
}
