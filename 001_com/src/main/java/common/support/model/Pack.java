/*
 * Describes one package entry with an id, a term limit, a prize, an open flag and two separate
 * status ints; the class is serializable.
 */
package common.support.model;

import java.io.Serializable;

public class Pack implements Serializable {
    /**
     * openPackage is a boolean kept apart from openStatus, and nothing here keeps the two in step,
     * so each must be set on its own.
     */
    private boolean openPackage;
    private int id;
    private int termLimit;
    private int prize;
    /**
     * normalStatus and openStatus are independent ints that read 0 until set.
     */
    private int normalStatus;
    private int openStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTermLimit() {
        return termLimit;
    }

    public void setTermLimit(int termLimit) {
        this.termLimit = termLimit;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public boolean isOpenPackage() {
        return openPackage;
    }

    public void setOpenPackage(boolean openPackage) {
        this.openPackage = openPackage;
    }

    public int getNormalStatus() {
        return normalStatus;
    }

    public void setNormalStatus(int normalStatus) {
        this.normalStatus = normalStatus;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }
}
