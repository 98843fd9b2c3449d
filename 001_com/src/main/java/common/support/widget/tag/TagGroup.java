/*
 * Wraps child views into lines by their measured widths with a fixed gap; when folded, only the
 * first line shows. setTags and setShowAddTag rebuild the children and keep the add-tag view last.
 * onMeasure counts the lines, sizes the group to one line or all of them, and toggles the
 * indicator. onLayout repeats the same wrapping so the lines match, and collapses views below line
 * one when folded. Clicks are reported through one OnTagClickListener.
 */
package common.support.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out in lines, each a TagView; with setShowAddTag an "add tag" view comes last. Folded
 * (the default) only the first line shows; setShowAllTags(true) shows every line.
 */
public class TagGroup extends ViewGroup {
    /**
     * Gap in pixels after each tag and between lines.
     */
    private static final int SPACING = 16;

    public interface OnTagClickListener {
        void onTagClick(TagGroup tagGroup, TagView tagView, String tag);

        void onInputTagClick(TagGroup tagGroup, TagView tagView, String tag);

        void onAddTagClick(TagGroup tagGroup, TagView tagView, String tag);
    }

    /**
     * One tag; the add-tag view is a TagView too.
     */
    public static class TagView extends TextView {
        public TagView(Context context, String text) {
            super(context);
            setText(text);
            setPadding(20, 8, 20, 8);
            setBackgroundColor(0xFFF4F4F4);
        }
    }

    private OnTagClickListener listener;
    private boolean showAddTag;
    private boolean showAllTags;
    private TagView addTagView;
    private View indicatorView;
    /**
     * Number of lines counted by the last measure; canShowAllInSingleLine() reads it.
     */
    private int lineCount;
    private int shownCount;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setShowAddTag(boolean show) {
        showAddTag = show;
        // Created once; later calls with true keep the existing view and its place.
        if (show && addTagView == null) {
            addTagView = new TagView(getContext(), "+ 添加标签");
            addTagView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddTagClick(this, addTagView, null);
                }
            });
            addView(addTagView);
        } else if (!show && addTagView != null) {
            removeView(addTagView);
            addTagView = null;
        }
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags != null) {
            for (final String tag : tags) {
                final TagView view = new TagView(getContext(), tag);
                // The lambda captures this tag's own view and text, so each click reports the tag
                // that was tapped.
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onTagClick(this, view, tag);
                    }
                });
                addView(view);
            }
        }
        // removeAllViews() detached the add-tag view too, so it is added back after the tags to
        // stay last.
        if (addTagView != null) {
            addView(addTagView);
        }
        requestLayout();
    }

    public View getAddTagView() {
        return addTagView;
    }

    /**
     * The button that folds and unfolds the tags: shown only when they need more than one line.
     */
    public void setIndicatorView(View view) {
        indicatorView = view;
    }

    public boolean isShowAllTags() {
        return showAllTags;
    }

    public void setShowAllTags(boolean showAll) {
        showAllTags = showAll;
        requestLayout();
    }

    public boolean canShowAllInSingleLine() {
        return lineCount <= 1;
    }

    /**
     * How many tag views (the add-tag view included) the last layout showed.
     */
    public int getCurShownTagCount() {
        return shownCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, every tag fits on the first line.
            width = Integer.MAX_VALUE;
        }
        int x = 0;
        int lines = getChildCount() > 0 ? 1 : 0;
        int lineHeight = 0;
        int height = 0;
        int firstLineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                if (lines == 1) {
                    firstLineHeight = lineHeight;
                }
                lines++;
                height += lineHeight + SPACING;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + SPACING;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        if (lines == 1) {
            firstLineHeight = lineHeight;
        }
        lineCount = lines;
        if (indicatorView != null) {
            // Toggled during measure, so the fold button appears exactly when a second line
            // exists.
            indicatorView.setVisibility(lines > 1 ? VISIBLE : GONE);
        }
        // When folded, the height is only the first line; the padding is added on top.
        int shownHeight = showAllTags ? height : firstLineHeight;
        // The width is always the size the parent gives, however few the tags.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(shownHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int line = 0;
        int lineHeight = 0;
        shownCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same wrapping rule as onMeasure, so the lines agree with the measured height.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                line++;
                y += lineHeight + SPACING;
                x = 0;
                lineHeight = 0;
            }
            if (line == 0 || showAllTags) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                // Counts the add-tag view too when it falls on a shown line.
                shownCount++;
            } else {
                // Tags beyond the first line get a zero-size layout instead of being removed, so
                // they stay children but draw nothing.
                child.layout(0, 0, 0, 0);
            }
            x += child.getMeasuredWidth() + SPACING;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
