// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): told when a game is opened.
package com.cmcm.cmgame;

public interface IGameClickCallback {
    void gameClickCallback(String gameName, String gameId);
}
