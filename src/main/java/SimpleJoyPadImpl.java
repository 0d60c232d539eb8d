/*
 * Turns the joystick state of a Swing frame into a velocity command on an output port. The frame
 * is built when the object is constructed. onInitialize binds the speed limits, registers the port
 * and shows the frame. onActivated resets the frame and applies the limits again. On every cycle
 * onExecute reads the frame's velocity pair and writes it out.
 */
import IIS.TimedVelocity2D;

import RTC.ReturnCode_t;

import jp.go.aist.rtm.RTC.DataFlowComponentBase;
import jp.go.aist.rtm.RTC.Manager;
import jp.go.aist.rtm.RTC.port.OutPort;
import jp.go.aist.rtm.RTC.util.DataRef;
import jp.go.aist.rtm.RTC.util.DoubleHolder;

import mySwing.MyFrame;

public class SimpleJoyPadImpl extends DataFlowComponentBase{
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
	public SimpleJoyPadImpl(Manager manager){
		super(manager);
		 m_velocity_val = new TimedVelocity2D();
		 m_velocity = new DataRef<TimedVelocity2D>(m_velocity_val);
		 m_velocityOut = new OutPort<TimedVelocity2D>("velocity", m_velocity);
	}

	/*!
	 * @brief 初期化
	 */
	protected ReturnCode_t onInitialize(){
		// The defaults 0.6 and 1.0 apply unless the configuration sets these parameters. They
		// serve as the frame's limits for linear and angular speed.
		bindParameter("double_maxvel", m_double_maxvel, "0.6");
		bindParameter("double_maxavel", m_double_maxavel, "1.0");

		try{
			registerOutPort("vel",m_velocityOut);
		}catch (Exception e){
			e.printStackTrace();
		}

		// frame is created in its field initialiser, so it already exists here.
		frame.setVisible(true);
		frame.setMaxVelocity(m_double_maxvel.getValue());
		frame.setMaxRotation(m_double_maxavel.getValue());
		
		return super.onInitialize();
	}

	/*!
	 * @brief 活性化
	 */
	protected ReturnCode_t onActivated(int ec_id){
		vw = new double[2];
		vw[0] = 0.0;
		vw[1] = 0.0;
		frame.reset();
		// The limits are read again from the bound holders, so the frame uses whatever values they
		// hold at activation time.
		frame.setMaxVelocity(m_double_maxvel.getValue());
		frame.setMaxRotation(m_double_maxavel.getValue());
		System.out.println("activate finished");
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
		// getVelocity returns the linear speed at index 0 and the angular speed at index 1. These
		// become vx and va, and vy is always 0.
		vw = frame.getVelocity();
		m_velocity.v.data.vx = vw[0];
		m_velocity.v.data.vy = 0.0;
		m_velocity.v.data.va = vw[1];
		System.out.println(vw[0] + " " + vw[1]);
		// A command is published on every cycle, even when the pad has not moved.
		m_velocityOut.write();
		return super.onExecute(ec_id);
	}


	protected DoubleHolder m_double_maxvel = new DoubleHolder();
	protected DoubleHolder m_double_maxavel = new DoubleHolder();
	protected TimedVelocity2D m_velocity_val;
	protected DataRef<TimedVelocity2D> m_velocity;
	protected OutPort<TimedVelocity2D> m_velocityOut;
	
	private MyFrame frame = new MyFrame();
	private double[] vw;
}
