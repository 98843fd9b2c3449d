/*
 * Pairs an hours int with a showCoin amount; both read 0 unset.
 */
package common.support.model.response.home;

import java.io.Serializable;

public class TimeConfig implements Serializable {
    public int hours;
    public int showCoin;
}
