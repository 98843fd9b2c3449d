/*
 * Groups three integer status codes, 1 to 3, as constants on a source-retention annotation type.
 */
package com.qualavel.client.ui.activity.cash2yuan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface TwoStatus {
    int CASHSTATUS_UNFINISHED = 1;
    int CASHSTATUS_UNCASH = 2;
    int CASHSTATUS_ALL_FINISHED = 3;
}
