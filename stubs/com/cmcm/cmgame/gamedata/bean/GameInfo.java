// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): one game of the SDK's catalogue.
package com.cmcm.cmgame.gamedata.bean;

public class GameInfo {

    private String gameId;
    private String name;
    private String iconUrlSquare;

    public GameInfo(String gameId, String name, String iconUrlSquare) {
        this.gameId = gameId;
        this.name = name;
        this.iconUrlSquare = iconUrlSquare;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrlSquare() {
        return iconUrlSquare;
    }
}
