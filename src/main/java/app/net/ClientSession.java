/*
 * Serves as a plain record for both players and found rooms. RoomScene fills id, name, playerColor
 * and token from a host's answer.
 */
package app.net;

/**
 * A player in a room, or a saved room in GameBean.rooms. token is the server address of a saved
 * room and stays null otherwise.
 */
public final class ClientSession {
    public int id;
    public String name;
    public int playerColor;
    public String token;
}
