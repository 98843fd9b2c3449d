/*
 * Plain holder. overTimes only compares with elapsedRealtime values from the same boot.
 */
package common.support.fwindow;

/**
 * The saved red-packet countdown (KbvStorage): which activity, and when its countdown ends on
 * the SystemClock.elapsedRealtime clock.
 */
public class KbRedBean {
    public int timeId;
    public long overTimes;
}
