/*
 * A Serializable pair of float coordinates, x and y, with no behaviour of its own.
 */
package common.support.share.bean;

import java.io.Serializable;

/**
 * A point on an expression image, in image pixels.
 */
public class ExpressionXY implements Serializable {
    public float x;
    public float y;
}
