import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.go.aist.rtm.RTC.Manager;
import jp.go.aist.rtm.RTC.ModuleInitProc;

/**
 * Starts the programs as their main does, on the stand-in manager with "-o" options, drives their
 * windows through their own controls and carries samples to and from their ports over loopback.
 */
class Programs {
	static final long WAIT_MS = 10000;

	/** A System.exit call, caught while exitStatus runs. */
	static final class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	/** The status that the action passes to System.exit; fails when it doesn't end. */
	static int exitStatus(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
		} catch (Exit e) {
			return e.status;
		} finally {
			System.setSecurityManager(null);
		}
		fail("the program did not end");
		return 0;
	}

	/** Activates a manager made from the options with the Comp's init, as main does. */
	static Manager start(ModuleInitProc comp, String... options) {
		Manager manager = Manager.init(options);
		manager.setModuleInitProc(comp);
		manager.activateManager();
		return manager;
	}

	/** Runs the manager's cycle in the background, as main does after activation. */
	static void run(Manager manager) {
		Thread thread = new Thread(manager::runManager);
		thread.setDaemon(true);
		thread.start();
	}

	static Set<Window> windows() {
		return new HashSet<>(Arrays.asList(Window.getWindows()));
	}

	/** The window with that title opened since 'before'. */
	static JFrame opened(Set<Window> before, String title) {
		for (Window window : Window.getWindows()) {
			if (!before.contains(window) && window instanceof JFrame && title.equals(((JFrame) window).getTitle())) {
				return (JFrame) window;
			}
		}
		fail("no window " + title);
		return null;
	}

	static DatagramSocket listen() throws Exception {
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		socket.setSoTimeout((int) WAIT_MS);
		return socket;
	}

	static int freePort() throws Exception {
		try (DatagramSocket socket = listen()) {
			return socket.getLocalPort();
		}
	}

	static String at(int port) {
		return InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
	}

	static void send(Object sample, int port) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(sample);
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getLoopbackAddress(), port));
		}
	}

	/** The first sample on the socket that meets the condition. */
	@SuppressWarnings("unchecked")
	static <T> T receive(DatagramSocket socket, Predicate<T> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		byte[] buffer = new byte[65535];
		while (System.currentTimeMillis() < end) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			T sample = (T) new ObjectInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength())).readObject();
			if (condition.test(sample)) {
				return sample;
			}
		}
		fail("no such sample arrived");
		return null;
	}

	/** The next sample sent after this call, those already queued passed over. */
	static <T> T next(DatagramSocket socket) throws Exception {
		socket.setSoTimeout(1);
		try {
			while (true) {
				socket.receive(new DatagramPacket(new byte[65535], 65535));
			}
		} catch (java.net.SocketTimeoutException e) {
			socket.setSoTimeout((int) WAIT_MS);
		}
		return receive(socket, sample -> true);
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** The components of that type inside the container, in the order they were added. */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	static List<Object> items(JComboBox<?> box) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.add(box.getItemAt(i));
		}
		return items;
	}

	/** A mouse press or drag given to the component on the event thread. */
	static void mouse(Component target, int id, int x, int y) throws Exception {
		onEdt(() -> target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}
}
