/*
 * Holds a single twoStatus int, which reads 0 until setTwoStatus is called.
 */
package common.support.model;

public class ActivitiesStatus {

    private int twoStatus;

    public int getTwoStatus() {
        return twoStatus;
    }

    public void setTwoStatus(int twoStatus) {
        this.twoStatus = twoStatus;
    }
}
