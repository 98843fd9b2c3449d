/*
 * Computes points on a quadratic Bézier curve from start to end, bent toward a fixed control
 * point, for use by an Android value animator.
 */
package com.qualavel.entertainment.game.view;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator<Point> {
    private Point controllPoint;

    public BezierEvaluator(Point controllPoint) {
        this.controllPoint = controllPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        // At t = 0.5 the three weights are 0.25, 0.5 and 0.25.
        float x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controllPoint.x + t * t * endValue.x;
        float y = (1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controllPoint.y + t * t * endValue.y;
        return new Point((int) x, (int) y);
    }
}
