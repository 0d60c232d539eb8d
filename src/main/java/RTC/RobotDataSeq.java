package RTC;

import java.io.Serializable;

/**
 * The states of up to five robots, the interface's "mdata". A negative id marks an empty slot.
 */
public class RobotDataSeq implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class RobotData implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public Pose2D pos = new Pose2D();
		public Velocity2D vel = new Velocity2D();
	}

	public RobotData robot1 = new RobotData();
	public RobotData robot2 = new RobotData();
	public RobotData robot3 = new RobotData();
	public RobotData robot4 = new RobotData();
	public RobotData robot5 = new RobotData();
}
