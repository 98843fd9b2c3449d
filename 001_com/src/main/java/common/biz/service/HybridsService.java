package common.biz.service;

import android.content.Context;
import android.view.View;

/**
 * Business of the earn-money pages that other parts (the keyboard) use: the time reward red packet.
 */
public interface HybridsService {

    /**
     * @return whether a time reward is due now (known from the last status the service fetched)
     */
    boolean isShowTimeRewardRed();

    /**
     * Shows the time reward red packet over the window of v; the listener hears whether it was
     * received and which button was tapped.
     */
    void showTimeRewardRedDialog(Context context, int type, View v, ComBusinessListener listener);
}
