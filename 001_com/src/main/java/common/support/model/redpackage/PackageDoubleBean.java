/*
 * Plain result with public fields; with coin 50 and doubleNum 2, the pop shows 50 x 2.
 */
package common.support.model.redpackage;

/**
 * Result of doubling the keyboard's red packet: coin of the packet, doubleNum its multiplier (the
 * pop shows coin x doubleNum) and the new balance.
 */
public class PackageDoubleBean {
    public int coin;
    public int doubleNum;
    public long balance;
}
