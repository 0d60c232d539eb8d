/*
 * Stand-in for OpenRTM-aist's output port: once connected, each write sends the DataRef's value,
 * serialised, as one UDP datagram to a loopback address.
 */
package jp.go.aist.rtm.RTC.port;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import jp.go.aist.rtm.RTC.util.DataRef;

public class OutPort<DataType> {
	private final String name;
	private final DataRef<DataType> ref;
	private DatagramSocket socket;
	private InetSocketAddress target;

	public OutPort(String name, DataRef<DataType> ref) {
		this.name = name;
		this.ref = ref;
	}

	public void connect(String hostPort) throws IOException {
		target = InPort.address(hostPort);
		socket = new DatagramSocket();
	}

	/** Sends the current value; an unconnected port sends nothing. */
	public void write() {
		if (target == null) {
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(ref.v);
			out.flush();
			socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), target));
		} catch (IOException e) {
			System.err.println("OutPort " + name + ": " + e);
		}
	}
}
