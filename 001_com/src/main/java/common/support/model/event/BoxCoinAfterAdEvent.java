package common.support.model.event;

/**
 * Posted after the coins of an opened gold box were claimed behind an ad; the typing page then
 * drops the box bubble it showed.
 */
public class BoxCoinAfterAdEvent {
}
