/*
 * Pairs a video event code with the tracking URLs reported for it.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

import java.util.List;

public class DevilFishVideoTracker {

    public int event;
    public List<String> imp;
}
