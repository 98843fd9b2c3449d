/*
 * The whole layout is built in code: a title, one radio button per ACCUSATIONS entry, and a
 * cancel/confirm row. Each button's id is its index plus one, so the check listener maps the id
 * back to its entry and stores it in selected. Cancel dismisses first and then reports the
 * selected type. Confirm does not dismiss; it hands its listener the entry itself, which is null
 * when nothing was picked. Builder only wraps the constructor, so listeners are set on the dialog
 * it creates.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Report dialog: the user picks one reason and confirms. The reason's type is the code sent with
 * the report; cancel passes the reason picked so far (0 none).
 */
public class AccusationDialog extends Dialog {

    /**
     * One report reason: type is the code sent with the report, and reason is the text on its
     * radio button.
     */
    public static class Accusation {
        public final int type;
        public final String reason;

        Accusation(int type, String reason) {
            this.type = type;
            this.reason = reason;
        }
    }

    public interface OnCancelClickListener {
        void onCancelClick(Dialog dialog, int accusationCode);
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(Dialog dialog, Accusation accusation);
    }

    /**
     * The order of this array fixes both the button order and the ids: entry i gets id i + 1.
     */
    static final Accusation[] ACCUSATIONS = {
            new Accusation(1, "色情低俗"), new Accusation(2, "政治敏感"), new Accusation(3, "违法犯罪"),
            new Accusation(4, "侵犯版权"), new Accusation(5, "其他")};

    private Accusation selected;
    private OnCancelClickListener cancelListener;
    private OnConfirmClickListener confirmListener;

    AccusationDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(context);
        title.setText("举报理由");
        root.addView(title);
        RadioGroup group = new RadioGroup(context);
        for (int i = 0; i < ACCUSATIONS.length; i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1, so the third button gets id 3 and maps back to ACCUSATIONS[2], type
            // 3, in the listener below.
            button.setId(i + 1);
            button.setText(ACCUSATIONS[i].reason);
            group.addView(button);
        }
        // Nothing here clears the check, so checkedId is always one of the ids set above.
        group.setOnCheckedChangeListener((g, checkedId) -> selected = ACCUSATIONS[checkedId - 1]);
        root.addView(group);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(30, 30, 30, 30);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                // 0 stands for no reason picked; real types run from 1 to 5.
                cancelListener.onCancelClick(this, selected == null ? 0 : selected.type);
            }
        });
        TextView confirm = new TextView(context);
        confirm.setText("举报");
        confirm.setPadding(30, 30, 30, 30);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                // The dialog stays open here, so closing it is up to the listener, which may get a
                // null entry.
                confirmListener.onConfirmClick(this, selected);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AccusationDialog create() {
            return new AccusationDialog(context);
        }
    }
}
