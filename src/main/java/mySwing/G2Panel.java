package mySwing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class G2Panel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** -1 draws nothing, 0 the leader alone, n the leader and n followers. */
	private int vnum = -1;

	/** One x, y offset per follower, y upward as on the map. */
	private double[][] ref;

	public void setVehicleData(int n, double[][] _ref){
		vnum = n;
		ref = _ref;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(vnum < 0){
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		double cx = this.getWidth()/2.0, cy = this.getHeight()/2.0;

		// The scale fits the farthest offset, at least 1, inside the panel.
		double far = 1.0;
		for(int i=0;i<vnum;i++){
			far = Math.max(far, Math.max(Math.abs(ref[i][0]), Math.abs(ref[i][1])));
		}
		double scale = (Math.min(cx, cy) - 10)/far;

		//リーダーは中心、フォロワーはオフセットの位置
		drawVehicle(g2, cx, cy, Color.RED, 1);
		for(int i=0;i<vnum;i++){
			drawVehicle(g2, cx + ref[i][0]*scale, cy - ref[i][1]*scale, Color.BLUE, i+2);
		}
	}

	private void drawVehicle(Graphics2D g2, double x, double y, Color c, int num){
		g2.setColor(c);
		g2.fillOval((int)x - 8, (int)y - 8, 16, 16);
		g2.setColor(Color.WHITE);
		g2.drawString(Integer.toString(num), (int)x - 4, (int)y + 5);
	}
}
