/*
 * Draws a world-coordinate map with a light grid, the two axes and a pentagon arrow for every
 * vehicle marked live, and stores each vehicle's pose and scan readings pushed in through
 * setVehicleData and setNotExist. A 50 ms Swing Timer repaints the panel, so pushed data appears
 * without the caller repainting. paintComponent refreshes the panel size and centre cpos before
 * drawing, and every transCoord and invtransCoord method reads that centre together with scale and
 * center_x/center_y. Mouse drags change the pan offset and wheel turns change scale, each followed
 * by a repaint.
 */
package mySwing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.Timer;

public class MapPanel extends JPanel implements
		MouseMotionListener,MouseWheelListener,MouseListener,ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixels per world unit plus the pan offset; the offset is multiplied by scale/default_scale
	 * before use, so a pan grows with zoom.
	 */
	private double default_scale=20.0,scale = default_scale,center_x=0.0,center_y=0.0;

	private int vnum = 5;

	private boolean[] isLive = new boolean[vnum];

	private int[] group_leader = new int[5];

	private int[] isMember = new int[vnum];

	/**
	 * urgdata holds one scan row per vehicle; vpos holds x, y and heading in radians per vehicle.
	 */
	private double[][] urgdata,vpos;

	private int urgsize = 769;

	private double startangle = -0.75*Math.PI;

	/**
	 * The 769 samples sweep from -0.75π to +0.75π, 1.5π/768 apart, so sample 384 lies along the
	 * heading.
	 */
	private double stepangle = 1.5*Math.PI/(urgsize-1);

	private double w,h;

	/**
	 * Pixel position of the world origin, set to the panel centre on each paint; before the first
	 * paint it is (0,0).
	 */
	private double[] cpos;

	private Point startPoint = new Point(-1,-1),endPoint=new Point(-1,-1);

	Timer timer;

	public Color[] vColor;

	private boolean isDraw = true;

	// コンストラクタの定義
	public MapPanel(){
		super();

		urgdata =new double[vnum][urgsize];
		vpos = new double[vnum][3];
		cpos = new double[2];

		for(int i=0;i<urgdata[0].length;i++){
			urgdata[0][i] = 0;
			urgdata[1][i] = 0;
		}
		for(int i=0;i<vnum;i++){
			isLive[i] = false;
			isMember[i] = -1;
		}
		vColor = new Color[vnum];
		vColor[0] = Color.RED;	vColor[1] = Color.GREEN;	vColor[2]= Color.BLUE;
		vColor[3] = Color.ORANGE;	vColor[4]=Color.CYAN;

		timer = new Timer(50,this);
		timer.start();

		//リスナーの登録（イベント処理の受信の登録）
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		initScale();
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		// Reading the size on each paint keeps the origin centred after a resize; transforms
		// called between paints use the last stored centre.
		w = this.getWidth();
		h = this.getHeight();
		cpos[0] = w/2; cpos[1] = h/2;

		g2.setStroke(new BasicStroke((float)0.8));

		//原点を中心に描写
		drawGrid(g2,1.0);
		drawAxis(g2);

		//車のポジション描写
		for(int i=0;i<vnum;i++){
			if(isLive[i]){
				drawVehicle(g2,i);
			}
		}
	}

	public void drawLRFData(Graphics2D g2,int id){
		int irx[] = new int[urgsize];
		int iry[] = new int[urgsize];
		double angle;

		//erase foot data
		urgdata[id][0] = 0;
		urgdata[id][urgsize-1] = 0;

		//スキャン点を画面座標に変換
		for(int i=0;i<urgsize;i++){
			// Both end readings were just set to 0 in the shared array, so they plot at the
			// vehicle position until setVehicleData refills them. Only readings under 4 are
			// converted, and sample i lies at heading + i·stepangle - 0.75π.
			if(urgdata[id][i]<4){
				angle = vpos[id][2]+stepangle*i+startangle;
				irx[i] = (int)transCoordX(vpos[id][0] + urgdata[id][i]*Math.cos(angle));
				iry[i] = (int)transCoordY(vpos[id][1] + urgdata[id][i]*Math.sin(angle));
			}
		}

		//LRF描写
		g2.setColor(Color.PINK);
		for(int i=0;i<irx.length;i++){
			if(urgdata[id][i]<4) g2.fillRect(irx[i], iry[i], 4, 4);
		}
	}

	public void drawVehicle(Graphics2D g2,int id){
		// Pentagon radius in world units, with the tip at 0.24; at the default scale of 20 that is
		// about 4 and 4.8 pixels.
		double d=0.2,d1=d;

		g2.setColor(vColor[id]);
		int irx[] = new int[5];
		int iry[] = new int[5];

		for(int i=0;i<5;i++){
			//矢印は先端を大きく
			if(i==0) d1 = d * 1.2;
			else    d1 = d;
			// The five vertices are evenly spaced, 2π/5 apart. Vertex 0 points along the heading
			// and sits 1.2 times farther out to form a tip.
			irx[i] = (int)transCoordX(vpos[id][0] + d1*Math.cos(vpos[id][2] +2*Math.PI/5*i));
			iry[i] = (int)transCoordY(vpos[id][1] + d1*Math.sin(vpos[id][2] +2*Math.PI/5*i));
		}
		Polygon polygon = new Polygon(irx,iry,irx.length);
		g2.fill(polygon);
		g2.setColor(Color.BLACK);
		g2.draw(polygon);

		//車の進行方向を線で描写
		g2.drawLine(irx[0], iry[0], (int)transCoordX(vpos[id][0]),  (int)transCoordY(vpos[id][1]));
		g2.drawString(Integer.toString(id+1),(int)transCoordX(vpos[id][0]),(int)transCoordY(vpos[id][1]));
	}

	//座標平行移動（Point2DとdoubleとintVer）
	Point2D.Double[] transCoord(Point2D.Double[] ps){
		Point2D.Double[] tpos = new Point2D.Double[ps.length];
		for(int i=0;i<ps.length;i++){
			tpos[i] = new Point2D.Double();
			tpos[i].x = ps[i].x*scale + cpos[0] + scale/default_scale*center_x;
			tpos[i].y = -ps[i].y*scale + cpos[1] + scale/default_scale*center_y;
		}
		return tpos;
	}

	/**
	 * World x to pixel: with scale 20, width 400 and no pan, x = 1.0 gives 20 + 200 = 220.
	 * transCoordY negates y, so y = 1.0 on a 400-high panel gives 180, above the centre.
	 */
	double transCoordX(double x){
		return x*scale+cpos[0] + scale/default_scale*center_x;
	}

	double[] transCoordX(double x[]){
		double xs[] = new double[x.length];
		for(int i=0;i<x.length;i++){
			xs[i] = x[i]*scale+cpos[0] + scale/default_scale*center_x;
		}
		return xs;
	}

	double transCoordY(double y){
		return -y*scale+cpos[1] + scale/default_scale*center_y;
	}

	double[] transCoordY(double y[]){
		double ys[] = new double[y.length];
		for(int i=0;i<y.length;i++){
			ys[i] = -y[i]*scale+cpos[1] + scale/default_scale*center_y;
		}
		return ys;
	}

	/**
	 * Inverse of transCoordX: pixel 220 under the same settings gives (220 - 0 - 200) / 20 = 1.0.
	 */
	double invtransCoordX(int x){
		return (x-scale/default_scale*center_x-cpos[0]) / scale;
	}

	double[] invtransCoordX(int x[]){
		double xs[] = new double[x.length];
		for(int i=0;i<x.length;i++){
			xs[i] = (x[i]-scale/default_scale*center_x-cpos[0]) / scale;
		}
		return xs;
	}

	double invtransCoordY(int y){
		return -(y-scale/default_scale*center_y-cpos[1]) / scale;
	}

	double[] invtransCoordY(int y[]){
		double ys[] = new double[y.length];
		for(int i=0;i<y.length;i++){
			ys[i] = -(y[i]-scale/default_scale*center_y-cpos[1]) / scale;
		}
		return ys;
	}

	//座標軸の描写
	public void drawAxis(Graphics2D g2){
		g2.setColor(Color.BLACK);
		Line2D line = new Line2D.Double(transCoordX(0),transCoordY(-50),transCoordX(0),transCoordY(50));
		g2.draw(line);
		line = new Line2D.Double(transCoordX(-50),transCoordY(0),transCoordX(50),transCoordY(0));
		g2.draw(line);
	}

	//補助線の描写
	public void drawGrid(Graphics2D g2,double interval){
		// Draws lines at each integer world coordinate from -50 to 49, each spanning -50 to 50 on
		// the other axis.
		g2.setColor(Color.lightGray);
		for(int i=-50;i<50;i++){
			Line2D line = new Line2D.Double(transCoordX(i),transCoordY(-50),transCoordX(i),transCoordY(50));
			g2.draw(line);
			line = new Line2D.Double(transCoordX(-50),transCoordY(i),transCoordX(50),transCoordY(i));
			g2.draw(line);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e){
		repaint();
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

    /**
     * Pans by half the mouse movement; because the offset is scaled by scale/default_scale, a
     * 10-pixel drag moves the map 5 pixels at scale 20 and 10 pixels at scale 40. startPoint is
     * reset on each event so only the latest step counts, and mousePressed must have set it first.
     */
    public void mouseDragged(MouseEvent e){
    	endPoint = e.getPoint();
    	center_x += 0.5*(endPoint.x - startPoint.x);
    	center_y += 0.5*(endPoint.y - startPoint.y);
    	startPoint = e.getPoint();
		repaint();
	}

	public void mousePressed(MouseEvent e){
		startPoint = e.getPoint();
	}

	public void mouseWheelMoved(MouseWheelEvent e){
		changeScale(e.getWheelRotation());
	}


	public void initScale(){
		scale = default_scale;
		repaint();
	}

	///ズームイン・ズームアウト///
	public void changeScale(int iv){
		// Each wheel notch multiplies scale by 1 - 0.01·rotation, so +1 gives ×0.99 and -1 gives
		// ×1.01; initScale restores 20.
		scale *= (1.0 - 0.01*iv);
		repaint();
	}

	/**
	 * pos supplies x, y and heading, and ldata values are divided by 1000, so 2500 becomes 2.5. id
	 * must be below 5 and ldata no longer than 769, or the array writes throw.
	 */
	public void setVehicleData(int id, double[] pos, short[] ldata){
		isLive[id] = true;
		for(int i=0;i<3;i++){
			vpos[id][i] = pos[i];
		}

		for(int i=0;i<ldata.length;i++){
			urgdata[id][i] = ldata[i]/1000.0;
		}
	}

	public void setNotExist(int id){
		// Ids of 5 or more are ignored; a negative id throws.
		if(id<vnum){
			isLive[id] = false;
		}
	}

	/**
	 * mem may hold at most five entries; with fewer, the remaining entries keep their old values.
	 */
	public void setMember(int[] mem){
		for(int i=0;i<mem.length;i++){
			isMember[i] = mem[i];
		}

	}
}
