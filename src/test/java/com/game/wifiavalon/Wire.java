/*
 * Sits between the app's SocketManager and its scene, queueing each incoming packet before passing
 * it on, so a test can wait for a given opCode. send() plays the other phone by writing raw packet
 * bytes to port 9907, and outbox() copies every outgoing Connection into a queue.
 */
package com.game.wifiavalon;

import app.net.Connection;
import app.net.MessageListener;
import app.net.Packet;
import app.net.SocketManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The other phone, played over loopback with the project's own Packet code. Both phones listen
 * on TCP 9907, so in one process what the app sends to 127.0.0.1 comes back to its own
 * SocketManager: the Wire sits in front of the scene there, keeps every packet and hands it on.
 */
final class Wire implements MessageListener {
    final MessageListener scene;
    final LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<>();

    /**
     * Keeps the listener that is set now and takes its place, so a listener set on the socket
     * afterwards would bypass the Wire.
     */
    Wire(SocketManager socket) {
        scene = socket.listener;
        socket.listener = this;
    }

    @Override
    public void onPacket(Packet packet, int senderId) {
        received.add(packet);
        scene.onPacket(packet, senderId);
    }

    @Override
    public void onClose() {
        scene.onClose();
    }

    /** Waits, pumping the phone, for the next packet with this opCode. */
    Packet next(Phone phone, int opCode) {
        Packet[] found = new Packet[1];
        phone.await(() -> {
            // This drains the queue, so packets with other opCodes are polled and dropped, and a
            // later next() for those codes will not see them.
            for (Packet p; (p = received.poll()) != null; ) {
                if (p.opCode == opCode) { found[0] = p; return true; }
            }
            return false;
        }, 10000);
        // Null if no matching packet arrived before the 10000 limit.
        return found[0];
    }

    static void send(Packet packet) throws IOException {
        send(packet, "127.0.0.1");
    }

    /** Sends from another loopback address (say 127.0.0.2): the app takes that for another host. */
    static void send(Packet packet, String from) throws IOException {
        // Binds the local end to the from address on a free port, so the app sees the connection
        // come from there. Closing the socket after the write ends the stream.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 9907, InetAddress.getByName(from), 0);
             OutputStream out = socket.getOutputStream()) {
            out.write(packet.toBytes());
        }
    }

    /**
     * Everything the app queues for sending from now on, in order (each Connection says to whom).
     * Call it before the socket starts: it swaps in a pending map that keeps a copy of each put.
     */
    static LinkedBlockingQueue<Connection> outbox(SocketManager socket) {
        LinkedBlockingQueue<Connection> queued = new LinkedBlockingQueue<>();
        // The queue keeps the order of the put calls, while the map orders by key. Putting
        // anything but a Connection throws ClassCastException at the cast.
        socket.pending = new ConcurrentSkipListMap<Object, Object>() {
            @Override
            public Object put(Object key, Object value) {
                queued.add((Connection) value);
                return super.put(key, value);
            }
        };
        return queued;
    }
}
