/*
 * Lets the user assign the five vehicles to the current group and pick its leader and formation
 * shape. mode[i] holds the group a vehicle belongs to, or -1; checkbox clicks update it for
 * groupNum, then selectMember rebuilds the leader list from the members and keeps only the
 * patterns whose vehicle count equals the member count. Choosing a shape runs DrawPatterns, which
 * records the shape number and hands reference positions to the preview. setPattern has to run
 * before any checkbox click or setStatus, because selectMember walks pats.
 */
package mySwing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class MyTPane extends JPanel {
	private JCheckBox[] jCheckBox = new JCheckBox[5];
	private JPanel memberPanel=new JPanel();
	private JPanel shapePanel=new JPanel();
	private G2Panel shapePreview=new G2Panel();
	private JComboBox leaderBox,shapeBox;
	private DefaultComboBoxModel modelLeader,modelShape;
	private int groupNum;
	/**
	 * Group number per vehicle, or -1 when unassigned; it also indexes vColor, so group numbers
	 * must stay within 0 to 4.
	 */
	private int[] mode=new int[5];
	private int leaderNum;
	private String shapeName;
	private int shapeNum;
	public Color[] vColor;
	private MyPattern[] pats;
	boolean[] isLive;

	//Constructor//
	public MyTPane(){
		for(int i=0;i<5;i++){
			mode[i] = -1;
		}
		vColor = new Color[5];
		vColor[0] = Color.RED;	vColor[1] = Color.GREEN;	vColor[2]= Color.BLUE;
		vColor[3] = Color.MAGENTA;	vColor[4]=Color.CYAN;

		isLive = new boolean[5];
		for(int i=0;i<5;i++)	isLive[i]=false;

		leaderNum=-1;

		shapeName = "";

		initialize();
	}

	public void initialize(){
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		memberPanel.setLayout(new BoxLayout(memberPanel,BoxLayout.Y_AXIS));
		memberPanel.setBorder(BorderFactory.createTitledBorder(
				new BevelBorder(BevelBorder.LOWERED) ,"・メンバ設定",0,0,new Font("Dialog", Font.BOLD, 14), new Color(51, 51, 51)));
		memberPanel.setPreferredSize(new Dimension(150, 200));
		memberPanel.setFont(new Font("Dialog", Font.PLAIN, 14));
		shapePanel.setLayout(new BoxLayout(shapePanel,BoxLayout.Y_AXIS));
		shapePanel.setBorder(BorderFactory.createTitledBorder(
				new BevelBorder(BevelBorder.LOWERED) ,"・形状設定",0,0,new Font("Dialog", Font.BOLD, 14), new Color(51, 51, 51)));
		shapePanel.setPreferredSize(new Dimension(200, 200));
		shapePanel.setFont(new Font("Dialog", Font.PLAIN, 14));

		this.add(memberPanel);
		this.add(shapePanel);

		for(int i=0;i<5;i++){
			memberPanel.add(getCheckBox(i));
		}

		leaderBox = getLeaderBox();
		memberPanel.add(leaderBox);

		shapeBox = getShapeBox();
		shapePanel.add(shapePreview);
		shapePanel.add(shapeBox);
		shapePreview.setPreferredSize(new Dimension(350, 200));
	}

	//CheckBox//
	private JCheckBox getCheckBox(final int num){
		if(jCheckBox[num] == null){
			jCheckBox[num] = new JCheckBox();
			jCheckBox[num].setFont(new Font("Dialog", Font.PLAIN, 16));
			jCheckBox[num].setText("Vehicle "+(num+1));
			jCheckBox[num].setAlignmentX((float) 0.5);
			// Boxes start disabled because isLive is all false at construction; setIsAlive enables
			// them.
			jCheckBox[num].setEnabled(isLive[num]);
			// A click on any box re-evaluates all five, so each colour matches that vehicle's
			// group.
			jCheckBox[num].addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					for(int i=0;i<5;i++){
						getCheckBoxStatus(i);
						if(mode[i] > -1) jCheckBox[i].setForeground(vColor[mode[i]]);
						else	jCheckBox[i].setForeground(Color.BLACK);
					}

					selectMember();
				}
			});
		}
		return  jCheckBox[num];
	}

	//Leader Check用comboBox//
	private JComboBox getLeaderBox(){
		String[] combodata1 = {"Leaderを選択"};
		modelLeader = new DefaultComboBoxModel(combodata1);
		JComboBox leaderBox = new JComboBox(modelLeader);
		leaderBox.setPreferredSize(new Dimension(30, 10));
		leaderBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String selectedName = (String) modelLeader.getSelectedItem();
				if(selectedName != null){
					// The last digit from 1 to 5 found in the name wins, so "Vehicle 3" gives 3;
					// the placeholder has no digit and leaves leaderNum unchanged.
					for(int i=1;i<6;i++){
						if(selectedName.indexOf(Integer.toString(i)) >=0 ){
							leaderNum = i;
						}
					}
				}
				else	leaderNum = -1;
			}
		});
		return leaderBox;
	}

	//Shape選択用comboBox//
	private JComboBox getShapeBox(){
		String[] combodata2 = {"使用する形状を選択"};
		modelShape = new DefaultComboBoxModel(combodata2);
		JComboBox shapeBox = new JComboBox(modelShape);
		shapeBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				DrawPatterns();
			}
		});
		return shapeBox;
	}

	/**
	 * A checked box joins the current group; an unchecked box clears mode only if the vehicle was
	 * in this group, so vehicles of other groups keep theirs.
	 */
	private void getCheckBoxStatus(int id){
		if(jCheckBox[id].isSelected()){
			mode[id] = groupNum;
		}
		else if(mode[id] == groupNum){
			mode[id] = -1;
		}
	}

	/**
	 * Example: with vehicles 1 and 3 in this group, count is 2, the leader list holds "Vehicle 1"
	 * and "Vehicle 3", and the shape list keeps only patterns whose getNumber() is 2.
	 */
	public void selectMember(){
		int count=0;
		int id;
		for(int i=0;i<5;i++){
			id = modelLeader.getIndexOf("Vehicle "+(i+1));
			if(mode[i] == groupNum){
				if(id < 0 ){
					modelLeader.addElement("Vehicle "+(i+1));
				}
				count++;
			}
			else if(id >= 0){
				modelLeader.removeElementAt(id);
			}
		}

		// The placeholder entries come back only when no vehicle is in the group.
		if(count == 0){
			if(modelLeader.getIndexOf("Leaderを選択") == -1)
				modelLeader.addElement("Leaderを選択");
			if(modelShape.getIndexOf("使用する形状を選択") == -1)
				modelShape.addElement("使用する形状を選択");
		}
		else{
			modelLeader.removeElement("Leaderを選択");
			modelShape.removeElement("使用する形状を選択");
		}

		for(int i=0;i<pats.length;i++){
			id = modelShape.getIndexOf(pats[i].getName());
			if(pats[i].getNumber() == count){
				if(id < 0){
					modelShape.addElement(pats[i].getName());
				}
			}
			else if(id >= 0){
				modelShape.removeElementAt(id);
			}
		}
	}

	//Select Patternとパターン描写//
	public void DrawPatterns(){
		// The placeholder resets the preview with id -1 and "single" sets shape number 0;
		// otherwise the named pattern supplies its shape number, its reference array and its
		// vehicle count minus one.
		String selectedName = (String) modelShape.getSelectedItem();
		shapeName = selectedName;
		if(selectedName == "使用する形状を選択"){
			double[][] ref = new double[1][2];
			shapePreview.setVehicleData(-1, ref);
		}
		if(selectedName == "single"){
			shapeNum = 0;
			double[][] ref = new double[1][2];
			shapePreview.setVehicleData(0, ref);
		}

		for(int i=0;i<pats.length;i++){
			if(pats[i].getName() == selectedName)	{
				shapeNum = pats[i].getShapeNumber();
				double[][] ref = pats[i].getReference();
				for(int j=0;j<pats[i].getNumber()-1;j++){
					shapePreview.setVehicleData(pats[i].getNumber()-1, ref);
				}
				return;
			}
		}
	}
	
	/**
	 * Returns the live mode array, so changes made by the caller alter this panel's state.
	 */
	public int[] getStatus(){
		return mode;
	}

	/**
	 * _mode needs five entries; boxes are ticked for this group and coloured for any group, then
	 * both lists and the preview are refreshed.
	 */
	public void setStatus(int _groupNum, int[] _mode){
		groupNum = _groupNum;

		for(int i=0;i<5;i++){
			mode[i] = _mode[i];
			if(mode[i] == groupNum)	jCheckBox[i].setSelected(true);
			else	jCheckBox[i].setSelected(false);

			if(mode[i] > -1)	jCheckBox[i].setForeground(vColor[mode[i]]);
			else	jCheckBox[i].setForeground(Color.BLACK);
		}
		selectMember();
		DrawPatterns();
	}

	/**
	 * Copies names, counts and shape numbers into new objects, but each reference array stays
	 * shared with the caller's pattern; a tsize of 0 or less keeps the previous list.
	 */
	public void setPattern(int tsize, MyPattern[] _pats){
		if(tsize > 0){
			pats = new MyPattern[tsize];

			for(int i=0;i<tsize;i++){
				int num = _pats[i].getNumber();
				pats[i] = new MyPattern(num);
				pats[i].setName(_pats[i].getName());
				pats[i].setReference(_pats[i].getReference());
				pats[i].setShapeNumber(_pats[i].getShapeNumber());
			}
		}
	}

	/**
	 * A vehicle going offline loses its group and its tick, and the box's enabled state ends up
	 * equal to _isLive.
	 */
	public void setIsAlive(int id, boolean _isLive, double[] rpos){
		jCheckBox[id].setEnabled(_isLive);
		if(!_isLive){
			mode[id] = -1;
			jCheckBox[id].setSelected(false);
		}
		if(isLive[id] != _isLive){
			if(!isLive[id])	jCheckBox[id].setEnabled(true);
			else	jCheckBox[id].setEnabled(false);
		}
		isLive[id] = _isLive;
	}

	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setIsAlive(boolean[] _isLive, double[][] rpos){
		for(int i=0;i<5;i++){
			if(isLive[i])	jCheckBox[i].setEnabled(true);
			else	jCheckBox[i].setEnabled(false);
		}
		isLive = _isLive;
	}

	public String getShapeName(){
		return shapeName;
	}

	public int getShapeNum(){
		return shapeNum;
	}

	/**
	 * Converts to zero-based, so "Vehicle 3" gives 2; before any leader is chosen, the starting
	 * value -1 gives -2.
	 */
	public int getLeaderNum(){
		return leaderNum-1;
	}

}
