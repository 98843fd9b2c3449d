package common.support.helper;

import common.support.model.TrialModeResponse;

/**
 * Receives the trial (audit) mode from TrialModeHelper.
 */
public interface ITrialModeL {
    /**
     * @param isTrialMode     true when the server runs the app in trial mode (auditMode 1)
     * @param mTrialModeData  the server's data; may be null when the request failed
     */
    void onGetTrialMode(boolean isTrialMode, TrialModeResponse.Data mTrialModeData);
}
