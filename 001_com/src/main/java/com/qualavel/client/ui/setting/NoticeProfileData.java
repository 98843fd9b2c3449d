/*
 * The profile sits under data. notificationStatus is a boxed Integer, so check it for null before
 * comparing it with 1, because unboxing null throws.
 */
package com.qualavel.client.ui.setting;

import common.support.model.BaseResponse;

/**
 * Answer of the device profile request: notificationStatus 1 when push notices are on.
 */
public class NoticeProfileData extends BaseResponse {
    public Profile data;

    public static class Profile {
        public Integer notificationStatus;
    }
}
