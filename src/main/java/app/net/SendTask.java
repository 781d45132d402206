/*
 * Runs one of two jobs, chosen by the constructor. The lifecycle form passes a stored
 * Lifecycle.Event to a LifecycleRegistry once. The default form is a delivery loop: every 200 ms
 * it walks a map of pending Connections, connects over TCP to each client's address on port 9907
 * and writes its packet. Delivered entries leave the map, and failed ones are retried on the next
 * pass until running is cleared.
 */
package app.net;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class SendTask implements Runnable {
	/**
	 * In mode 0 this is the loop flag, which run sets and another caller must clear to end the
	 * loop. In mode 1 it marks the event as passed, so later runs do nothing.
	 */
	public boolean running;
	public final int mode;
	public Serializable payload;//ConcurrentSkipListMap<Integer,Connection> in mode 0, Lifecycle.Event in mode 1
	public Object target;//SocketManager in mode 0, LifecycleRegistry in mode 1
	
	/**
	 * Mode 0 leaves payload unset, so it must be given the connection map before run.
	 */
	public SendTask(){
		running=false;
		mode=0;
	}
	public SendTask(LifecycleRegistry f,Lifecycle.Event o){
		mode=1;
		running=false;
		target=f;
		payload=o;
	}
	
	
	@Override
	public final void run() {
		Socket socket;
		BufferedInputStream bis;
		DataOutputStream dos;
		switch(mode){
			default:
				// The event is passed only once, and running then blocks any repeat.
				if(!running){
					((LifecycleRegistry)target).handleLifecycleEvent((Lifecycle.Event)payload);
					running=true;
				}
				return;
			case 0:
				running = true;
				while (running) {
					ConcurrentSkipListMap<Integer,Connection> map=(ConcurrentSkipListMap<Integer,Connection>)payload;
					for(Map.Entry<Integer,Connection> entry:map.entrySet()){
						Integer i=entry.getKey();
						Connection connection=entry.getValue();
						// state: 2 = delivered, 1 = failed, 0 = waiting for the next attempt
						Packet p=connection.packet;
						// Stamps the receiving client's id into the packet just before it is
						// serialized.
						p.senderId=connection.client.id;
						String ip=connection.client.address;
						socket = null;
						bis = null;
						dos = null;
						try {
							socket = new Socket();
							// bind(null) lets the system pick the local address and an ephemeral
							// port.
							socket.bind(null);
							// Connecting waits at most 200 ms, which limits how long an
							// unreachable client holds up each pass.
							socket.connect(new InetSocketAddress(ip, 9907), 200);
							bis = new BufferedInputStream(socket.getInputStream());
							dos = new DataOutputStream(socket.getOutputStream());
							dos.write(p.toBytes());
							dos.flush();
							connection.state = 2;
						} catch (ConnectException e) {
							connection.state = 1;
						} catch (IOException e) {
							connection.state = 1;
						} finally {
							try {
								if (bis != null) {
									bis.close();
								}
								if (dos != null) {
									dos.close();
								}
								if (socket != null) {
									socket.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						if (connection.state==2) {
							// The two-argument remove deletes the entry only if the key still maps
							// to this Connection, so a new Connection put under the same key
							// during the send stays for the next pass.
							map.remove(i,connection);
						} else if (connection.state == 1) {
							// A failed send goes back to waiting and is retried on the next pass,
							// with no retry limit.
							connection.state = 0;
						}
					}
					try {
						// Pauses between passes; an interrupt is logged and does not end the loop.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return;
		}
	}
}
