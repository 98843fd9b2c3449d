/*
 * Builds and immediately shows a share sheet anchored to the bottom of the screen from the
 * dialog_emotion_share layout. It then connects each channel row, the download icon and the report
 * icon to the matching method of the supplied IEmotionShareDialog, and the cancel area to
 * dismissing the dialog. The constructor does all of this setup, so the dialog is already visible
 * once the object exists. showShareChannel and setDisControl only change the visibility and
 * margins of views found during setup, so they can only be used after construction. Neither
 * outside touches nor the back key close the sheet; only the cancel area or a caller using the
 * public dialog field can.
 */
package com.fennetec.ui.album;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennetec.R;
import com.jk.lgxs.PlatformType;

import common.support.utils.DisplayUtil;

public class EmotionAlbumShareDialog {
    private Context mContext;
    public Dialog dialog;
    /**
     * Receives every tap except cancel and may be null; each handler checks it at tap time, so
     * with null the channel, download and report taps do nothing while cancel still dismisses.
     */
    private IEmotionShareDialog _emotionDialogAction;

    public EmotionAlbumShareDialog(Context context, IEmotionShareDialog emotionDialogAction){
        this.mContext = context;
        this._emotionDialogAction = emotionDialogAction;
        createDialog();
    }

    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    private LinearLayout wefriendLayout;
    private LinearLayout qqZoneLayout;
    private LinearLayout sinaLayout;
    private LinearLayout layDownUp;
    private LinearLayout layReport;

    private void createDialog(){
        RelativeLayout contentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_emotion_share, null);
        // The content view is set on the window after show(), so the inflated layout replaces the
        // AlertDialog's default content; the width, dim and gravity are then applied to that shown
        // window.
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setContentView(contentLayout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.7f;
        // Width comes from DisplayUtil.screenWidthPx, so the sheet spans the full screen width at
        // the bottom; dimAmount 0.7 only takes effect together with FLAG_DIM_BEHIND added below.
        params.width = DisplayUtil.screenWidthPx;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Outside touches and the back key are both ignored, leaving the cancel area wired in
        // initView as the built-in way to close the sheet.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        initView(contentLayout);
    }

    /**
     * True shows the download row with a 10dp left margin and moves the report row to 25dp; false
     * hides the download row and moves the report row to 35dp to fill the gap. The new margins are
     * written into the rows' existing LinearLayout.LayoutParams.
     */
    public void setDisControl(boolean isSetDowmUpload){
        layDownUp.setVisibility(isSetDowmUpload?View.VISIBLE:View.GONE);
        if(isSetDowmUpload){
            ((LinearLayout.LayoutParams)layDownUp.getLayoutParams()).leftMargin = DisplayUtil.dip2px(10);
            ((LinearLayout.LayoutParams)layReport.getLayoutParams()).leftMargin = DisplayUtil.dip2px(25);
        }else{
            ((LinearLayout.LayoutParams)layReport.getLayoutParams()).leftMargin = DisplayUtil.dip2px(35);
        }
    }

    /**
     * Only makes rows visible, for the four constants checked, and never hides one; other
     * PlatformType values and an empty argument list change nothing, so rows keep whatever
     * visibility the layout or earlier calls gave them.
     */
    public void showShareChannel(PlatformType... types){
        if(types.length > 0){
            for(int i = 0;i<types.length;i++){
                if(types[i] == PlatformType.WEIXIN){
                    wechatLayout.setVisibility(View.VISIBLE);
                }else if(types[i] == PlatformType.WEIXIN_CIRCLE){
                    wefriendLayout.setVisibility(View.VISIBLE);
                }else if(types[i] == PlatformType.QQ){
                    qqLayout.setVisibility(View.VISIBLE);
                }else if(types[i] == PlatformType.QZONE){
                    qqZoneLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Looks up the rows and icons in the inflated content and stores the rows in fields for
     * setDisControl and showShareChannel; the handlers read _emotionDialogAction when tapped, not
     * when attached.
     */
    private void initView(View v){
        wechatLayout = (LinearLayout) v.findViewById(R.id.wechatLayout);
        qqLayout = (LinearLayout) v.findViewById(R.id.qqLayout);
        wefriendLayout = (LinearLayout) v.findViewById(R.id.wefriendLayout);
        qqZoneLayout = (LinearLayout) v.findViewById(R.id.qqZoneLayout);
        sinaLayout = (LinearLayout) v.findViewById(R.id.sinaLayout);
        ImageView fileView = (ImageView) v.findViewById(R.id.ivDownLoad);
        ImageView reportVie = (ImageView) v.findViewById(R.id.ivReport);
        RelativeLayout relativelayoutCancel = (RelativeLayout) v.findViewById(R.id.relayCacel);
        layDownUp = (LinearLayout) v.findViewById(R.id.layDownUp);
        layReport = (LinearLayout) v.findViewById(R.id.layReport);

        wechatLayout.setOnClickListener(v12 -> {
            if(_emotionDialogAction != null){
                _emotionDialogAction.emotionShareWeiXin();
            }
        });

        qqLayout.setOnClickListener(v1 -> {
            if(_emotionDialogAction != null){
                _emotionDialogAction.emotionShareQQ();
            }
        });

        wefriendLayout.setOnClickListener(v13 -> {
            if(_emotionDialogAction != null){
                _emotionDialogAction.emotionSharePyQ();
            }
        });

        qqZoneLayout.setOnClickListener(v14 -> {
            if(_emotionDialogAction != null){
                _emotionDialogAction.emotionShareQQZone();
            }
        });

        sinaLayout.setOnClickListener(v15 -> {
            if(_emotionDialogAction != null){
                _emotionDialogAction.emotionShareSina();
            }
        });

        fileView.setOnClickListener(v16 -> {
            if(_emotionDialogAction != null){
                _emotionDialogAction.emotionDownLoad();
            }
        });

        reportVie.setOnClickListener(v17 -> {
            if(_emotionDialogAction != null){
                _emotionDialogAction.emotionReport();
            }
        });



        // Cancel only dismisses the dialog and does not notify the callback.
        relativelayoutCancel.setOnClickListener(v18 -> dialog.dismiss());

    }
}
