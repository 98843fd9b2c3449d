/*
 * Carries three string ids through plain getters and setters; nothing is validated or converted, a
 * setter simply overwrites its field, and null is stored as given.
 */
package common.support.model.cpc;

/**
 * Plain string holder; each field stays null until its setter runs.
 */
public class CPCMemberId {

    private String dc;
    private String tkid;
    private String memberid;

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

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }
}
