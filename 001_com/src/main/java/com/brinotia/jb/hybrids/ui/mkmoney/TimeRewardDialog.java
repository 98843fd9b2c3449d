/*
 * Full-screen dialog that shows a time-reward coin amount and a doubling count, with a close
 * button and a tap area that requests a reward ad. Builder writes the four string fields directly,
 * and build(view) then configures the window as a non-cancelable, dimmed, match-parent dialog
 * attached to the given view's token. onCreate copies the fields into the text views, so every
 * setter must be called before the dialog is first shown. Tapping the double area builds a
 * TaskInfo, passes it to FastAppAdService.showAd, then dismisses.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.jb.hybrids.R;

import common.biz.ServiceManager;
import common.biz.service.FastAppAdService;
import common.support.base.BaseDialog;
import common.support.model.TaskInfo;
import common.support.utils.CountUtil;

public class TimeRewardDialog extends BaseDialog {

    private RelativeLayout timeDoubleRelayout;
    private ImageView ivClose;
    private TextView tvTimeCoin, tvTimeDoubleCount;
    /**
     * These fields are set only through Builder and stay null when a setter is skipped.
     */
    private String timeRewardCoin,doubleNum,eventId,ticket;

    public TimeRewardDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_timereward_dialog);
        // A size of -1 by -1 is MATCH_PARENT in both dimensions.
        setLayoutFullScreen();

        ivClose = findViewById(R.id.ivClose);
        tvTimeCoin = findViewById(R.id.tvTimeCoin);
        tvTimeDoubleCount = findViewById(R.id.tvTimeDoubleCount);
        timeDoubleRelayout = findViewById(R.id.timeDoubleRelayout);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CountUtil.doClick(13,155);
            }
        });

        timeDoubleRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is requested before the dialog is dismissed.
                TimeRewardDialog.this.lookVideoForDouble();
                dismiss();
            }
        });

        // The text is applied only in onCreate, so values changed after the first show are not
        // displayed.
        tvTimeCoin.setText(timeRewardCoin);
        tvTimeDoubleCount.setText(doubleNum);

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * 全屏显示对话框
     */
    private void setLayoutFullScreen() {
        if (getWindow() != null) {
            getWindow().setLayout(-1, -1);
        }
    }

    /**
     * 看视频翻倍
     */
    private void lookVideoForDouble() {
        TaskInfo taskInfo = new TaskInfo();
        // doubleNum must be non-null. A value of "0" means no doubling, while any other value, for
        // example "2", sets isGoldDouble and forwards the ticket.
        taskInfo.isGoldDouble = !doubleNum.equals("0");
        // eventId must hold a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        taskInfo.eventId = Integer.parseInt(eventId);
        taskInfo.adPositionId = "timeaward_coin_2";
        if (taskInfo.isGoldDouble) {
            taskInfo.ticket = ticket;
        }
        ServiceManager.getService(FastAppAdService.class).showAd(2, 15, taskInfo, null, null);
    }

    public static class Builder {
        TimeRewardDialog timeRewardDialog;

        public Builder(Context context){
            timeRewardDialog=new TimeRewardDialog(context);
        }

        public Builder setTicket(String ticket){
            timeRewardDialog.ticket=ticket;
            return this;
        }

        public Builder setEventId(String eventId){
            timeRewardDialog.eventId=eventId;
            return this;
        }

        public Builder setDoubleNum(String doubleNum){
            timeRewardDialog.doubleNum=doubleNum;
            return this;
        }

        public Builder setTimeRewardCoin(String timeRewardCoin){
            timeRewardDialog.timeRewardCoin=timeRewardCoin;
            return this;
        }

        public TimeRewardDialog build(View view){
            // requestWindowFeature must precede setContentView, which runs in onCreate when the
            // dialog is shown, so build has to be called before show.
            timeRewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = timeRewardDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // An attached dialog needs the host view's window token, so the view passed in
                // must already be attached to a window.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                params.token = view.getWindowToken();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // The 0x4C alpha gives roughly 30% opaque black behind the content.
                window.setBackgroundDrawable(new ColorDrawable(0x4C000000));
            }
            // Neither an outside touch nor the back key closes the dialog, leaving only ivClose
            // and the double area to dismiss it.
            timeRewardDialog.setCanceledOnTouchOutside(false);
            timeRewardDialog.setCancelable(false);
            return timeRewardDialog;
        }
    }
}
