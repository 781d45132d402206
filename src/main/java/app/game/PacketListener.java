/*
 * Lets a MulticastNode hand over each packet it receives; RoomScene implements it for the room
 * search.
 */
package app.game;

import app.net.Packet;

/**
 * Receives the UDP packets of a MulticastNode in mode 0. It is called on the node's receive thread,
 * with the sender's address as text.
 */
public interface PacketListener {
    void onPacketReceived(Packet p, String ip);
}
