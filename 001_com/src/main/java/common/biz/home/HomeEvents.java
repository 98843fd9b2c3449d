package common.biz.home;

import org.greenrobot.eventbus.EventBus;

import common.support.webbean.JsJumpBean;

/**
 * EventBus events of the home screen (MainA and its tabs). Tab names are the IHomeTab names, e.g.
 * "makeMoney", "typing", "me".
 */
public final class HomeEvents {

    private HomeEvents() {
    }

    /**
     * Asks MainA to switch to the named tab. send() posts it sticky, so a MainA that is not yet
     * registered still switches once it is.
     */
    public static class TabSwitchEvent {
        public final String name;
        /**
         * The switch came from the keyboard; MainA then also selects the typing tab as such.
         */
        public final boolean isFromKeyboard;
        /**
         * The jump request of a web page, when a page asked for the switch.
         */
        public final JsJumpBean jsJumpBean;

        public TabSwitchEvent(String name, boolean isFromKeyboard) {
            this.name = name;
            this.isFromKeyboard = isFromKeyboard;
            this.jsJumpBean = null;
        }

        public TabSwitchEvent(String name, JsJumpBean jsJumpBean) {
            this.name = name;
            this.isFromKeyboard = false;
            this.jsJumpBean = jsJumpBean;
        }

        public static void send(String name, boolean isFromKeyboard) {
            EventBus.getDefault().postSticky(new TabSwitchEvent(name, isFromKeyboard));
        }

        /**
         * A switch asked for inside the app (not from the keyboard).
         */
        public static void send(String name) {
            send(name, false);
        }
    }

    /**
     * Tells the tabs which tab has just been selected.
     */
    public static class TabSelectEvent {
        public final String name;
        public final boolean isFromKeyboard;

        public TabSelectEvent(String name, boolean isFromKeyboard) {
            this.name = name;
            this.isFromKeyboard = isFromKeyboard;
        }

        public static void send(String name) {
            send(name, false);
        }

        public static void send(String name, boolean isFromKeyboard) {
            EventBus.getDefault().post(new TabSelectEvent(name, isFromKeyboard));
        }
    }

    /**
     * Asks the named tab to reload its data.
     */
    public static class TabRefreshEvent {
        public final String name;

        public TabRefreshEvent(String name) {
            this.name = name;
        }

        public static void send(String name) {
            EventBus.getDefault().post(new TabRefreshEvent(name));
        }
    }

    /**
     * Shows (action 1) or hides (action 2) the keyboard embedded in MainA.
     */
    public static class EmbeddedKeyboardEvent {
        public static final int ACTION_SHOW = 1;
        public static final int ACTION_HIDE = 2;

        public final int action;

        public EmbeddedKeyboardEvent(int action) {
            this.action = action;
        }

        public static void showEmbeddedKeyboard() {
            EventBus.getDefault().post(new EmbeddedKeyboardEvent(ACTION_SHOW));
        }

        public static void hideEmbeddedKeyboard() {
            EventBus.getDefault().post(new EmbeddedKeyboardEvent(ACTION_HIDE));
        }
    }
}
