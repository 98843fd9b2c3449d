/*
 * Base class that every typed answer extends. Fields stay private and are filled by a parser or
 * through the setters.
 */
package common.support.model;

/**
 * Common envelope of the app server's JSON answers: {"code": ..., "message": ..., "data": ...}.
 * NetUtils reads code and message to tell success (200) from failure; each subclass adds its own
 * data field.
 */
public class BaseResponse {
    /**
     * Stays 0 until parsed, so an answer without a code is not read as success.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
