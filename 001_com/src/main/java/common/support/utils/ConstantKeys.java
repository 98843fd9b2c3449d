/*
 * Shared string constants: mostly screen route paths, plus two extra-data key names and two app
 * URI strings.
 */
package common.support.utils;

public class ConstantKeys {

    /**
     * IS_ROUTE_INTERCEPT and AFTER_LOGIN_TO_ROUTE are key names rather than paths; every other
     * value except the two schema strings starts with '/'.
     */
    public static final String IS_ROUTE_INTERCEPT = "is_route_intercept";

    public static final String AFTER_LOGIN_TO_ROUTE = "after_login_to_route";

    /**
     * Each path is a literal string and is not built from any other constant, so an edit changes
     * only that one screen's value.
     */
    public static final String ACITIVTY_ACCOUNT_SETTING = "/inputmethod/account/setting";

    /**
     * 设置页面
     */
    public static final String ACITIVTY_SETTING = "/inputmethod/setting";

    public static final String ACTIVITY_SIGNDETAIL_WEB = "/combusiness/signdetail";
    /**
     * 自定义webview
     */
    public static final String ACTIVITY_SYSTEM_WEBVIEW = "/combusiness/system_webview";

    public static final String ACITIVTY_ASSIST_OPENHINT = "/inputmethod/assist/openhint";

    public static final String ACTIVITY_MESSAGE_BOX = "/account/messagebox";

    /**
     * 意见反馈
     */
    public static final String ACITIVTY_FEEDBACK = "/business/setting/feedback";

    /**
     * 提现记录
     */
    public static final String ACITIVTY_CASHLIST = "/buissness/cashlist";

    /**
     * 快币页面
     */
    public static final String ACITIVTY_COIN_DETAIL = "/account/coindetail";


    public static final String ACTIVITY_CANCELLATION_NOTICE = "/account/cancellationnotice";

    public static final String ACITIVTY_ABOUT = "/account/setting/about";

    public static final String ACTIVITY_BIND_INVITECODE = "/account/bindinvitecode";

    public static final String ACITIVTY_SUPER_COIN_SETTING = "/inputmethod/supercoin";

    public static final String ACITIVTY_PERMISSION_GUIDE = "/inputmethod/permission/guide";

    public static final String ACITIVTY_TASK_WEBVIEW = "/combusiness/webview";

    /**
     * 主页
     */
    public static final String ACTIVITY_MAIN = "/main/index";
    public static final String ACTIVITY_EDIT_USERINFO = "/account/edituserinfo";

    /**
     * 做心情页
     */
    public static final String ACTIVITY_EMOTION_MAKE_ROUTE = "/expression/emotion/route";


    /**
     * 相册做心情页
     */
    public static final String ACTIVITY_EMOTION_ALBUM = "/expression/emotion/album";

    /**
     * 制作详情页
     */
    public static final String ACTIVITY_EMOTION_SINGLE = "/express/emotion/single";

    /**
     * This path and ACTIVITY_EMOTION_SINGLE above start with /express/, while the other emotion
     * screens use /expression/.
     */
    public static final String ACTIVITY_EMOTION_DETAIL = "/express/emotion/detail";


    /**
     * 我的制作列表页
     */
    public static final String ACTIVITY_EMOTION_BROWSE = "/expression/emotion/browse";

    /**
     * The sign screens do not share a group segment: this one is /sign/detail, while
     * ACTIVITY_SIGNDETAIL_WEB is /combusiness/signdetail.
     */
    public static final String ACTIVITY_SIGN_DETAIL = "/sign/detail";
    public static final String ACITIVTY_CARRY_CASH = "/business/cash/carry";

    public static final String ACITIVTY_DSPEEDCARD = "/main/dspeedcard";

    /**
     * 登录
     */
    public static final String ACITIVTY_LOGIN = "/account/login";

    public static final String ACITIVTY_TRANSPARENT = "/main/transparent";
    public static final String KEYBOARD_SHARE_TRANSPARENT = "/keyboard/share";

    public static final String ACITIVTY_WXENTRY = "/main/wxentry";
    public static final String ACITIVTY_ROUTER = "/main/router";
    /**
     * The cash screens use /business/cash and /business/cash/carry, while ACITIVTY_CASHLIST uses
     * /buissness/cashlist; each is matched as written.
     */
    public static final String ACITIVTY_CASH = "/business/cash";

    public static final String ACITIVTY_BIND_MOBILE = "/bind/mobile";

    public static final String ACITIVTY_HELPER = "/setting/helper";

    public static final String ACITIVTY_HELPER_ITEM = "/setting/helper/item";

    public static final String ACITIVTY_EXPRESSION_GUIDE = "/main/expression/guide";

    public static final String ACITIVTY_KEYBOARD_PERMISSION = "/main/keyboard/permission";
    /**
     * A full URI with scheme and host, unlike the slash paths around it.
     */
    public static final String SCHEMA_FT_MAIN = "qualavel://app/main";
    /**
     * Marked deprecated, so the compiler warns at each use; SCHEMA_FT_MAIN is the main URI that is
     * not deprecated.
     */
    @Deprecated
    public static final String SCHEMA_MAIN = "qualavel_fast://app/main";
    /**
     * A separate main-screen path from ACTIVITY_MAIN's /main/index.
     */
    public static final String FAST_MAIN = "/main/fastindex";

    public static final String ACTIVITY_GANE_TT = "/entertainment/ttgame";
    public static final String ACTIVITY_WEB_GAME = "/web/game";

    public static final String ACTIVITY_COLLECT = "/collect/my";


}
