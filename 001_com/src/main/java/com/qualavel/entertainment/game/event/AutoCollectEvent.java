/*
 * Carries no data; the event's class alone is the signal.
 */
package com.qualavel.entertainment.game.event;

public class AutoCollectEvent {
}
