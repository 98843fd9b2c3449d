package common.support.model.banner;

import java.io.Serializable;
import java.util.List;

import common.support.model.UserTask;

/**
 * id is a String while type is an int; tasks stays null until assigned. type 3 opens url in the web page, 4 opens
 * nothing, 5 is the phone-recharge entry, any other type runs the first of its tasks.
 */
public class BannerData implements Serializable {
    public String id;
    public int type;
    public String title;
    public String subTitle;
    public String cover;
    public String url;
    public List<UserTask> tasks;
}
