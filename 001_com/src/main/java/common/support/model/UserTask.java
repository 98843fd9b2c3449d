package common.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * A coin task as the server describes it (task lists, tab icons, banners, pop configs). It travels
 * between screens through Bundle.putSerializable("key_h5_object", ...), and whole lists of it are
 * handed back to H5 pages as JSON, so it keeps every field of the server's task object.
 */
public class UserTask implements Serializable {
    public int id;
    public int type;
    public int mode;
    public String icon;
    public String image;
    public String name;
    public String description;
    public String smallImage;
    public String greyLogo;
    public int channel;
    public int countLimit;
    public int dailyCountLimit;
    public String url;
    public String buttonName;
    public int rank;
    public long expirationTime;
    public String code;
    public String remark;
    public List<TaskEvent> events;
    public int isFullScreen;
    public int category;
    public long attendCount;
    public String extShow;
    public int finshNum;
    public int coin;
    /**
     * The user's state of the task: 1 to do, 2 coins to claim.
     */
    public int status;
    /**
     * Package name of the app a download task installs.
     */
    public String packageName;
    /**
     * Source of a promoted app ("1": downloaded by the app, "2": TongWan).
     */
    public String apkSource;
    /**
     * Where the task was opened from; reported with the task's page events.
     */
    public String form;
    /**
     * 1: the task's web page shows a back button.
     */
    public int isBackButton;
}
