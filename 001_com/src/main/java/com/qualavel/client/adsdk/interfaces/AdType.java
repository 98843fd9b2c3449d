/*
 * Source-retained int codes for ad formats; ProbabilityUtil.isContainAdType compares these numbers
 * as text against each pool's adType list.
 */
package com.qualavel.client.adsdk.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
    int AD_POPWINDOW = 1;
    int AD_VIDEO = 2;
    int AD_SLICE = 3;
}
