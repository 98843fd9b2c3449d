// Stand-in for the CPC ad SDK's voucher centre page (com.elvenor.advlib.ui.front): the real page
// lists the red-packet vouchers the user won from the SDK's ads. The stand-in has none: it shows
// that no voucher is there, and a setConfig("need_update_total") asks it to show that again.
package com.elvenor.advlib.ui.front;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class VoucherCenterShellFragment extends Fragment {

    private static final String NO_VOUCHERS = "暂无红包券";

    private TextView text;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.DKGRAY);
        text.setText(NO_VOUCHERS);
        return text;
    }

    public void setConfig(String config) {
        if (text != null && "need_update_total".equals(config)) {
            text.setText(NO_VOUCHERS);
        }
    }
}
