/*
 * Stand-in for OpenRTM-aist's input port: once connected it listens on a loopback UDP address in
 * the background and keeps the newest sample, each datagram one serialised value.
 */
package jp.go.aist.rtm.RTC.port;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import jp.go.aist.rtm.RTC.util.DataRef;

public class InPort<DataType> {
	private final String name;
	private final DataRef<DataType> ref;
	private DataType newest;
	private boolean isNew;

	public InPort(String name, DataRef<DataType> ref) {
		this.name = name;
		this.ref = ref;
	}

	/** "host:port", as in option port.NAME. */
	static InetSocketAddress address(String hostPort) {
		int colon = hostPort.lastIndexOf(':');
		return new InetSocketAddress(hostPort.substring(0, colon),
				Integer.parseInt(hostPort.substring(colon + 1)));
	}

	public void connect(String hostPort) throws IOException {
		DatagramSocket socket = new DatagramSocket(address(hostPort));
		Thread listener = new Thread(() -> listen(socket), "InPort " + name);
		listener.setDaemon(true);
		listener.start();
	}

	@SuppressWarnings("unchecked")
	private void listen(DatagramSocket socket) {
		byte[] buffer = new byte[65535];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				ObjectInputStream in = new ObjectInputStream(
						new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
				DataType sample = (DataType) in.readObject();
				synchronized (this) {
					newest = sample;
					isNew = true;
				}
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				System.err.println("InPort " + name + ": " + e);
			}
		}
	}

	/** Whether a sample arrived since the last read. */
	public synchronized boolean isNew() {
		return isNew;
	}

	/** Puts the newest sample into the DataRef. */
	public synchronized void read() {
		if (newest != null) {
			ref.v = newest;
		}
		isNew = false;
	}
}
