/*
 * Implementers receive packets already tied to a sender id rather than an address.
 */
package app.net;

/**
 * Receives what SocketManager reads on port 9907. onPacket runs on the accept thread with the id
 * SocketManager gave the sending host. onClose is called when the port cannot be bound.
 */
public interface MessageListener {
    void onPacket(Packet p, int senderId);

    void onClose();
}
