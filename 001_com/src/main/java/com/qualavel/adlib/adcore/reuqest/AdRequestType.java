/*
 * Source-only int constants marking whether a request loads a feed or splash ad.
 */
package com.qualavel.adlib.adcore.reuqest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdRequestType {
     int REQUEST_TYPE_FEED = 0;
     int REQUEST_TYPE_SPLASH = 1;
}
