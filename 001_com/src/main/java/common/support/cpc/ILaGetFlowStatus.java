/*
 * Single-method callback that receives the status as a plain int.
 */
package common.support.cpc;

/**
 * Receives the floating window (ad background) switch status read by SPAdUtils.
 */
public interface ILaGetFlowStatus {
    void onFlowStatus(int switchStatus);
}
