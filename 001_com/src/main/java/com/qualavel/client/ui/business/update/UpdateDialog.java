/*
 * Builds the app-update dialog. A Builder collects the version, size and content strings, the
 * confirm and close callbacks, and whether the close icon shows. create() inflates dialog_update
 * into an UpdateDialog styled custom_dialog_style. It then sizes the header image, places the
 * version label by fixed proportions of that image, and fixes the window at 316.5 by 350 dp.
 */
package com.qualavel.client.ui.business.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.client.R;

import common.support.utils.StringUtils;
import common.support.utils.UIUtils;

public class UpdateDialog extends Dialog {

    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{
        private Context context;
        private String versionStr;
        private String sizeStr;
        private String contentStr;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private UpdateCloseBtnListener closeBtnListener;
        /**
         * Defaults to visible, so a caller that never sets it gets the close icon; UpdateManager
         * passes false for forced updates.
         */
        private boolean isShowCloseBtn = true;
        
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(String versionStr) {
            this.versionStr = versionStr;
            return this;
        }

        public Builder setSizeTv(String sizeStr) {
            this.sizeStr = sizeStr;
            return this;
        }

        public Builder setContent(String contentStr) {
            this.contentStr = contentStr;
            return this;
        }
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setCloseListener(UpdateCloseBtnListener listener) {
            this.closeBtnListener = listener;
            return this;
        }

        public Builder isShowCloseBtn(boolean isShowCloseBtn) {
            this.isShowCloseBtn = isShowCloseBtn;
            return this;
        }

        /**
         * Returns null when the Builder got a null context; otherwise it returns a dialog that is
         * built but not yet shown.
         */
        public UpdateDialog create() {
            if (context == null) {
                return null;
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpdateDialog dialog = new UpdateDialog(context, R.style.custom_dialog_style);
            View layout = inflater.inflate(R.layout.dialog_update, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The confirm click passes BUTTON_POSITIVE but does not dismiss, so the listener
            // decides whether the dialog stays open. Without a listener the button has no handler.
            if (confirm_btnClickListener != null) {
                layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // Visibility and the click handler are set independently, so a visible icon with no
            // close listener does nothing when tapped.
            layout.findViewById(R.id.ivClose).setVisibility(isShowCloseBtn? View.VISIBLE : View.GONE);

            if (closeBtnListener != null) {
                layout.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close listener runs first, and then the dialog dismisses itself.
                        closeBtnListener.onClick();
                        dialog.dismiss();
                    }
                });
            }
            // 设置top图片
            ImageView topImg = layout.findViewById(R.id.topImg);
            RelativeLayout.LayoutParams paramsTopImg = (RelativeLayout.LayoutParams) topImg.getLayoutParams();
            // The image keeps a 1266:678 aspect at 300 dp wide. At a density of 3, 900 px wide
            // gives 900*678/1266 = 481 px high after integer division.
            paramsTopImg.width = UIUtils.dipToPx(300);
            paramsTopImg.height = UIUtils.dipToPx(300) * 678 / 1266;
            topImg.setLayoutParams(paramsTopImg);

            // 设置版本号
            TextView versionTv = layout.findViewById(R.id.versionTv);
            RelativeLayout.LayoutParams paramsVersionTv = (RelativeLayout.LayoutParams) versionTv.getLayoutParams();
            // Each value scales a position in the 1266 by 678 frame to the image's pixel box. With
            // a 900 by 481 image this gives a left margin of 570*900/1266 = 405, a top margin of
            // 416*481/678 = 295, a width of 147 and a height of 51.
            paramsVersionTv.leftMargin = 570 * paramsTopImg.width / 1266;
            paramsVersionTv.topMargin = 416 * paramsTopImg.height / 678;
            paramsVersionTv.width = 208 * paramsTopImg.width / 1266;
            paramsVersionTv.height = 72 * paramsTopImg.height / 678;
            versionTv.setLayoutParams(paramsVersionTv);

            // Empty or null strings keep the text already in the layout.
            if (!StringUtils.isEmpty(versionStr)) {
                ((TextView)layout.findViewById(R.id.versionTv)).setText(versionStr);
            }
            if (!StringUtils.isEmpty(contentStr)) {
                ((TextView)layout.findViewById(R.id.contentTv)).setText(contentStr);
            }
            // The window is then fixed at 316.5 by 350 dp regardless of the content.
            dialog.setContentView(layout);
            dialog.getWindow().setLayout(UIUtils.dipToPx(316.5f), UIUtils.dipToPx(350));
            return dialog;
        }
    }

    public interface UpdateCloseBtnListener {
        void onClick();
    }
}
