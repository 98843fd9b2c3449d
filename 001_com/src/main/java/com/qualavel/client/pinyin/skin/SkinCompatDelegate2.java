/*
 * Acts as a LayoutInflater.Factory2 that creates framework views and fully named views itself,
 * recording for each view the resource ids of its background and text colour. applySkin walks
 * these records and sets each view's background and text colour again from SkinCompatResources.
 * Views are held weakly, so the list never keeps a discarded layout alive, and records of
 * collected views are removed on the next applySkin.
 */
package com.qualavel.client.pinyin.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Inflater factory of the keyboard service: the views are made as usual, and those whose
 * background or text colour comes from a resource are remembered, so applySkin can resolve those
 * resources again (through the skin resources) when the skin changes.
 */
public class SkinCompatDelegate2 implements LayoutInflater.Factory2 {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final Context context;
    /**
     * Grows with every recorded view; only applySkin removes records.
     */
    private final List<Entry> entries = new ArrayList<>();

    private static class Entry {
        final WeakReference<View> view;
        final int backgroundRes;
        final int textColorRes;

        Entry(View view, int backgroundRes, int textColorRes) {
            this.view = new WeakReference<>(view);
            this.backgroundRes = backgroundRes;
            this.textColorRes = textColorRes;
        }
    }

    private SkinCompatDelegate2(Context context) {
        this.context = context;
    }

    public static SkinCompatDelegate2 create(Context context) {
        return new SkinCompatDelegate2(context);
    }

    @Override
    public View onCreateView(View parent, String name, Context ctx, AttributeSet attrs) {
        View view = createView(name, ctx, attrs);
        if (view != null) {
            // The id is 0 when the attribute is missing or is given as a literal value such as
            // #ff0000, so only resource references are recorded.
            int bg = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
            int tc = attrs.getAttributeResourceValue(ANDROID_NS, "textColor", 0);
            if (bg != 0 || tc != 0) {
                entries.add(new Entry(view, bg, tc));
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context ctx, AttributeSet attrs) {
        return onCreateView(null, name, ctx, attrs);
    }

    private View createView(String name, Context ctx, AttributeSet attrs) {
        try {
            LayoutInflater inflater = LayoutInflater.from(ctx).cloneInContext(ctx);
            // Names without a dot are taken as framework classes. "View" and "ViewStub" get
            // android.view, and every other name gets android.widget, so "TextView" becomes
            // android.widget.TextView. A framework view from another package fails here and
            // returns null.
            if (name.indexOf('.') < 0) {
                String prefix = "View".equals(name) || "ViewStub".equals(name) ? "android.view." : "android.widget.";
                return inflater.createView(name, prefix, attrs);
            }
            // Fully qualified names, such as custom views, are created without a prefix.
            return inflater.createView(name, null, attrs);
        } catch (Exception e) {
            // Left to the inflater's own creation.
            return null;
        }
    }

    /** Resolves the remembered resources again for every live view. */
    public void applySkin() {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            View v = e.view.get();
            // A collected view's record is removed through the iterator, so the walk continues
            // without a ConcurrentModificationException.
            if (v == null) {
                it.remove();
                continue;
            }
            try {
                if (e.backgroundRes != 0) {
                    v.setBackground(SkinCompatResources.getDrawable(context, e.backgroundRes));
                }
                // The text colour is applied only to TextViews; other views keep the id, but it
                // has no effect on them.
                if (e.textColorRes != 0 && v instanceof TextView) {
                    ((TextView) v).setTextColor(SkinCompatResources.getColor(context, e.textColorRes));
                }
            } catch (Exception ignored) {
                // A colour-state or drawable resource of another kind stays as inflated.
            }
        }
    }
}
