/*
 * Runs a TCP listener on port 9907 and queues outgoing packets. start launches the accept loop in
 * run and a SendTask that is handed the pending map, which queuePacket fills. Each accepted
 * connection is mapped to a ClientInfo by remote address. One frame is read by readPacket, the
 * result goes to listener with the client's id, and the connection is closed. stop ends the loop
 * by closing the server socket and clears the maps. clients, sessions, pending and headerBuffer
 * must be assigned before start.
 */
package app.net;

import app.game.IconState;
import app.game.LevelData;
import app.ui.ByteReader;
import app.msg.MessagePool;
import app.util.ByteUtil;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class SocketManager implements Runnable {
    public ServerSocket serverSocket;
    public MessageListener listener;
    public ConcurrentSkipListMap pending;
    public boolean running;
    public SendTask writer;
    /**
     * Reused by readPacket for every frame header, so it needs at least 4 bytes.
     */
    public byte[] headerBuffer;
    public ConcurrentSkipListMap sessions;
    public ConcurrentSkipListMap clients;
    // Far above the largest frame a room sends (ten players with their names).
    private static final int MAX_PACKET_SIZE = 64 * 1024;

    public void queuePacket(Packet packet) {
        int senderId = packet.senderId;
        // Packets for ids without a ClientInfo are dropped without notice; put replaces any
        // Connection already stored under that id.
        ClientInfo client = (ClientInfo) this.clients.get(senderId);
        if (client != null) {
            Connection conn = new Connection();
            conn.client = client;
            conn.packet = packet;
            this.pending.put(senderId, conn);
        }
    }


    public void broadcast() {
        Packet packet = MessagePool.obtain(2);
        // Sessions whose id has no ClientInfo are skipped by queuePacket.
        Iterator iterator = this.sessions.values().iterator();

        while (iterator.hasNext()) {
            ClientSession session = (ClientSession) iterator.next();
            packet.senderId = session.id;
            this.queuePacket(packet);
        }

    }

    public ClientInfo clientFor(Socket socket) {
        // Matching is by host address only, so connections from the same host share one id,
        // including the id 1 entry that GameScreen registers for its host.
        String address = socket.getInetAddress().getHostAddress();
        ConcurrentSkipListMap clients = this.clients;

        for (Iterator iterator = clients.values().iterator(); iterator.hasNext(); ) {
            ClientInfo client = (ClientInfo) iterator.next();
            if (client.address.equals(address)) {
                return client;
            }
        }

        ClientInfo newClient = new ClientInfo();
        newClient.address = address;
        // Assign the first free id, starting at 2
        int newId = 2;
        // Example: with ids 1, 2 and 3 taken, the result is 4. The newId >= 0 test stops the
        // search if the counter wraps past Integer.MAX_VALUE.
        while (newId >= 0 && clients.get(newId) != null) {
            newId++;
        }

        newClient.id = newId;
        clients.put(newId, newClient);
        return newClient;
    }

    /**
     * A frame is a 4-byte length followed by that many body bytes. Returns null if the stream ends
     * inside the header or body, or if the length is zero, negative or over MAX_PACKET_SIZE. The
     * body starts with opCode, senderId and kind, then fields that depend on kind.
     */
    public Packet readPacket(BufferedInputStream in) throws IOException {
        int offset = 0;
        int size = -1;

        // Read 4-byte header
        while (true) {
            // read may return fewer than 4 bytes, so the loop keeps reading until the header is
            // full. If the stream ends first, size stays -1 and the check below returns null.
            if (offset >= 4) {
                size = ByteUtil.getInt(0, this.headerBuffer);
                break;
            }
            int n = in.read(this.headerBuffer, offset, 4 - offset);
            if (n == -1) break;
            offset += n;
        }

        if (size <= 0 || size > MAX_PACKET_SIZE) {
            return null;
        }


        ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
        // Each read takes at most 4096 bytes and never goes past size, so bytes after this frame
        // stay in the stream. Example: size 10000 takes at least three reads.
        byte[] chunk = new byte[4096];
        int totalRead = 0;
        int n = 0;
        while (totalRead < size) {
            n = in.read(chunk, 0, Math.min(chunk.length, size - totalRead));
            if (n == -1) {
                break;
            }
            bodyStream.write(chunk, 0, n);
            totalRead += n;
        }
        // n is -1 only when the stream ended before size bytes arrived; a complete body ends with
        // a positive n.
        if (n == -1) {
            Log.v("TEST", "SocketManager readData len:" + totalRead + " size:" + size);
            return null;
        }
        byte[] body = bodyStream.toByteArray();

        Packet packet = new Packet();
        ByteReader reader = new ByteReader(0);
        reader.buffer = body;
        reader.position = 0;

        packet.opCode = reader.readInt();
        packet.senderId = reader.readInt();
        int type = reader.readInt();
        packet.kind = type;

        // Kinds other than 1 to 5 return a packet with only the three header ints set.
        if (type == 1) {
            packet.label = reader.readString();
            packet.value = reader.readInt();

        } else if (type == 2) {
            // evilCount is read before goodCount; the sender must write them in this order.
            packet.evilCount = reader.readInt();
            packet.goodCount = reader.readInt();
            packet.readEntries(reader);
            packet.items = new Vector<IconState>();
            int count = reader.readInt();
            // Each item holds four ints, so at least 16 bytes. A count that the remaining body
            // cannot hold is rejected before the loop; for example, 1000 items need 16000 bytes.
            if (!fitsInBody(reader, count, 16)) {
                return null;
            }
            for (int i = 0; i < count; i++) {
                IconState item = new IconState();
                item.id = reader.readInt();
                item.kind = reader.readInt();
                item.tileId = reader.readInt();
                item.color = reader.readInt();
                item.label = reader.readString();
                packet.items.add(item);
            }
        } else if (type == 3) {

            packet.readEntries(reader);
            packet.body = new LevelData();
            packet.body.team = reader.readInt();
            packet.body.mode = reader.readInt();
            packet.body.round = reader.readInt();
            packet.body.leftCount = reader.readInt();
            packet.body.rightCount = reader.readInt();
            packet.body.approveCount = reader.readInt();
            packet.body.rejectCount = reader.readInt();
            packet.body.successCount = reader.readInt();
            packet.body.failCount = reader.readInt();
            Vector values = new Vector();
            int valueCount = reader.readInt();
            if (!fitsInBody(reader, valueCount, 4)) {
                return null;
            }
            for (int i = 0; i < valueCount; i++) {
                values.add(reader.readInt());
            }
            packet.body.roles = values;
            Vector icons = new Vector();
            int iconCount = reader.readInt();
            // Each icon holds eight ints, so at least 32 bytes.
            if (!fitsInBody(reader, iconCount, 32)) {
                return null;
            }
            for (int i = 0; i < iconCount; i++) {
                IconState iconState = new IconState();
                iconState.id = reader.readInt();
                iconState.kind = reader.readInt();
                iconState.tileId = reader.readInt();
                iconState.color = reader.readInt();
                iconState.state = reader.readInt();
                iconState.vote = reader.readInt();
                iconState.questCard = reader.readInt();
                iconState.seenRole = reader.readInt();
                iconState.label = reader.readString();
                icons.add(iconState);
            }
            packet.body.items = icons;

        } else if (type == 4) {
            packet.value = reader.readInt();
            packet.label = reader.readString();
            packet.vote = reader.readInt();

        } else if (type == 5) {
            packet.value = reader.readInt();
            packet.label = reader.readString();
            packet.questCard = reader.readInt();
        }

        return packet;
    }

    private static boolean fitsInBody(ByteReader reader, int count, int minBytesEach) {
        // Long arithmetic keeps count times size from overflowing: count 2^28 times 32 is 2^33,
        // past int range. A negative count passes, and its loop reads nothing.
        long remaining = (long) reader.buffer.length - reader.position;
        return (long) count * minBytesEach <= remaining;
    }

    public void start() {
        // running is set before the accept thread starts, because run exits at once when it is
        // false.
        this.running = true;
        Thread thread = new Thread(this);
        thread.start();
        this.writer = new SendTask();
        this.writer.running = false;
        this.writer.target = this;
        this.writer.payload = this.pending;
        Thread sendThread = new Thread(this.writer);
        sendThread.start();
    }

    public void stop() {
        if (this.running) {
            this.running = false;

            try {

                if (this.serverSocket != null) {
                    // Closing the server socket makes a blocked accept throw, so run's loop wakes
                    // up, sees running false and ends.
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.v("TEST", "SocketManager stop e:" + e);
            }

        }

        if (this.writer != null) {
            this.writer.running = false;
        }
        // The maps are cleared even when the manager was not running.
        this.clients.clear();
        this.sessions.clear();
        this.pending.clear();
    }

    @Override
    public void run() {
        this.serverSocket = null;
        try {
            // If binding fails, the listener's onClose is called and the loop below returns at
            // once on the null socket.
            this.serverSocket = new ServerSocket(9907);
        } catch (IOException e) {
            Log.v("TEST", "SocketManager serverSocket e:" + e.toString());
            this.listener.onClose();
        }

        while (this.running) {
            if (this.serverSocket == null) {
                return;
            }
            Socket client = null;
            BufferedInputStream guardedInputStream = null;
            OutputStream out = null;
            try {
                client = this.serverSocket.accept();
                guardedInputStream =
                        new BufferedInputStream(client.getInputStream());
                out = new DataOutputStream(client.getOutputStream());
                // The sender is registered before any data is read, so a connection that sends
                // nothing still gets an id.
                ClientInfo clientInfo = this.clientFor(client);
                int senderId = clientInfo.id;
                Packet inPacket = this.readPacket(guardedInputStream);
                if (inPacket != null) {
                    // onPacket runs on this accept thread.
                    listener.onPacket(inPacket, senderId);
                }
            } catch (IOException | RuntimeException e2) {
                e2.printStackTrace();
                Log.v("TEST", "SocketManager run e:" + e2.toString());
            } finally {
                try {
                    if (guardedInputStream != null) {
                        guardedInputStream.close();
                    }

                    if (out != null) {
                        out.close();
                    }
                    if (client != null) {
                        client.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


}
