/*
 * Plain bean built in code from the SDK's own game info rather than from server JSON. The grid
 * reads gameId to start a game and the name and icon to draw it.
 */
package common.support.model;

/**
 * One cell of the entertainment game grid, filled from the game SDK's own game info.
 */
public class GameBean {
    /**
     * SDK game id, matching CsjGameListBean.gameId for the same game.
     */
    private String gameId;
    private String gameName;
    private String iconUrl;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
