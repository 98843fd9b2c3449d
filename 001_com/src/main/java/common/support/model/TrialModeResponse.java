package common.support.model;

/**
 * Answer of the trial (audit) mode request. TrialModeHelper keeps it in memory and as JSON in
 * SPUtils, so the whole object must survive a Gson round trip.
 */
public class TrialModeResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * 1: trial (audit) mode is on.
         */
        public int auditMode;
        public int sideIconDesktopStatus;
        public int superCoinModelSwitch;
        public int suspendedWindowStatus;
        public int aAdStatus;
        /**
         * JSON list of package names, handed to SPAdUtils.saveLockSwitchStatus as is.
         */
        public String suspendedWindowList;
        public int cpcMallStatus;
        public int mallPullNewCoin;
        public int mallPullAliveCoin;
        public int mallPullNextCoin;
        public int lockScreenInWxStatus;
    }
}
