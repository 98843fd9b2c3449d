/*
 * Two public counters, typing time in milliseconds and keystrokes, Serializable for passing.
 */
package common.support.model;

import java.io.Serializable;

public class SoftKeyTyping implements Serializable {

    /**
     * 输入时长，以毫秒为单位
     */
    public long timeStamp;

    /**
     * 打字数
     */
    public long typingCount;
}
