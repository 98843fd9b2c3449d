package com.fennetec.ui.album;

/**
 * EventBus event: the user's collected memes changed, lists of them load again.
 */
public class EmotionCollectRefreshEvent {
}
