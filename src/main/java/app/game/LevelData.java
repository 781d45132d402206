/*
 * Holds one game page as plain data. The Vectors are raw, so each reader casts elements itself:
 * Integer from roles and IconState from items.
 */
package app.game;

import java.util.Vector;

/**
 * One page of game state that the host sends to a client in packet kind 3. mode picks the page
 * GameScene shows. roles holds the roles in play as Integer, and items holds IconState.
 */
public final class LevelData {
    public int mode;
    public int round;
    public int leftCount;
    public int rightCount;
    public int approveCount;
    public int rejectCount;
    public int team;
    public int successCount;
    public int failCount;
    public Vector roles;
    public Vector items;
}
