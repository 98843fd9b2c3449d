/*
 * Response envelope whose nested Data carries the trial (audit) mode switches and limits sent by
 * the server. Data is a static nested class with only public fields and the implicit no-arg
 * constructor, which lets Gson build it from JSON and write it back.
 */
package common.support.model;

/**
 * Answer of the trial (audit) mode request. TrialModeHelper keeps it in memory and as JSON in
 * SPUtils, so the whole object must survive a Gson round trip.
 */
public class TrialModeResponse extends BaseResponse {
    public Data data;

    /**
     * Every switch is a primitive int, so a key missing from the JSON leaves it at 0; for
     * boxStatus, typingStatus and redPacketStatus that 0 means the feature is off.
     */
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
        /**
         * 1: the keyboard may start the main process when it is not running (ServiceUtils).
         */
        public int pullMainProcessStatus;
        /**
         * Hours between two such starts.
         */
        public int pullMainProcessInterval;
        /**
         * 0: the gold-coin strip gives no gold boxes.
         */
        public int boxStatus;
        /**
         * 0: the keyboard hides the gold-coin strip (typing coins off).
         */
        public int typingStatus;
        /**
         * 0: the keyboard toolbar hides the lucky red packet.
         */
        public int redPacketStatus;
    }
}
