package common.support.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading overlay over a container: displayLoadView() covers the container with a dimmed layer
 * and a spinner that swallows touches, dismissLoadView() removes it again. Both may be called
 * more than once.
 */
public class LoadingView {
    private static final int OVERLAY_COLOR = Color.parseColor("#66000000");

    private final Context context;
    private final ViewGroup parent;
    private View overlay;

    public LoadingView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    public void displayLoadView() {
        if (parent == null) {
            return;
        }
        if (overlay == null) {
            FrameLayout layer = new FrameLayout(context);
            layer.setBackgroundColor(OVERLAY_COLOR);
            layer.setClickable(true);
            ProgressBar progressBar = new ProgressBar(context);
            layer.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            overlay = layer;
        }
        if (overlay.getParent() == null) {
            parent.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.bringToFront();
        overlay.setVisibility(View.VISIBLE);
    }

    public void dismissLoadView() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
