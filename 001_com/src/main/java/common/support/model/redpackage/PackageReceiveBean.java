/*
 * Serializable red packet state with public fields. Ints default to 0, so a missing receiveStatus
 * reads as still filling, and ticket is kept as text.
 */
package common.support.model.redpackage;

import java.io.Serializable;

/**
 * State of the keyboard's lucky red packet: receiveStatus 0 while it is still filling (gray icon),
 * otherwise ready; doubleNum is the multiplier shown as "xN"; receiveResult 1 when a claim paid
 * coin coins.
 */
public class PackageReceiveBean implements Serializable {
    public int receiveStatus;
    public int doubleNum;
    public int receiveResult;
    public int coin;
    public long balance;
    public String ticket;
}
