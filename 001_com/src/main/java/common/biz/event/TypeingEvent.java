package common.biz.event;

/**
 * Posted when the user's typing count changed; typingCount is today's total number of typed
 * characters (SoftKeyTyping.typingCount).
 */
public class TypeingEvent {
    public long typingCount;

    public TypeingEvent(long typingCount) {
        this.typingCount = typingCount;
    }
}
