/*
 * Puts temporary layers over a ViewGroup the caller supplies. While loading, that is a dimmed
 * layer with a spinner that swallows touches; for an empty or error state, it is a full-size page
 * with a picture, a hint and a button. The spinner layer is built once and then only attached and
 * detached, while the state page is rebuilt on each call and forgotten when removed. Showing a
 * state page first clears both layers, so at most one of each is attached; with a null parent
 * every display call does nothing.
 */
package common.support.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading overlay over a container: displayLoadView() covers the container with a dimmed layer
 * and a spinner that swallows touches, dismissLoadView() removes it again. Both may be called
 * more than once.
 */
public class LoadingView {
    /**
     * Partly transparent black, so the content below stays faintly visible behind the spinner.
     */
    private static final int OVERLAY_COLOR = Color.parseColor("#66000000");

    private final Context context;
    private final ViewGroup parent;
    private View overlay;
    private View stateView;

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
            // A clickable layer consumes touches, so the content underneath cannot be tapped while
            // loading.
            layer.setClickable(true);
            ProgressBar progressBar = new ProgressBar(context);
            layer.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            overlay = layer;
        }
        // Adding a view that already has a parent throws, so a second displayLoadView() without a
        // dismiss only brings the existing layer forward.
        if (overlay.getParent() == null) {
            parent.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Moves the layer above children added to the container after it was first attached.
        overlay.bringToFront();
        overlay.setVisibility(View.VISIBLE);
    }

    public void dismissLoadView() {
        // The layer is only detached, not dropped, so the next displayLoadView() reuses the same
        // view.
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    /**
     * Shows an empty (or error) page over the container: the picture imgRes, the text and the
     * button btnRes, which calls onClick.
     */
    public void displayNoDataView(int bgColor, int marginTop, String hint, int btnRes, int imgRes,
                                  View.OnClickListener onClick) {
        if (parent == null) {
            return;
        }
        // Removes the loading layer and any earlier state page before the new one is built.
        dismissLayoutView();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setBackgroundColor(bgColor);
        // marginTop acts as top padding inside the full-size page, pushing the picture down rather
        // than shifting the page.
        page.setPadding(0, marginTop, 0, 0);
        page.setClickable(true);
        ImageView image = new ImageView(context);
        image.setImageResource(imgRes);
        page.addView(image);
        TextView text = new TextView(context);
        text.setText(hint);
        text.setGravity(Gravity.CENTER);
        page.addView(text);
        ImageView button = new ImageView(context);
        button.setImageResource(btnRes);
        button.setOnClickListener(onClick);
        page.addView(button);
        stateView = page;
        parent.addView(stateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void displayNoDataView(String hint, int btnRes, int imgRes, View.OnClickListener onClick) {
        displayNoDataView(Color.WHITE, 0, hint, btnRes, imgRes, onClick);
    }

    public void dismissErrorView() {
        if (stateView != null && stateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
        }
        // Cleared even when the page had no parent, so a later displayNoDataView() always starts
        // fresh.
        stateView = null;
    }

    /**
     * Removes whatever this view shows: the loading layer and the empty / error page.
     */
    public void dismissLayoutView() {
        dismissLoadView();
        dismissErrorView();
    }
}
