/*
 * Click target: url first, fallback if nothing opens it, plus click trackers.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

import java.util.List;

public class DevilFishLink {

    public String url;
    public String fallback;
    public List<String> clicktrackers;

}
