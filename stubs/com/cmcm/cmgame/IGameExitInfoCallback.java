// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): told when a game is left.
package com.cmcm.cmgame;

public interface IGameExitInfoCallback {
    void gameExitInfoCallback(String gameId);
}
