/*
 * Envelope whose data is a KeyboardTask; it may be null.
 */
package common.support.model;

/**
 * Answer of /keyboard/guide/config4JS: the keyboard's current task, or no data when there is none.
 */
public class KeyboardTaskResponse extends BaseResponse {
    /**
     * Check for null before use.
     */
    private KeyboardTask data;

    public KeyboardTask getData() {
        return data;
    }

    public void setData(KeyboardTask data) {
        this.data = data;
    }
}
