/*
 * A callback pair for model requests. Both methods take an Object, so the receiver casts data to
 * whatever the model sends.
 */
package common.support.net;

/**
 * Outcome of a model request: success gets the parsed answer, fial what the model passes on for a
 * failure (a message, a code or the answer, as each model method says).
 */
public interface IGetResultListener {
    void success(Object data);

    void fial(Object data);
}
