package RTC;

import java.io.Serializable;

/**
 * Up to five formation groups, the interface's "member": each with its group number, leader id,
 * input velocity, shape number and the members' ids.
 */
public class FormationMemberSeq implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class FormationMember implements Serializable {
		private static final long serialVersionUID = 1L;
		public short group;
		public short leader_id;
		public Velocity2D input = new Velocity2D();
		public short shape;
		/** Set by the component. */
		public short[] member;
	}

	public FormationMember group1 = new FormationMember();
	public FormationMember group2 = new FormationMember();
	public FormationMember group3 = new FormationMember();
	public FormationMember group4 = new FormationMember();
	public FormationMember group5 = new FormationMember();
}
