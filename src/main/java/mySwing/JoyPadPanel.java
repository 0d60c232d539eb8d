package mySwing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class JoyPadPanel extends JPanel implements MouseMotionListener,MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The knob's offset from the centre, as a fraction -1..1 of the half width and half height:
	 * knob_x is positive to the left, knob_y positive upward. The velocity is that fraction of
	 * each maximum.
	 */
	private volatile double knob_x = 0.0,knob_y = 0.0;

	private volatile double maxvel = 0.0,maxrot = 0.0;

	// コンストラクタの定義
	public JoyPadPanel(){
		super();
		//リスナーの登録（イベント処理の受信の登録）
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		double w = this.getWidth()/2.0, h = this.getHeight()/2.0;

		//中心を通る補助線
		g2.setColor(Color.lightGray);
		g2.drawLine(0, (int)h, this.getWidth(), (int)h);
		g2.drawLine((int)w, 0, (int)w, this.getHeight());

		//ノブを選んだ位置に描写
		g2.setColor(Color.RED);
		g2.fillOval((int)(w - knob_x*w) - 10, (int)(h - knob_y*h) - 10, 20, 20);
	}

	/**
	 * Picks the velocity at the pointer. Beyond the pad's edge each value stays at ± its maximum.
	 */
	private void pick(MouseEvent e){
		double w = this.getWidth()/2.0, h = this.getHeight()/2.0;
		knob_x = Math.max(-1.0, Math.min(1.0, (w - e.getX())/w));
		knob_y = Math.max(-1.0, Math.min(1.0, (h - e.getY())/h));
		repaint();
	}

	/**
	 * @return {linear, angular}
	 */
	public double[] getVelocity(){
		return new double[]{knob_y*maxvel, knob_x*maxrot};
	}

	public void setMaxVelocity(double v){
		maxvel = v;
	}

	public void setMaxRotation(double w){
		maxrot = w;
	}

	public void reset(){
		knob_x = 0.0;
		knob_y = 0.0;
		repaint();
	}

	public void mousePressed(MouseEvent e){
		pick(e);
	}

	public void mouseDragged(MouseEvent e){
		pick(e);
	}

	public void mouseClicked(MouseEvent e){
	}

	public void mouseMoved(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseReleased(MouseEvent e){
	}
}
