/*
 * Serializable user record parsed from JSON, read through getters and written back by setters. It
 * nests the coin account, the bound accounts and the activity status.
 */
package common.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user as the login / user-info requests return it. UserUtils.saveUserData stores it.
 * userBirthday is a time in milliseconds, 0 when unset.
 */
public class LoginData implements Serializable {
    /**
     * A long, since user ids may exceed the int range.
     */
    private long id;
    /**
     * Session token of the logged-in user.
     */
    private String token;
    private String name;
    private String portrait;
    private String mobile;
    private LoginAccountItem account;
    private String inviterCode;
    private String inviter;
    /**
     * An int flag, not a boolean; 0 is also the value when it is missing.
     */
    private int canBeInvited;
    /**
     * Type ActivitiesStatus is parsed along with the rest of the record.
     */
    private ActivitiesStatus activity;
    /**
     * Bound payout accounts; may be null or empty when none are bound.
     */
    private List<BindsInfo> binds;
    /**
     * Gender as an int code; 0 is also the default.
     */
    private int userGender;
    /**
     * Check for 0 before formatting. Any other value is epoch milliseconds, so 86400000 is one day
     * after the epoch.
     */
    private long userBirthday;
    /**
     * The fee as text; parse it before comparing.
     */
    private String usernameUpdateFee;
    private boolean canCashWithdraw;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public LoginAccountItem getAccount() {
        return account;
    }

    public void setAccount(LoginAccountItem account) {
        this.account = account;
    }

    public String getInviterCode() {
        return inviterCode;
    }

    public void setInviterCode(String inviterCode) {
        this.inviterCode = inviterCode;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public int getCanBeInvited() {
        return canBeInvited;
    }

    public void setCanBeInvited(int canBeInvited) {
        this.canBeInvited = canBeInvited;
    }

    public ActivitiesStatus getActivity() {
        return activity;
    }

    public void setActivity(ActivitiesStatus activity) {
        this.activity = activity;
    }

    public List<BindsInfo> getBinds() {
        return binds;
    }

    public void setBinds(List<BindsInfo> binds) {
        this.binds = binds;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public long getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(long userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUsernameUpdateFee() {
        return usernameUpdateFee;
    }

    public void setUsernameUpdateFee(String usernameUpdateFee) {
        this.usernameUpdateFee = usernameUpdateFee;
    }

    /**
     * Whether the user may cash out now (shows the "can cash" mark on the me page).
     */
    public boolean canCashWithdraw() {
        return canCashWithdraw;
    }

    public void setCanCashWithdraw(boolean canCashWithdraw) {
        this.canCashWithdraw = canCashWithdraw;
    }
}
