/*
 * Runs the joypad program, presses or drags its pad, and checks the TimedVelocity2D samples that
 * it sends to a test socket. start adds the vel port and a 50 Hz rate ahead of any extra options,
 * starts the component, and finds the pad once it is laid out. The tests wait for samples matching
 * the expected linear and angular values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.util.Set;

import javax.swing.JFrame;

import org.junit.Test;

import IIS.TimedVelocity2D;
import jp.go.aist.rtm.RTC.Manager;
import mySwing.JoyPadPanel;

public class SimpleJoyPadTest {
	private DatagramSocket vel;
	private JoyPadPanel pad;

	private Manager start(String... options) throws Exception {
		vel = Programs.listen();
		// The four fixed arguments come first; a later "-o" for the same key would replace them in
		// the manager's properties.
		String[] args = new String[options.length + 4];
		args[0] = "-o";
		args[1] = "port.vel:" + Programs.at(vel.getLocalPort());
		args[2] = "-o";
		args[3] = "exec_cxt.periodic.rate:50";
		System.arraycopy(options, 0, args, 4, options.length);
		Set<java.awt.Window> before = Programs.windows();
		Manager manager = Programs.start(new SimpleJoyPadComp(), args);
		JFrame frame = Programs.opened(before, "Simple JoyPad");
		assertTrue(frame.isVisible());
		pad = Programs.find(frame, JoyPadPanel.class).get(0);
		Programs.waitFor("the pad laid out", () -> pad.getWidth() > 0);
		return manager;
	}

	private TimedVelocity2D sent(double vx, double va) throws Exception {
		// Samples that do not match within 1e-9 are passed over, so earlier velocities still
		// queued are ignored.
		return Programs.<TimedVelocity2D>receive(vel, v -> Math.abs(v.data.vx - vx) < 1e-9 && Math.abs(v.data.va - va) < 1e-9);
	}

	/** Presses at the centre offset by the given fractions of the half sizes, right and down. */
	private void press(int id, double right, double down) throws Exception {
		int w = pad.getWidth() / 2, h = pad.getHeight() / 2;
		// Right and down offsets make the pad's angular and linear values negative: press(id, 0,
		// -0.5) gives knob_y 0.5, so 0.5 × 0.6 = 0.3.
		Programs.mouse(pad, id, (int) (w + right * w), (int) (h + down * h));
	}

	@Test
	public void startBindsConfiguredCapsAndRegistersVel() throws Exception {
		Programs.run(start("-o", "conf.default.double_maxvel:0.3"));
		Programs.receive(vel, v -> true);
		// The press lies three half sizes past the corner, so both values clamp to their maxima:
		// 0.3 from the option and 1.0 from the default.
		press(MouseEvent.MOUSE_PRESSED, -3, -3);
		TimedVelocity2D v = sent(0.3, 1.0);
		assertEquals(0.0, v.data.vy, 0.0);
	}

	@Test
	public void failedCreationPrintsAndEnds() {
		String id = SimpleJoyPad.component_conf[1];
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// component_conf is a shared static, so the changed id is restored in finally; with it,
		// creation is expected to fail and the program to exit with status 0.
		SimpleJoyPad.component_conf[1] = "OtherPad";
		System.setErr(new PrintStream(printed, true));
		try {
			assertEquals(0, Programs.exitStatus(() -> Programs.start(new SimpleJoyPadComp())));
		} finally {
			System.setErr(err);
			SimpleJoyPad.component_conf[1] = id;
		}
		assertTrue(printed.toString().contains("Component create failed."));
	}

	@Test
	public void drivingSendsAndPrintsThePickedVelocityWithinTheCaps() throws Exception {
		Manager manager = start();
		press(MouseEvent.MOUSE_PRESSED, 0.5, 0.5);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured before run, so every line that the cycle prints is kept.
		System.setOut(new PrintStream(printed, true));
		try {
			Programs.run(manager);
			// Activation puts the pad back at 0.
			sent(0.0, 0.0);
			press(MouseEvent.MOUSE_PRESSED, 0, -0.5);
			sent(0.3, 0.0);
			// A drag past the edge clamps to the default caps 0.6 and 1.0; the opposite drag gives
			// -0.6 and -1.0.
			press(MouseEvent.MOUSE_DRAGGED, -2, -2);
			sent(0.6, 1.0);
			press(MouseEvent.MOUSE_DRAGGED, 2, 2);
			sent(-0.6, -1.0);
			press(MouseEvent.MOUSE_DRAGGED, 0.5, 0);
			sent(0.0, -0.5);
			press(MouseEvent.MOUSE_PRESSED, 0, 0);
			sent(0.0, 0.0);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("0.6 1.0\n"));
	}
}
