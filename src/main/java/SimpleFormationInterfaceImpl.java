/*
 * Bridges robot state and a velocity command to a Swing formation GUI and publishes a formation
 * assignment. onInitialize registers the ports, loads the pattern file setting and opens the
 * frame. onActivated allocates the per-robot arrays that onExecute fills, so onExecute relies on
 * activation coming first. On each cycle onExecute copies up to five robot poses into the frame
 * and forwards the latest velocity. It then reads the group choices back from the frame and writes
 * them out on the "member" port, filling only group1.
 */
import IIS.TimedVelocity2D;

import RTC.FormationMemberSeq;
import RTC.ReturnCode_t;
import RTC.RobotDataSeq;
import RTC.Time;

import jp.go.aist.rtm.RTC.DataFlowComponentBase;
import jp.go.aist.rtm.RTC.Manager;
import jp.go.aist.rtm.RTC.port.InPort;
import jp.go.aist.rtm.RTC.port.OutPort;
import jp.go.aist.rtm.RTC.util.DataRef;
import jp.go.aist.rtm.RTC.util.StringHolder;

import mySwing.MyFrame;

public class SimpleFormationInterfaceImpl extends DataFlowComponentBase{
	/*!
	 * @if jp
	 * @brief コンストラクタ
	 * コンストラクタ
	 * @else
	 *
	 * @brief Constructor
	 * Constructor
	 *
	 * @endif
	 */
	public SimpleFormationInterfaceImpl(Manager manager){
		// Each port reads into or writes from the object held by its DataRef, so m_mdata.v,
		// m_input.v and m_member.v are the live buffers that the rest of the class touches.
		super(manager);
		m_mdata_val = new RobotDataSeq();
		m_mdata = new DataRef<RobotDataSeq>(m_mdata_val);
		m_mdataIn = new InPort<RobotDataSeq>("mdata", m_mdata);
		m_input_val = new TimedVelocity2D();
		m_input = new DataRef<TimedVelocity2D>(m_input_val);
		m_inputIn = new InPort<TimedVelocity2D>("input", m_input);
		m_member_val = new FormationMemberSeq();
		m_member = new DataRef<FormationMemberSeq>(m_member_val);
		m_memberOut = new OutPort<FormationMemberSeq>("member", m_member);
	}

	/*!
	 * @brief 初期化
	 */
	protected ReturnCode_t onInitialize(){
		try{
			registerInPort(RobotDataSeq.class,"mdata",m_mdataIn);
			registerInPort(TimedVelocity2D.class,"input",m_inputIn);
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			registerOutPort("member",m_memberOut);
		}catch (Exception e){
			e.printStackTrace();
		}

		// The configuration set is updated right after binding, so that m_patternfile.value holds
		// the configured or default file name before the frame is built from it.
		bindParameter("patternfile", m_patternfile, "pattern.conf");
		m_configsets.update("default");
		
		m_input.v.data.vx = 0.0;
		m_input.v.data.vy = 0.0;
		m_input.v.data.va = 0.0;
		m_input.v.tm = new Time();
		m_input.v.error = null;
		
		// An id of -1 marks a robot slot as empty. onExecute treats any negative id as absent.
		m_mdata.v.robot1.id = -1;
		m_mdata.v.robot1.pos.position.x = 0.0;
		m_mdata.v.robot1.pos.position.y = 0.0;
		m_mdata.v.robot1.pos.heading = 0.0;
		m_mdata.v.robot1.vel.vx = 0.0;
		m_mdata.v.robot1.vel.vy = 0.0;
		m_mdata.v.robot1.vel.va = 0.0;
		m_mdata.v.robot2.id = -1;
		m_mdata.v.robot2.pos.position.x = 0.0;
		m_mdata.v.robot2.pos.position.y = 0.0;
		m_mdata.v.robot2.pos.heading = 0.0;
		m_mdata.v.robot2.vel.vx = 0.0;
		m_mdata.v.robot2.vel.vy = 0.0;
		m_mdata.v.robot2.vel.va = 0.0;
		m_mdata.v.robot3.id = -1;
		m_mdata.v.robot3.pos.position.x = 0.0;
		m_mdata.v.robot3.pos.position.y = 0.0;
		m_mdata.v.robot3.pos.heading = 0.0;
		m_mdata.v.robot3.vel.vx = 0.0;
		m_mdata.v.robot3.vel.vy = 0.0;
		m_mdata.v.robot3.vel.va = 0.0;
		m_mdata.v.robot4.id = -1;
		m_mdata.v.robot4.pos.position.x = 0.0;
		m_mdata.v.robot4.pos.position.y = 0.0;
		m_mdata.v.robot4.pos.heading = 0.0;
		m_mdata.v.robot4.vel.vx = 0.0;
		m_mdata.v.robot4.vel.vy = 0.0;
		m_mdata.v.robot4.vel.va = 0.0;
		m_mdata.v.robot5.id = -1;
		m_mdata.v.robot5.pos.position.x = 0.0;
		m_mdata.v.robot5.pos.position.y = 0.0;
		m_mdata.v.robot5.pos.heading = 0.0;
		m_mdata.v.robot5.vel.vx = 0.0;
		m_mdata.v.robot5.vel.vy = 0.0;
		m_mdata.v.robot5.vel.va = 0.0;

		// Each group carries five member slots, one per robot slot index, and -1 means no robot.
		m_member.v.group1.member = new short[5];
		m_member.v.group2.member = new short[5];
		m_member.v.group3.member = new short[5];
		m_member.v.group4.member = new short[5];
		m_member.v.group5.member = new short[5];
		for( int i=0; i<5; i++){
			m_member.v.group1.member[i] = -1;
			m_member.v.group2.member[i] = -1;
			m_member.v.group3.member[i] = -1;
			m_member.v.group4.member[i] = -1;
			m_member.v.group5.member[i] = -1;
		}

		frame = new MyFrame(m_patternfile.value);
		frame.setVisible(true);

		return super.onInitialize();
	}

	/*!
	 * @brief 活性化
	 */
	protected ReturnCode_t onActivated(int ec_id){
		// vw holds the linear velocity at index 0 and the angular velocity at index 1. pos[i]
		// holds the x, y and heading of robot slot i.
		vw = new double[2];
		vw[0] = 0.0;
		vw[1] = 0.0;
		pos = new double[5][3];
		ids = new int[5];
		isLive = new boolean[5];
		for(int i=0; i<5; i++){
			for(int j=0; j<3; j++){
				pos[i][j] = 0.0;
			}
			ids[i] = -1;
			isLive[i] = false;
		}
		frame.reset();
		// All five slots start as not live, so the frame shows no robots until data arrives.
		frame.setIsAlive(isLive, pos);
		return super.onActivated(ec_id);
	}

	/*!
	 * @brief 非活性化
	 */
	protected ReturnCode_t onDeactivated(int ec_id){
		return super.onDeactivated(ec_id);
	}

	/*!
	 * @brief 実行
	 */
	protected ReturnCode_t onExecute(int ec_id){

		if (m_mdataIn.isNew()){
			m_mdataIn.read();
			if( m_mdata.v != null ){
				try{
					// A non-negative id refreshes that slot's pose and marks it live. For example,
					// robot3 with id 7 at (1.0, 2.0, 0.5) sets pos[2] to {1.0, 2.0, 0.5} and
					// ids[2] to 7. A negative id clears the slot only if it was live, and leaves
					// the last pose in pos.
					if(m_mdata.v.robot1.id>=0){
						pos[0][0] = m_mdata.v.robot1.pos.position.x;
						pos[0][1] = m_mdata.v.robot1.pos.position.y;
						pos[0][2] = m_mdata.v.robot1.pos.heading;
						ids[0] = m_mdata.v.robot1.id;
						isLive[0] = true;
					}else if(ids[0] >= 0){
						ids[0] = -1;
						isLive[0] = false;
					}
					if(m_mdata.v.robot2.id>=0){
						pos[1][0] = m_mdata.v.robot2.pos.position.x;
						pos[1][1] = m_mdata.v.robot2.pos.position.y;
						pos[1][2] = m_mdata.v.robot2.pos.heading;
						ids[1] = m_mdata.v.robot2.id;
						isLive[1] = true;
					}else if(ids[1] >= 0){
						ids[1] = -1;
						isLive[1] = false;
					}
					if(m_mdata.v.robot3.id>=0){
						pos[2][0] = m_mdata.v.robot3.pos.position.x;
						pos[2][1] = m_mdata.v.robot3.pos.position.y;
						pos[2][2] = m_mdata.v.robot3.pos.heading;
						ids[2] = m_mdata.v.robot3.id;
						isLive[2] = true;
					}else if(ids[2] >= 0){
						ids[2] = -1;
						isLive[2] = false;
					}
					if(m_mdata.v.robot4.id>=0){
						pos[3][0] = m_mdata.v.robot4.pos.position.x;
						pos[3][1] = m_mdata.v.robot4.pos.position.y;
						pos[3][2] = m_mdata.v.robot4.pos.heading;
						ids[3] = m_mdata.v.robot4.id;
						isLive[3] = true;
					}else if(ids[3] >= 0){
						ids[3] = -1;
						isLive[3] = false;
					}
					if(m_mdata.v.robot5.id>=0){
						pos[4][0] = m_mdata.v.robot5.pos.position.x;
						pos[4][1] = m_mdata.v.robot5.pos.position.y;
						pos[4][2] = m_mdata.v.robot5.pos.heading;
						ids[4] = m_mdata.v.robot5.id;
						isLive[4] = true;
					}else if(ids[4] >= 0){
						ids[4] = -1;
						isLive[4] = false;
					}
					frame.setIsAlive(isLive, pos);
				}catch (Exception e){
					System.out.println(e);
				}
			}
		}
		
		if (m_inputIn.isNew()){
			m_inputIn.read();
			if( m_input.v != null ){
				try{
					// Only vx and va are used, and vy from the input is ignored.
					vw[0] = m_input.v.data.vx;
					vw[1] = m_input.v.data.va;
					frame.setVelocity(vw[0],vw[1]);
				}catch (Exception e){
					System.out.println(e);
				}
			}
		}

		// These four values are read from the frame on every cycle: mode[i] is the group of robot
		// slot i, and leader and shapeNum are indexed by group.
		mode = frame.getVehicleMode();
		leader = frame.getGroupLeader();
		shapeNum = frame.getGroupShapeNum();
		inputGroup = frame.getInputGroup();
		// inputGroup indexes leader and shapeNum, so it must lie in 0..4. Otherwise group1 is
		// marked -1 with zero input and shape.
		if( 0<=inputGroup && inputGroup<5 ){
			// The leader must be a valid slot index, because it indexes ids, and the shape must be
			// non-negative. Otherwise group1 goes out as -1 with zero input and shape. In that
			// case leader_id and member keep their values from the last cycle.
			if( 0<=leader[inputGroup] && leader[inputGroup]<5 && 0<=shapeNum[inputGroup] ){
				m_member.v.group1.group = 0;
				// leader_id is the robot id in the leader's slot, not the slot index. It is -1 if
				// that slot holds no robot.
				m_member.v.group1.leader_id = (short)ids[leader[inputGroup]];
				m_member.v.group1.input.vx = vw[0];
				m_member.v.group1.input.vy = 0;
				m_member.v.group1.input.va = vw[1];
				m_member.v.group1.shape = (short)shapeNum[inputGroup];
				// A slot is listed when it belongs to inputGroup and is not the leader. With
				// inputGroup 1, leader[1]=2, mode {1,0,1,1,0} and ids {3,4,5,6,7}, leader_id is 5
				// and member is {3,-1,-1,6,-1}.
				for( int i=0; i<5; i++){
					if(mode[i] == inputGroup&&i!=leader[inputGroup]){
						m_member.v.group1.member[i] = (short)ids[i];
					}else{
						m_member.v.group1.member[i] = -1;
					}
				}
			}else{
				m_member.v.group1.group = -1;
				m_member.v.group1.input.vx = 0;
				m_member.v.group1.input.vy = 0;
				m_member.v.group1.input.va = 0;
				m_member.v.group1.shape = 0;
			}				
		}else{
			m_member.v.group1.group = -1;
			m_member.v.group1.input.vx = 0;
			m_member.v.group1.input.vy = 0;
			m_member.v.group1.input.va = 0;
			m_member.v.group1.shape = 0;
		}
		// Only group1 carries data, and the other four groups always go out marked -1.
		m_member.v.group2.group = -1;
		m_member.v.group3.group = -1;
		m_member.v.group4.group = -1;
		m_member.v.group5.group = -1;
		// The output is written on every cycle, even when neither input port had new data.
		m_memberOut.write();
		
		return super.onExecute(ec_id);
	}

	
	protected StringHolder m_patternfile = new StringHolder();
	protected RobotDataSeq m_mdata_val;
	protected DataRef<RobotDataSeq> m_mdata;
	protected InPort<RobotDataSeq> m_mdataIn;
	protected TimedVelocity2D m_input_val;
	protected DataRef<TimedVelocity2D> m_input;
	protected InPort<TimedVelocity2D> m_inputIn;
	protected FormationMemberSeq m_member_val;
	protected DataRef<FormationMemberSeq> m_member;
	protected OutPort<FormationMemberSeq> m_memberOut;
	
	private MyFrame frame;
	private int[] ids;
	private boolean[] isLive;
	private double[][] pos;
	private double[] vw;

	/**
	 * These four fields are overwritten from the frame on each onExecute.
	 */
	int[] mode = new int[5];
	int[] leader = new int[5];
	String[] shape = new String[5];
	int[] shapeNum = new int[5];
	int inputGroup = -1;
}
