/*
 * Runs the formation interface end to end and checks what it shows and publishes. Each test first
 * has ports open a socket for the interface's member output and pick two free ports for its mdata
 * and input, then start launches it with those ports and a temporary pattern file. The tests then
 * send serialized robot states and velocities as datagrams and work the window's check boxes,
 * lists and menu items on the event thread. They read back the FormationMemberSeq samples on the
 * member socket or the pixels that the preview and map panels paint. ports must run before start,
 * and start before any helper that reads frame or tabs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import IIS.TimedVelocity2D;
import RTC.FormationMemberSeq;
import RTC.RobotDataSeq;
import jp.go.aist.rtm.RTC.Manager;
import mySwing.G2Panel;
import mySwing.MapPanel;
import mySwing.MyTPane;

public class SimpleFormationInterfaceTest {
	/**
	 * The test receives the interface's member samples on this socket; mdata and input are only
	 * port numbers that the test sends to.
	 */
	private DatagramSocket member;
	private int mdata, input;
	private JFrame frame;
	private List<MyTPane> tabs;

	@Before
	public void ports() throws Exception {
		// freePort closes its socket at once, so each port is merely likely to stay free until
		// start hands it over.
		member = Programs.listen();
		mdata = Programs.freePort();
		input = Programs.freePort();
	}

	/** Starts the interface with its three ports on loopback and the given pattern lines. */
	private void start(String... patterns) throws Exception {
		File file = File.createTempFile("pattern", ".conf");
		file.deleteOnExit();
		// Each pattern string becomes one line of the file, in the given order.
		Files.write(file.toPath(), Arrays.asList(patterns), StandardCharsets.UTF_8);
		// The snapshot is taken before the component starts, so opened finds only the window that
		// this start creates.
		Set<Window> before = Programs.windows();
		Manager manager = Programs.start(new SimpleFormationInterfaceComp(),
				"-o", "port.member:" + Programs.at(member.getLocalPort()), "-o", "port.mdata:" + Programs.at(mdata),
				"-o", "port.input:" + Programs.at(input), "-o", "exec_cxt.periodic.rate:50",
				"-o", "conf.default.patternfile:" + file);
		// The frame and its tabs are looked up before run, so the window is already open before
		// the cycle begins.
		frame = Programs.opened(before, "Simple Formation Interface");
		tabs = Programs.find(frame, MyTPane.class);
		// run calls onActivated once, then onExecute on a daemon thread, so the cycle ends with
		// the JVM.
		Programs.run(manager);
	}

	/** Robots 1 to 5 with these ids, robot i at (i, 2i) heading 0; the rest empty. */
	private void robots(int... ids) throws Exception {
		RobotDataSeq seq = new RobotDataSeq();
		RobotDataSeq.RobotData[] slots = {seq.robot1, seq.robot2, seq.robot3, seq.robot4, seq.robot5};
		for (int i = 0; i < 5; i++) {
			// Slots past the given ids get -1, which the interface treats as empty; robots(4, -1,
			// 6) gives the ids 4, -1, 6, -1, -1.
			slots[i].id = i < ids.length ? ids[i] : -1;
			slots[i].pos.position.x = i + 1;
			slots[i].pos.position.y = 2 * (i + 1);
		}
		Programs.send(seq, mdata);
	}

	private void velocity(double vx, double va) throws Exception {
		TimedVelocity2D v = new TimedVelocity2D();
		v.data.vx = vx;
		// vy is set to a nonzero value so that memberCarriesTheOutputGroup can check that the
		// published input carries 0 there.
		v.data.vy = 9;
		v.data.va = va;
		Programs.send(v, input);
	}

	private JCheckBox vehicle(int tab, int number) {
		// Relies on find returning the boxes in the order they were added, box n being at index n
		// - 1.
		return Programs.find(tabs.get(tab), JCheckBox.class).get(number - 1);
	}

	/** Clicks the live vehicles' boxes with these numbers in the tab, as a user does. */
	private void click(int tab, int... numbers) throws Exception {
		// The tab is selected first, as a user would do, before its boxes are clicked.
		Programs.onEdt(() -> Programs.find(frame, JTabbedPane.class).get(0).setSelectedIndex(tab));
		for (int number : numbers) {
			JCheckBox box = vehicle(tab, number);
			// A box is enabled only once an mdata sample gives that slot a non-negative id, so
			// clicking earlier would do nothing.
			Programs.waitFor("vehicle " + number + " live", box::isEnabled);
			Programs.onEdt(box::doClick);
		}
	}

	/** The leader list (0) or shape list (1) of a tab. */
	@SuppressWarnings("unchecked")
	private JComboBox<Object> list(int tab, int which) {
		// Index 0 is the first combo box added to the tab and index 1 the second.
		return Programs.find(tabs.get(tab), JComboBox.class).get(which);
	}

	@SuppressWarnings("unchecked")
	private JComboBox<Object> outputGroup() {
		// The output group list is the only combo box outside every MyTPane; null is returned when
		// there is none.
		for (JComboBox<?> box : Programs.find(frame, JComboBox.class)) {
			if (SwingUtilities.getAncestorOfClass(MyTPane.class, box) == null) {
				return (JComboBox<Object>) box;
			}
		}
		return null;
	}

	private void select(JComboBox<Object> box, String item) throws Exception {
		// The component fills its lists during its own cycle, so the item is waited for before it
		// is selected.
		Programs.waitFor(item + " offered", () -> Programs.items(box).contains(item));
		Programs.onEdt(() -> box.setSelectedItem(item));
	}

	private JMenuItem menuItem(String text) {
		for (Component menu : frame.getJMenuBar().getComponents()) {
			for (Component item : ((JMenu) menu).getMenuComponents()) {
				if (text.equals(((JMenuItem) item).getText())) {
					return (JMenuItem) item;
				}
			}
		}
		// null when no menu item has that text.
		return null;
	}

	private static MouseEvent pressOn(Component c) {
		return new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
	}

	private FormationMemberSeq published(Predicate<FormationMemberSeq> condition) throws Exception {
		// Earlier samples stay queued on the socket, so the condition passes over stale states;
		// the call fails after WAIT_MS.
		return Programs.receive(member, condition);
	}

	private static BufferedImage paint(Component c) throws Exception {
		// The image takes the component's current size, which must be laid out to nonzero width
		// and height for BufferedImage to accept it.
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Programs.onEdt(() -> c.paint(image.getGraphics()));
		return image;
	}

	/** The mean position of the pixels of that colour, or null where there are none. */
	private static double[] centre(BufferedImage image, Color color) {
		// Only exact RGB matches count. Pixels at (10, 5) and (12, 5) give (11, 5), and the label
		// drawn inside a disc shifts the mean slightly, which the callers' tolerances absorb.
		double x = 0, y = 0, n = 0;
		for (int i = 0; i < image.getWidth(); i++) {
			for (int j = 0; j < image.getHeight(); j++) {
				if (image.getRGB(i, j) == color.getRGB()) {
					x += i;
					y += j;
					n++;
				}
			}
		}
		return n == 0 ? null : new double[] {x / n, y / n};
	}

	@Test
	public void startOpensTheWindowWithFiveTabsAndItsPorts() throws Exception {
		start("two,-1,0");
		assertTrue(frame.isVisible());
		assertEquals(5, Programs.find(frame, JTabbedPane.class).get(0).getTabCount());
		assertEquals(5, tabs.size());
		// Before any output group is chosen, group1.group is -1.
		assertEquals(-1, published(m -> true).group1.group);
		robots(0);
		Programs.waitFor("mdata read", () -> vehicle(0, 1).isEnabled());
		// With no port options and a pattern path that does not exist, the program calls
		// System.exit(1), which exitStatus catches.
		assertEquals(1, Programs.exitStatus(() -> Programs.start(new SimpleFormationInterfaceComp(),
				"-o", "conf.default.patternfile:" + new File("no/such/pattern.conf"))));
	}

	@Test
	public void shapeListsOfferThePatternsOfTheMemberCountNumberedByRank() throws Exception {
		// Each pattern is a name followed by x, y offset pairs. Lines holding a '#' anywhere are
		// skipped, so two-a and two-b (one pair) and three (two pairs) remain.
		start("# comment, skipped", "two-a,-1,0", "three,-1,0,-2,0", "skipped,0,1 # a '#' anywhere", "two-b,1,0");
		robots(0, 1, 2);
		click(0, 1);
		// A single checked vehicle is offered only "single".
		Programs.waitFor("single offered", () -> Programs.items(list(0, 1)).equals(Arrays.asList("single")));
		click(0, 2);
		Programs.waitFor("two-robot shapes", () -> Programs.items(list(0, 1)).equals(Arrays.asList("two-a", "two-b")));
		select(list(0, 1), "two-b");
		select(outputGroup(), "Group 1");
		// Shapes are numbered by rank among the patterns of the same member count: two-a is 0 and
		// two-b is 1.
		assertEquals(1, published(m -> m.group1.group == 0 && m.group1.shape == 1).group1.shape);
		G2Panel preview = Programs.find(tabs.get(0), G2Panel.class).get(0);
		BufferedImage drawn = paint(preview);
		assertEquals(preview.getWidth() / 2.0, centre(drawn, Color.RED)[0], 2);
		// two-b puts the follower at (1, 0). G2Panel's scale is min(cx, cy) - 10 for a farthest
		// offset of 1, so the blue disc sits that far right of the red leader at the centre.
		assertTrue(centre(drawn, Color.BLUE)[0] > preview.getWidth() / 2.0 + 20);
		click(0, 3);
		Programs.waitFor("three-robot shapes", () -> Programs.items(list(0, 1)).equals(Arrays.asList("three")));
		// The first three boxes are already checked, so these clicks uncheck all three, leaving no
		// members.
		click(0, 1, 2, 3);
		Programs.waitFor("placeholder", () -> list(0, 1).getSelectedItem().equals("使用する形状を選択"));
		drawn = paint(preview);
		// With no members the preview draws no leader.
		assertEquals(null, centre(drawn, Color.RED));
	}

	@Test
	public void robotsBecomeLiveAndShowOnTheMap() throws Exception {
		start("two,-1,0");
		robots(4, -1, 6);
		// Slots 1 and 3 have ids 4 and 6; slot 2's id -1 keeps vehicle 2 disabled.
		Programs.waitFor("vehicles 1 and 3 live", () -> vehicle(0, 1).isEnabled() && vehicle(0, 3).isEnabled());
		assertFalse(vehicle(0, 2).isEnabled());
		// Slot 5 is empty, so its box is disabled in the last tab as well.
		assertFalse(vehicle(4, 5).isEnabled());
		JMenuItem show = menuItem("Show/Hide Map");
		Programs.onEdt(() -> show.dispatchEvent(pressOn(show)));
		MapPanel map = null;
		// Takes the last visible window that holds a MapPanel.
		for (Window w : Window.getWindows()) {
			List<MapPanel> maps = Programs.find(w, MapPanel.class);
			if (w.isVisible() && !maps.isEmpty()) {
				map = maps.get(0);
			}
		}
		assertNotNull(map);
		double w = map.getWidth() / 2.0, h = map.getHeight() / 2.0;
		// Robot 1 at (1, 2), 20 px a metre, y upward.
		double[] at = centre(paint(map), Color.RED);
		// At 20 px per metre, robot 1 at (1, 2) is 20 px right of centre and, with y upward, 40 px
		// above it.
		assertEquals(w + 20, at[0], 3);
		assertEquals(h - 40, at[1], 3);
		Programs.mouse(map, MouseEvent.MOUSE_PRESSED, 100, 100);
		Programs.mouse(map, MouseEvent.MOUSE_DRAGGED, 140, 60);
		at = centre(paint(map), Color.RED);
		// The test expects a drag of (+40, -40) px to move the robot by (+20, -20) px.
		assertEquals(w + 20 + 20, at[0], 3);
		assertEquals(h - 40 - 20, at[1], 3);
		MapPanel target = map;
		Programs.onEdt(() -> target.dispatchEvent(new MouseWheelEvent(target, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0,
				false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -10)));
		at = centre(paint(map), Color.RED);
		// The wheel step is expected to scale the robot's offset from centre by 1.1, from 40 px to
		// 44 px.
		assertEquals(w + 1.1 * (20 + 20), at[0], 3);
		// Emptying slot 1 should disable its box and remove robot 1 from the map.
		robots(-1, -1, 6);
		Programs.waitFor("vehicle 1 gone", () -> !vehicle(0, 1).isEnabled());
		assertTrue(vehicle(0, 3).isEnabled());
		Programs.waitFor("robot 1 off the map", () -> {
			try {
				return centre(paint(target), Color.RED) == null;
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so paint's exception is
				// rethrown unchecked.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void inputVelocityIsShown() throws Exception {
		start("two,-1,0");
		velocity(0.25, -0.5);
		JTextField trans = Programs.find(frame, JTextField.class).get(0);
		JTextField rot = Programs.find(frame, JTextField.class).get(1);
		// The text pads the value after the label and shows two decimals, so -0.5 appears as
		// -0.50.
		Programs.waitFor("velocity shown", () -> trans.getText().equals("Trans. vel.   0.25 [m/sec]"));
		assertEquals("Rot. vel.     -0.50 [rad/sec]", rot.getText());
		// Where the decimal separator is a comma, the fraction digits stay.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// A second interface is started while the first still runs, so it gets a fresh socket
			// and fresh ports; frame and tabs now refer to the new window.
			ports();
			start("two,-1,0");
		} finally {
			Locale.setDefault(locale);
		}
		velocity(0.25, -0.5);
		JTextField comma = Programs.find(frame, JTextField.class).get(0);
		Programs.waitFor("velocity shown with a comma", () -> comma.getText().equals("Trans. vel.   0,25 [m/sec]"));
	}

	@Test
	public void checkedVehiclesJoinTheTabsGroup() throws Exception {
		start("two,-1,0");
		robots(0, 1, 2);
		click(0, 1, 2);
		// Boxes checked in tab 0 show red text, and those in tab 1 show green.
		assertEquals(Color.RED, vehicle(0, 2).getForeground());
		Programs.waitFor("leaders", () -> Programs.items(list(0, 0)).equals(Arrays.asList("Vehicle 1", "Vehicle 2")));
		// A group is offered as an output only once it has members.
		Programs.waitFor("group 1 output", () -> Programs.items(outputGroup()).contains("Group 1"));
		click(1, 3);
		assertEquals(Color.GREEN, vehicle(1, 3).getForeground());
		// A member of group 1 shows its colour, unchecked, in group 2's tab, and stays in group 1.
		assertFalse(vehicle(1, 1).isSelected());
		assertEquals(Color.RED, vehicle(1, 1).getForeground());
		// Unchecking vehicle 3, group 2's only member, empties the group, and Group 2 leaves the
		// output list.
		Programs.onEdt(vehicle(1, 3)::doClick);
		Programs.waitFor("group 2 left", () -> !Programs.items(outputGroup()).contains("Group 2"));
		assertTrue(Programs.items(outputGroup()).contains("Group 1"));
		assertEquals(Arrays.asList("Vehicle 1", "Vehicle 2"), Programs.items(list(0, 0)));
	}

	@Test
	public void memberCarriesTheOutputGroup() throws Exception {
		start("line,-1,0,-2,0", "wedge,-1,1,-1,-1");
		// Vehicles 1, 2 and 4 have ids 10, 11 and 13, and vehicle 2 is chosen as leader, so
		// leader_id is 11.
		robots(10, 11, 12, 13);
		velocity(0.4, 0.2);
		click(0, 1, 2, 4);
		select(list(0, 0), "Vehicle 2");
		// wedge is the second pattern with one offset pair, so its shape number is 1.
		select(list(0, 1), "wedge");
		select(outputGroup(), "Group 1");
		FormationMemberSeq m = published(s -> s.group1.group == 0 && s.group1.leader_id == 11 && s.group1.shape == 1);
		assertEquals(0.4, m.group1.input.vx, 1e-9);
		// The 9 sent in vy does not reach the published input.
		assertEquals(0.0, m.group1.input.vy, 0.0);
		assertEquals(0.2, m.group1.input.va, 1e-9);
		// member holds one entry per slot: followers' ids, with -1 for the leader (slot 2), the
		// unchecked slot 3 and the empty slot 5.
		assertTrue(Arrays.equals(new short[] {10, -1, -1, 13, -1}, m.group1.member));
		for (FormationMemberSeq.FormationMember other : new FormationMemberSeq.FormationMember[] {m.group2, m.group3, m.group4, m.group5}) {
			assertEquals(-1, other.group);
		}
	}

	@Test
	public void memberMarksNoGroupUntilAnOutputGroupIsChosen() throws Exception {
		start("two,-1,0");
		robots(10, 11);
		velocity(0.4, 0.2);
		click(0, 1, 2);
		Programs.waitFor("group 1 output", () -> Programs.items(outputGroup()).contains("Group 1"));
		// next passes over samples already queued, so this one is sent after the group exists but
		// before any output is chosen.
		FormationMemberSeq m = Programs.next(member);
		assertEquals(-1, m.group1.group);
		// Even with a velocity received, the input stays zero and the shape 0 while no output
		// group is chosen.
		assertEquals(0.0, m.group1.input.vx + m.group1.input.va, 0.0);
		assertEquals(0, m.group1.shape);
	}

	@Test
	public void menuResetsGroupsShowsAboutAndExits() throws Exception {
		start("two,-1,0");
		robots(10, 11);
		click(0, 1, 2);
		select(outputGroup(), "Group 1");
		published(s -> s.group1.group == 0);
		JMenuItem reset = menuItem("Reset");
		Programs.onEdt(() -> reset.dispatchEvent(pressOn(reset)));
		// Reset publishes group1.group as -1 again and unchecks every box in all five tabs.
		published(s -> s.group1.group == -1);
		for (int tab = 0; tab < 5; tab++) {
			for (JCheckBox box : Programs.find(tabs.get(tab), JCheckBox.class)) {
				assertFalse(box.isSelected());
			}
		}
		JMenuItem about = menuItem("About");
		// The about box is modal, so it opens from the event queue.
		SwingUtilities.invokeLater(() -> about.dispatchEvent(pressOn(about)));
		Programs.waitFor("about box", () -> Arrays.stream(Window.getWindows())
				.anyMatch(w -> w.isVisible() && w instanceof JDialog && "About".equals(((JDialog) w).getTitle())));
		// Every dialog is disposed, which also closes the modal about box so the event thread can
		// continue.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog) {
				Programs.onEdt(w::dispose);
			}
		}
		JMenuItem exit = menuItem("Exit");
		// The Exit item ends the program with status 1.
		assertEquals(1, Programs.exitStatus(() -> exit.dispatchEvent(pressOn(exit))));
	}

	@Test
	public void registeredModuleIsCreatedByTheRunningManager() {
		// The manager is only initialised, never activated; registerModule must then register the
		// factory with it, since otherwise createComponent returns null.
		Manager manager = Manager.init(new String[0]);
		new SimpleFormationInterface().registerModule();
		assertTrue(manager.createComponent("SimpleFormationInterface") instanceof SimpleFormationInterfaceImpl);
	}
}
