package app.game;

import java.util.Vector;

/**
 * One page of game state that the host sends to a client in packet kind 3. mode picks the page
 * GameScene shows. tileTypes holds the roles in play as Integer, and items holds IconState.
 */
public final class LevelData {
    public int mode;
    public int round;
    public int leftCount;
    public int rightCount;
    public int twoTotal;
    public int threeTotal;
    public int requestKind;
    public int oneKindCount;
    public int secondKindCount;
    public Vector tileTypes;
    public Vector items;
}
