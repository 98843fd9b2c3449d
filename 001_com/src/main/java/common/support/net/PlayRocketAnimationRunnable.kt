/*
 * Slides a view straight up until it has left the top of the screen, then sets it GONE.
 */
package common.support.net

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * 火箭动画：视图向上移出屏幕后隐藏
 */
internal class PlayRocketAnimationRunnable(private val view: View) : Runnable {
    override fun run() {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The vertical end offset is measured when the runnable runs. For example, a view whose
        // top is at y=300 with height 100 moves by -400, so its bottom ends at the screen top.
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.ABSOLUTE,
            (-location[1] - view.measuredHeight).toFloat()
        )
        // fillAfter keeps the view drawn at the end position until the end listener hides it.
        animation.fillAfter = true
        animation.interpolator = AccelerateInterpolator(1.5f)
        animation.duration = 1500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                view.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        view.startAnimation(animation)
    }

}
