/*
 * A props-unlock popup whose texts, title image and style variant come from arguments set in
 * newInstance. When the dialog view is built, convertView checks that the host is alive and that
 * arguments exist. setView then fills in the views, picks a background and guide image by type,
 * and wires the close and bottom buttons. Both buttons notify an optional OnClickEventListener and
 * then dismiss. Type 5 moves the supplied content to a second title line and shows a fixed message
 * in the main content area.
 */
package com.qualavel.entertainment.game.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.entertainment.R;

import common.SizeLabel;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewHolder;

public class GamePropsDialog extends NiceDialog {

    private OnClickEventListener onClickEventListener;

    /**
     * Stores the listener exactly like setOnClickEventListener.
     */
    public void OnClickEventListener(OnClickEventListener onClickEventListener) {
        this.onClickEventListener = onClickEventListener;
    }

    public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
        this.onClickEventListener = onClickEventListener;
    }

    /**
     * The values travel in the fragment arguments bundle, which setView reads back by the same
     * keys; display options are set here before the dialog is shown.
     */
    public static GamePropsDialog newInstance(String title, String conent, String btnTxt, int imgTitleId, int type) {
        GamePropsDialog dialog = new GamePropsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", conent);
        bundle.putString("btn_txt", btnTxt);
        bundle.putInt("titleRes", imgTitleId);
        bundle.putInt("type", type);
        dialog.setDimAmount(0.8f);
        dialog.setOutCancel(false);
        dialog.setBackDismiss(true);
        dialog.setAnimStyle(R.style.EnterExitAnimation);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_prop_unlock;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Skips binding when the activity is gone or finishing, or the fragment is detached, since
        // the views would not be shown.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        try {
            if (null == getArguments()) {
                return;
            }
            setView(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView(ViewHolder holder) {
        Bundle budle = getArguments();
        if (null == budle) {
            return;
        }

        ImageView imgTitle = holder.getView(R.id.img_title);
        TextView txtTitle = holder.getView(R.id.txt_title);
        TextView txtTitleContent = holder.getView(R.id.txt_title_content);
        TextView txtContent = holder.getView(R.id.txt_content);
        Button btnBottom = holder.getView(R.id.btn_bottom);
        ImageView imgClose = holder.getView(R.id.img_close);
        ImageView imgBg = holder.getView(R.id.img_bg);
        ImageView imgGuide = holder.getView(R.id.img_guide);

        int type = budle.getInt("type");
        txtTitle.setText(budle.getString("title"));
        imgTitle.setImageResource(budle.getInt("titleRes"));
        String content = budle.getString("content");
        // For type 5 the caller's content becomes the title line, and content is then replaced by
        // a fixed line, so the main text below always shows that line.
        if (type == 5) {
            txtTitleContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(content)) {
                // Text containing a size tag is parsed with a SizeLabel tag handler given 30;
                // other text uses plain HTML parsing.
                if (content.contains("<size>")) {
                    txtTitleContent.setText(Html.fromHtml(content, null, new SizeLabel(30)));
                } else {
                    txtTitleContent.setText(Html.fromHtml(content));
                }
            }
            content = "<a>解锁下方<font color=\"red\">道具</font>加快打字次数累积，兑换更多金币！</a>";
        } else {
            txtTitleContent.setVisibility(View.GONE);
        }

        // An empty or null content leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("<size>")) {
                txtContent.setText(Html.fromHtml(content, null, new SizeLabel(30)));
            } else {
                txtContent.setText(Html.fromHtml(content));
            }
        }
        btnBottom.setText(budle.getString("btn_txt"));
        imgClose.setOnClickListener(v -> {
            if (null != onClickEventListener) {
                onClickEventListener.onCloseClick();
            }
            dismiss();
        });

        //显示不同样式的背景
        if (type == 0 || type == 1 || type == 5) {
            imgBg.setImageResource(R.mipmap.ic_bg_big_pop);
            imgGuide.setVisibility(View.VISIBLE);
        } else {
            imgBg.setImageResource(R.mipmap.ic_pop_bg);
            imgGuide.setVisibility(View.GONE);
        }

        //显示不同的提示语
        if (type == 0) {
            imgGuide.setImageResource(R.mipmap.ic_typing_guide_keyboard);
        } else if (type == 1) {
            imgGuide.setImageResource(R.mipmap.ic_typing_guide_packet);
        } else if (type == 5) {
            imgGuide.setImageResource(R.mipmap.ic_typing_guide_exchange);
        }
        btnBottom.setOnClickListener(v -> {
            if (null != onClickEventListener) {
                onClickEventListener.onEventClick();
            }
            dismiss();
        });
    }

    /**
     * Hosts receive onEventClick from the bottom button and onCloseClick from the close icon; the
     * dialog dismisses itself after either.
     */
    public interface OnClickEventListener {
        void onEventClick();

        void onCloseClick();
    }
}
