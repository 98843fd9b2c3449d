// Stand-in for the CPC ad SDK's app-store task wall page (com.elvenor.advlib.ui.front): the real
// page lists apps to install or open for coins. The stand-in has no offers, so it shows the
// "tips" text from its arguments and a note that no tasks are available.
package com.elvenor.advlib.ui.front;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class TaskCenterAppstoreShellFragment extends Fragment {

    private static final String NO_TASKS = "暂无任务";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.DKGRAY);
        Bundle args = getArguments();
        String tips = args == null ? null : args.getString("tips");
        text.setText(tips == null || tips.length() == 0 ? NO_TASKS : NO_TASKS + "\n\n" + tips);
        scrollView.addView(text);
        return scrollView;
    }
}
