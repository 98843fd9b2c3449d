/*
 * A dialog fragment shows a configured promotional pop-up from a PopConfig passed through its
 * arguments. newInstance stores the config and sets dim, cancel and animation options. convertView
 * then reads the config back and binds the image and click handlers. Tapping the image area
 * records a click, dismisses the dialog, routes through ScreenPopHelper.jumpToPage and adds to
 * HomePopWindowManager's click count. The close button dismisses the dialog and notifies an
 * optional listener.
 */
package com.qualavel.client.ui.fragment.main.dialog;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.home.HomePopWindowManager;
import com.qualavel.client.ui.business.ScreenPopHelper;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewHolder;
import common.support.model.AlipaModel;
import common.support.model.response.PopConfigResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;

public class ActiveConfigDialog extends NiceDialog {
    private PopConfigResponse.PopConfig mPopConfig;

    private OnClickCloseListener onClickCloseListener;

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    /**
     * The config travels in the arguments bundle rather than a field, so it is read back in
     * convertView. The dialog ignores outside taps but closes on back.
     */
    public static ActiveConfigDialog newInstance(PopConfigResponse.PopConfig popConfig) {
        ActiveConfigDialog dialog = new ActiveConfigDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("configData",popConfig);
        dialog.setDimAmount(0.8f);
        dialog.setOutCancel(false);
        dialog.setBackDismiss(true);
        dialog.setAnimStyle(R.style.EnterExitAnimation);
        dialog.setArguments(bundle);
        return  dialog;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Skips binding once the host activity is gone or finishing, which avoids building views
        // and starting reports for a dead screen.
        if(getActivity() == null || getActivity().isFinishing() || isDetached()){
            return;
        }
        if(getArguments()!=null){
            mPopConfig = (PopConfigResponse.PopConfig) getArguments().getSerializable("configData");
        }
        setView(holder);
    }

    /**
     * The try block covers only the config-driven views. The close button is bound after it, so
     * the dialog can still be closed when the config is null or binding throws.
     */
    private void setView(ViewHolder holder){
        try {
            if(mPopConfig != null && getActivity() != null){
                NetImageView simpleImage = (NetImageView)holder.getView(R.id.simpleImage);
                RelativeLayout relayoutJinbi = (RelativeLayout) holder.getView(R.id.relayoutJinbi);
                // The image is sized to 264 dp, converted to pixels for the current screen.
                simpleImage.display(mPopConfig.getBackImg(), DisplayUtil.dip2px(getActivity(), 264f), false);
                relayoutJinbi.setOnClickListener(view -> {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", mPopConfig.getId());
                    CountUtil.doClick(App.getInstance(), 66, 419, map);
                    dismiss();
                    // The dialog is dismissed before navigating; the click count is then recorded
                    // for the same config id.
                    ScreenPopHelper.jumpToPage(getActivity(), mPopConfig);

                    HomePopWindowManager.getInstance().addClickCount(mPopConfig.getId());
                });
                // The report is sent each time the view is bound for an ALIPAY config, not on
                // click.
                if("ALIPAY".equals(mPopConfig.getBusinessCode())){
                    uploadAlipayReport();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.setOnClickListener(R.id.ivChaiClose, view -> {
            dismiss();
            if(onClickCloseListener!=null){
                onClickCloseListener.onClickClose();
            }
        });
    }

    private void uploadAlipayReport(){

        // The result is not used: both callbacks are empty and the request parameters pass through
        // unchanged.
        CQRequestTool.reportAlipay(getContext(), AlipaModel.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFail(int code, String log, Object obj) {
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

        });
    }

    @Override
    public int intLayoutId() {
        return R.layout.layout_config_pop_dialog;
    }

    /**
     * Called only from the close button, after the dialog has already been dismissed.
     */
    public interface OnClickCloseListener{
        public void onClickClose();
    }


}
