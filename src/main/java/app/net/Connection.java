/*
 * Pairs one packet with its target client and records how delivery is going.
 */
package app.net;

/**
 * A packet waiting in SocketManager.pending for its client.
 * state: 0 = waiting for the next attempt, 1 = the last attempt failed, 2 = delivered.
 */
public final class Connection {
    public ClientInfo client;
    public Packet packet;
    public int state;
}
