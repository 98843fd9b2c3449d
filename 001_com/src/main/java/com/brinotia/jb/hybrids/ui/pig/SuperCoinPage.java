/*
 * The member id is fixed when the object is built: the logged-in user's id, otherwise null.
 */
package com.brinotia.jb.hybrids.ui.pig;

import common.support.utils.UserUtils;

/**
 * Parameters of the ad SDK's super-coin page, sent to it as JSON (field names are the JSON keys):
 * the user it grants to.
 */
public class SuperCoinPage {
    public String memberid = UserUtils.isLogin() ? UserUtils.getUserId() : null;
}
