/*
 * Groups the answers one user submits for one game: a game id, a user id and a list of GameAns
 * entries.
 */
package com.evnoza.req.param;

import java.util.ArrayList;
import java.util.List;

public class GameAnsData {
    private String GameId;
    private String UserId;
    /**
     * Starts as an empty list, so getGameAns on a new object returns an empty list rather than
     * null. setGameAns replaces it with whatever is passed, null included.
     */
    private List<GameAns> GameAns = new ArrayList<GameAns>();
    
    
    public String getGameId() {
        return GameId;
    }
    public void setGameId(String gameId) {
        GameId = gameId;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    public List<GameAns> getGameAns() {
        return GameAns;
    }
    public void setGameAns(List<GameAns> gameAns) {
        GameAns = gameAns;
    }
    @Override
    public String toString() {
	return "GameAnsData [GameId=" + GameId + ", UserId=" + UserId + ", GameAns=" + GameAns + "]";
    }
    
}
