/*
 * Holds five string values, each reached only through its own getter and setter pair. Nothing is
 * validated, and setting a value replaces the old one, null included.
 */
package common.support.model.cpc;

/**
 * Accessor names mirror the underscored field names, so renaming a field should also rename its
 * getter and setter.
 */
public class CPCQkUserId {

    private String dc;
    private String tkid;
    private String qk_user_id;
    private String adslotid;
    private String award_type;


    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public String getTkid() {
        return tkid;
    }

    public void setTkid(String tkid) {
        this.tkid = tkid;
    }

    public String getQk_user_id() {
        return qk_user_id;
    }

    public void setQk_user_id(String qk_user_id) {
        this.qk_user_id = qk_user_id;
    }

    public String getAdslotid() {
        return adslotid;
    }

    public void setAdslotid(String adslotid) {
        this.adslotid = adslotid;
    }

    /**
     * award_type is kept as text; nothing here parses or checks it, so any numeric meaning is left
     * to the caller.
     */
    public String getAward_type() {
        return award_type;
    }

    public void setAward_type(String award_type) {
        this.award_type = award_type;
    }
}
