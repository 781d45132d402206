/*
 * Runs one UDP node that acts either as a client (mode 0) or as a host (any other mode), with one
 * MulticastSocket shared between a receiving thread in run and the Handler callback handleMessage.
 * run blocks on socket.receive and parses each datagram. The client hands each parsed Packet to
 * its PacketListener. The host passes the sender's address of any datagram with opCode 7 to the
 * handler as message 2, and handleMessage answers it. Outgoing datagrams go to port 19907, either
 * to the broadcast address found by initBroadcast or straight to one peer. socket must be set
 * before run or stop, and listener must fit the mode.
 */
package app.net;

import app.game.PacketListener;
import app.msg.MessagePool;
import app.util.ByteUtil;
import com.game.core.GameBean;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public final class MulticastNode implements Runnable, Handler.Callback {
    /**
     * 0 selects the client branch in run, stop and handleMessage, and every other value selects
     * the host branch.
     */
    public final int mode;
	public Object listener;//PacketListener in mode 0, GameBean in mode 1
    /**
     * Shared by the receive loop and every send, and closed by stop.
     */
    public MulticastSocket socket;
	/**
	 * Receives message 2 from the host receive loop, and stop quits its looper.
	 */
	public Handler handler;
    /**
     * run sets this to true and stop sets it to false; volatile lets the receiving thread see
     * stop's write.
     */
    public volatile boolean running = false;
    /**
     * Stays null until initBroadcast finds an interface with a broadcast address, and both send
     * paths check it first.
     */
    public InetAddress broadcastAddress=null;

    public MulticastNode(int i) {
        this.mode=i;
    }
    
    // keeps the broadcast address of the last interface that has one
    public final void initBroadcast() {
        // The switch has only a default branch, so every mode runs the same lookup.
        switch(mode){
        default:
        	try {
                Enumeration<NetworkInterface> networkInterfaces = java.net.NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    List<InterfaceAddress> interfaceAddresses = networkInterfaces.nextElement().getInterfaceAddresses();
                    for (int i = 0; i < interfaceAddresses.size(); i++) {
                        InetAddress broadcast = interfaceAddresses.get(i).getBroadcast();
                        if (broadcast != null) {
                            this.broadcastAddress = broadcast;
                            // Only the first broadcast address of each interface is taken before
                            // moving on to the next interface.
                            break;
                        }
                    }
                }
            } catch (SocketException se) {
                // The address keeps its old value on failure, so while it is null each later send
                // retries the lookup.
                Log.v("TEST", "initBroadcast e:" + se.toString());
            }
        	return;
        }
    }

    /**
     * Broadcasts the packet to port 19907. With no broadcast address yet, it starts the lookup and
     * drops this packet without sending it, so the caller must send again. Send errors are logged
     * and swallowed, so the caller cannot tell whether the datagram left.
     */
    public void sendPacket(Packet packet) {
		InetAddress inetAddress = this.broadcastAddress;
        if (inetAddress == null) {
            initBroadcast();
            return;
        }
        byte[] bs = packet.toBytes();
        try {
        	DatagramPacket datagramPacket = new DatagramPacket(bs, bs.length, this.broadcastAddress, 19907);
        	socket.send(datagramPacket);
        	return;
        } catch (SocketException se) {
            Log.v("TEST", "sendPacket Socket:" + se.toString());
            se.printStackTrace();
            return;
        } catch (IOException ioe) {
        	Log.v("TEST", "sendPacket IO:" + ioe.toString());
            ioe.printStackTrace();
            return;
        }
    }
    
    public final void run() {
    	switch(mode){
    	case 0:
    		// One 10000-byte buffer is reused for every datagram, so the fields are copied into
    		// the Packet before the next receive overwrites them.
    		byte[] bs = new byte[10000];
            DatagramPacket datagramPacket = new DatagramPacket(bs, 10000);
            running = true;
            // A socket that stop() closed before this thread set running also ends the loop.
            while (running && !socket.isClosed()) {
                try {
                    // Blocks until a datagram arrives. When stop closes the socket this throws,
                    // the catch logs it, and the loop test then sees the closed socket and ends.
                    socket.receive(datagramPacket);
                    Packet packet = new Packet();
                    String ip=datagramPacket.getAddress().getHostAddress();
                    // The header is four 4-byte fields: length prefix at offset 0, opCode at 4,
                    // senderId at 8 and kind at 12. This is the order Packet.toBytes writes them
                    // in.
                    int i=0;
                    ByteUtil.getInt(i,bs);// length prefix
                    i+=4;
                    packet.opCode=ByteUtil.getInt(i,bs);
                    i+=4;
                    packet.senderId=ByteUtil.getInt(i,bs);
                    i+=4;
                    packet.kind=ByteUtil.getInt(i,bs);
                    i+=4;
                    // Only kind 1 has a body that this reader decodes: a label length at 16, the
                    // label from 20, then value. Other kinds reach the listener with only opCode,
                    // senderId and kind set.
                    if (packet.kind==1) {
                        int len2 = ByteUtil.getInt(i,bs);
                        i+=4;
                        // The string must fit and still leave 4 bytes for value. For example, with
                        // i at 20 in a 10000-byte datagram, len2 can be at most 9976. A bad length
                        // drops the datagram without calling the listener.
                        if (len2 < 0 || len2 > datagramPacket.getLength() - i - 4) {
                            continue;
                        }
                    	// Decodes the label with the platform default charset.
                    	packet.label=new String(bs,i,len2);
                    	i+=len2;
                        packet.value=ByteUtil.getInt(i,bs);
                    }
                    ((PacketListener) listener).onPacketReceived(packet, ip);
                } catch (IOException ioe) {
                    // A failed receive is logged and the loop goes on, so only stop or a closed
                    // socket ends it.
                    Log.v("TEST", "Client error:" + ioe.toString());
                    ioe.printStackTrace();
                }
            }
            return;
        default:
        	// The host parses the same header, but it keeps only opCode and reads the other fields
        	// only to step past them.
        	byte[] bs2 = new byte[10000];
            DatagramPacket datagramPacket2 = new DatagramPacket(bs2, 10000);
            running = true;
            while (running && !socket.isClosed()) {
                try {
                    socket.receive(datagramPacket2);
                    String ip = datagramPacket2.getAddress().getHostAddress();
                    int i=0;
                    ByteUtil.getInt(i,bs2);// length prefix
                    i+=4;
                    int opCode=ByteUtil.getInt(i,bs2);
                    i+=4;
                    ByteUtil.getInt(i,bs2);// senderId
                    i+=4;
                    int kind=ByteUtil.getInt(i,bs2);
                    i+=4;
                    if (kind == 1) {
                    	int len2 = ByteUtil.getInt(i,bs2);
                        i+=4;
                    	// The bounds rule is the same as in the client branch, but here a bad
                    	// length only skips the label, and opCode is still acted on.
                    	if (len2 >= 0 && len2 <= datagramPacket2.getLength() - i - 4) {
                    		new String(bs2,i,len2);
                    		ByteUtil.getInt(i+len2,bs2);
                    	}
                    }
                    // The sender's address goes to the handler as message 2, which handleMessage
                    // in host mode answers with a direct reply.
                    if (opCode == 7) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj=ip;
                        this.handler.sendMessage(message);
                    }
                } catch (IOException ioe) {
                    Log.v("TEST", "error:" + ioe.toString());
                    ioe.printStackTrace();
                }
            }
            return;
    	}
    }
    
    /**
     * The socket is closed whenever one is set, even before run has started. The handler's looper
     * is quit either way.
     */
    public final void stop() {
    	// Clearing running before close makes the loop end once the blocked receive throws.
    	switch(mode){
    	case 0:
    		if (this.socket != null) {
                this.running = false;
                socket.close();
            }
            if (this.handler != null) {
            	// Quitting the looper also discards any messages still queued for the handler.
            	handler.getLooper().quit();
            } else {
                Log.v("TEST", "MulticastClient handler==null");
            }
        	return;
        default:
        	if (this.socket != null) {
                this.running = false;
                this.socket.close();
            }
            if (this.handler != null) {
                this.handler.getLooper().quit();
            } else {
                Log.v("TEST", "MulticastServer handler==null");
            }
        	return;
    	}
    }

	/**
	 * Every path returns true, marking the message handled. The client acts only on message 1,
	 * broadcasting the pool's packet 7. The host broadcasts a packet 8 carrying the player's name
	 * and color for message 1, sends that same reply to one address for message 2, and broadcasts
	 * packet 10 for message 3.
	 */
	public final boolean handleMessage(Message message) {
		switch(mode){
		case 0:
			if (message.what != 1) return true;
	        Packet packet = MessagePool.obtain(7);
	        InetAddress inetAddress = this.broadcastAddress;
	        // As in sendPacket, a missing address starts the lookup and this broadcast is skipped.
	        if (inetAddress == null) {
	            this.initBroadcast();
	            return true;
	        }
	        byte[] by=packet.toBytes();
	        try {
	            DatagramPacket datagramPacket = new DatagramPacket(by, by.length, this.broadcastAddress, 19907);
	            this.socket.send(datagramPacket);
	            return true;
	        } catch (SocketException socketException) {
	            Log.v("TEST", "Client sendPacket Socket:" + socketException.toString());
	            socketException.printStackTrace();
	            return true;
	        } catch (IOException iOException) {
	            Log.v("TEST", "Client sendPacket IO:" + iOException.toString());
	            iOException.printStackTrace();
	            return true;
	        }
		default:
			int i = message.what;
	        // The cast runs before message.what is checked, so in host mode the listener must be a
	        // GameBean for every message.
	        GameBean game=(GameBean)this.listener;
	        if (i != 1) {
	        	if (i != 2) {
	        		if (i == 3) {
	        			Packet packet2 = MessagePool.obtain(10);
	                    this.sendPacket(packet2);
	                    return true;
	        		}
	        		return true;
	        	}
	        	// Message 2 carries the asking peer's address as a String, set by run. The reply
	        	// goes only to that peer, on the same port 19907 used for broadcasts.
	        	String ip=(String)message.obj;
	        	Packet reply = MessagePool.obtain(8);
	            // toBytes writes label and value only for kind 1, so the name and color reach the
	            // peer only when the pool's packet 8 has that kind.
	            reply.label = game.playerName;
	            reply.value = game.playerColor;
	            byte[] bs = reply.toBytes();
	            try {
	                this.socket.send(new DatagramPacket(bs, bs.length, new InetSocketAddress(ip, 19907)));
	            } catch (SocketException se) {
	                Log.v("TEST", "Server sendPacket Socket:" + se.toString());
	                se.printStackTrace();
	            } catch (IOException ioe) {
	                Log.v("TEST", "Server sendPacket IO:" + ioe.toString());
	                ioe.printStackTrace();
	            }
	            return true;
	        }
	        // Message 1 sends the same name-and-color reply to every peer through sendPacket.
	        Packet packet2 = MessagePool.obtain(8);
            packet2.label = game.playerName;
            packet2.value = game.playerColor;
            this.sendPacket(packet2);
	        return true;
		}
	}
}
