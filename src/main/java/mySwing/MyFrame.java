/*
 * Builds one of two Swing windows depending on the constructor: a small joypad window wrapping a
 * JoyPadPanel, or a formation interface with five group tabs, a velocity readout, a target-group
 * combo box and a hidden map frame. In the formation window, a shape file is parsed into MyPattern
 * slots shared by all five MyTPane tabs. A 50 ms Swing timer then repeatedly pulls the per-vehicle
 * group assignments from the selected tab, pushes them back to every tab and rebuilds the combo's
 * group list. Outside code feeds liveness, positions and velocities in through setIsAlive and
 * setVelocity, and reads groups, leaders, shapes and the target group back through the getters.
 */
package mySwing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own timer listener: once initialize starts the timer, actionPerformed runs on the
 * event dispatch thread every 50 ms.
 */
public class MyFrame extends JFrame implements ActionListener{

  private static final long serialVersionUID = 1L;
  private JPanel mainPanel = null;
  private JPanel groupPanel = null;

  private JPanel inputPanel = null;
  private JTabbedPane tabbedPane = null;
  private MyTPane groupPane1 = null;
  private MyTPane groupPane2 = null;
  private MyTPane groupPane3 = null;
  private MyTPane groupPane4 = null;
  private MyTPane groupPane5 = null;
  private JPanel valuePanel = null;
  private JMenuBar menuBar = null;
  private JMenu menu = null;
  private JMenuItem resetMenuItem = null;
  private JMenuItem exitMenuItem = null;
  private JTextField transVelField = null;
  private JTextField rotVelField = null;
  private JMenuItem mapMenuItem = null;
  private JFrame mapFrame = null;
  private MapPanel mapPanel = null;
  private JPanel outputGroupPanel = null;
  private JMenu helpMenu = null;
  private JMenuItem manualMenuItem = null;
  private JMenuItem aboutMenuItem = null;
  private JComboBox outputGroupBox = null;
  private JoyPadPanel padPanel = null;
  /**
   * Pattern slots filled by readShape. Slot 0 is the built-in single-vehicle pattern, leaving room
   * for at most 29 from the file, and this one array object is handed to every tab.
   */
  private MyPattern tpattern[] = new MyPattern[30];
  
  /**
   * Indexed by vehicle 0..4. actionPerformed counts only values 0..4 as group memberships, and -1
   * is the unassigned start value. getSelectedStatus replaces the whole array on each tick.
   */
  private int mode[]; //車両ごとのモード
  /**
   * Per-group arrays indexed 0..4 are refreshed from the five tabs on each getSelectedStatus call;
   * -1 or null means nothing has been chosen for that group.
   */
  private int groupLeader[];
  private String groupShapeName[];
  private int groupShapeNum[];
  /**
   * Set to -1 when no group is in use; getInputGroup derives its answer from the combo selection,
   * not from this field.
   */
  private int inputGroup;
  /**
   * Marks the tab whose pane getSelectedStatus treats as the source of mode; the tab listener
   * moves it only after the old tab has been read.
   */
  private int tnum; //タブの番号
  /**
   * Both this and pos hold the last arrays passed to setIsAlive, stored by reference; pos stays
   * null until the first such call.
   */
  private boolean[] isLive;
  private double[][] pos; //車両の位置
  /**
   * The same model backs outputGroupBox, so actionPerformed's add and remove calls show up in the
   * combo directly, and getInputGroup reads its selection.
   */
  private DefaultComboBoxModel modelGroup;
  /**
   * One colour per group tab, read while getTabbedPane builds the tabs, so it must be filled
   * before the layout is created.
   */
  public Color[] vColor;
  Timer timer;
  DecimalFormat df = new DecimalFormat(); 
  
  /**
   * The joypad window: its pad picks the velocity that getVelocity returns.
   */
  public MyFrame(){
	  // Only padPanel is built here; the formation arrays, panes and timer stay null, so only the
	  // joypad methods and reset's pad branch apply to this window.
	  super();
	  padPanel = new JoyPadPanel();
	  this.setSize(300, 300);
	  this.setTitle("Simple JoyPad");
	  this.setContentPane(padPanel);
  }

  public MyFrame(String filename){
	  super();
	  // These arrays are filled before initialize because building the tabs reads vColor and
	  // building the combo reads modelGroup; every vehicle starts unassigned at -1.
	  mode = new int[5];
	  for(int i=0;i<5;i++){
		  mode[i] = -1;
	  }
	  // The placeholder must match the literal that actionPerformed looks for when it restores the
	  // entry after every group has emptied.
	  String[] combodata1 = {"Groupを選択"}; //Comboboxの初期状態
	  modelGroup = new DefaultComboBoxModel(combodata1);
	  
	  vColor = new Color[5];
	  vColor[0] = Color.RED; //グループごとのタブの色
	  vColor[1] = Color.GREEN;
	  vColor[2] = Color.BLUE;
	  vColor[3] = Color.MAGENTA;
	  vColor[4] = Color.CYAN;
	  
	  isLive = new boolean[5];
	  for(int i=0;i<5;i++){
		  isLive[i] = false;
	  }
	  // Two fixed decimals, so 0.5 shows as "0.50". The pattern is not localized, but the separator
	  // shown follows the locale.
	  df.applyPattern("0.00"); //速度表示の小数点桁数
	  
	  
	  groupLeader = new int[5];
	  groupShapeName = new String[5];
	  groupShapeNum = new int[5];
	  inputGroup = -1;			//入力値を-1に初期化
	  
	  for(int i=0;i<5;i++){
		  groupLeader[i] = -1;
		  groupShapeName[i] = null;
		  groupShapeNum[i] = -1;
	  }
	  initialize(filename);
  }
  
  private void initialize(String filename){
	  this.setSize(381, 439);
      this.setJMenuBar(getMainMenuBar());
      this.setPreferredSize(new Dimension(192,300));
      this.setContentPane(getMainPanel());
      this.setTitle("Simple Formation Interface");
      
      // Built now but left hidden so that setIsAlive can write into mapPanel from the first
      // update; the map menu item only toggles its visibility.
      getMapFrame(); //マップ用フレームを生成
      
      /*---------GroupPaneに隊列パターンを設定---------*/
      int size = readShape(filename); //引数の隊列設定ファイルから読み込み
      // All five tabs receive the same tpattern array; size is slot 0 plus one slot per data line
      // read from the file.
      groupPane1.setPattern(size,tpattern);
      groupPane2.setPattern(size,tpattern);
      groupPane3.setPattern(size,tpattern);
      groupPane4.setPattern(size,tpattern);
      groupPane5.setPattern(size,tpattern);
      // pos is assigned only in setIsAlive, so at this point the tabs get null positions along
      // with all-false liveness flags.
      groupPane1.setIsAlive(isLive,pos);
      groupPane2.setIsAlive(isLive,pos);
      groupPane3.setIsAlive(isLive,pos);
      groupPane4.setIsAlive(isLive,pos);
      groupPane5.setIsAlive(isLive,pos);
      
      // Each tab gets its own group index, but all of them get the same mode array object.
      groupPane1.setStatus(0, mode);
      groupPane2.setStatus(1, mode);
      groupPane3.setStatus(2, mode);
      groupPane4.setStatus(3, mode);
      groupPane5.setStatus(4, mode);
      
      // Records the tab selected after construction, which is the first one added (index 0), so
      // the first timer tick reads the right pane.
      tnum = tabbedPane.getSelectedIndex();
      
      // Period of 50 ms; the timer's action is this frame's actionPerformed.
      timer = new Timer(50,this); //リーダー、フォロワー選択状態を定期的に読み取り　
      timer.start();
  }

/**
 * This method initializes mainPanel	
 * 
 * @return javax.swing.JPanel	
 */
  private JPanel getMainPanel(){
	  if(mainPanel==null){
		  mainPanel = new JPanel();
		  // The inner getMainPanel call returns the panel just assigned above, because the field
		  // is set first; BoxLayout needs its target container.
		  mainPanel.setLayout(new BoxLayout(getMainPanel(), BoxLayout.Y_AXIS));
		  mainPanel.setPreferredSize(new Dimension(200,300));
		  mainPanel.add(getGroupPanel(), null);
		  mainPanel.add(getInputPanel(), null);
	  }
	  return mainPanel;
  }

  /**
   * This method initializes groupPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getGroupPanel(){
	  if(groupPanel==null){
		  GridBagConstraints groupConstraints = new GridBagConstraints();
		  groupConstraints.fill = GridBagConstraints.BOTH;
		  groupConstraints.gridy = 0;
		  groupConstraints.weightx = 1.0;
		  groupConstraints.weighty = 1.0;
		  groupConstraints.gridx = 0;
		  groupPanel = new JPanel();
		  groupPanel.setLayout( new GridBagLayout() );
		  groupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray,5), "1.グループのメンバと形状を選択", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 16), SystemColor.activeCaption));
		  groupPanel.setPreferredSize(new Dimension(250, 262));
		  groupPanel.setFont(new Font("Dialog", Font.PLAIN, 18));
		  
		  groupPanel.add(getTabbedPane(), groupConstraints);
	  }
	  return groupPanel;
  }
  /**
   * This method initializes inputPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getInputPanel(){
	  if(inputPanel==null){
		  GridBagConstraints inputConstraints = new GridBagConstraints();
		  inputConstraints.gridx = -1;
		  inputConstraints.gridy = -1;
		  inputPanel = new JPanel();
		  // As in getMainPanel, the inner call returns the panel already stored in the field,
		  // which becomes BoxLayout's target.
		  inputPanel.setLayout(new BoxLayout(getInputPanel(), BoxLayout.X_AXIS));
		  inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray,5), "2.入力を送るグループ番号を選択", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 18), new Color(51, 51, 51)));
		  inputPanel.add(getValuePanel(), null);
		  inputPanel.add(getOutputGroupPanel(),null);
	  }
	  return inputPanel;
  }
  /**
   * This method initializes tabbedPane	
   * 	
   * @return javax.swing.JTabbedPane	
   */
  private JTabbedPane getTabbedPane(){
	  if(tabbedPane==null){
		  tabbedPane = new JTabbedPane();
		  tabbedPane.setPreferredSize(new Dimension(250, 228));
		  tabbedPane.addTab("Group1", null, getGroupPane1(), null);
		  tabbedPane.addTab("Group2", null, getGroupPane2(), null);
		  tabbedPane.addTab("Group3", null, getGroupPane3(), null);
		  tabbedPane.addTab("Group4", null, getGroupPane4(), null);
		  tabbedPane.addTab("Group5", null, getGroupPane5(), null);
		  
		  // Tab i takes vColor[i]; both the tab list and the colour array assume exactly five
		  // groups.
		  for(int i=0;i<5;i++){
			  tabbedPane.setForegroundAt(i, vColor[i]);
		  }
		  
		  //タブ切り替え時に選択状態を反映する
		  
		  tabbedPane.addChangeListener(new ChangeListener(){
		  
			public void stateChanged(ChangeEvent e){
				// Reads mode from the tab being left before tnum moves, so edits made there are
				// kept; only the newly shown tab is then refreshed with that mode.
				getSelectedStatus();
				tnum = tabbedPane.getSelectedIndex();
			  	if(tnum == 0){
			  		groupPane1.setStatus(0,mode);
			  	}
			  	if(tnum == 1){
			  		groupPane2.setStatus(1,mode);
			  	}
			  	if(tnum == 2){
			  		groupPane3.setStatus(2,mode);
			  	}
			  	if(tnum == 3){
			  		groupPane4.setStatus(3,mode);
			  	}
			  	if(tnum == 4){
			  		groupPane5.setStatus(4,mode);
			  	}
			}
          });
	  }
	  return tabbedPane;
  }
  /**
   * This method initializes groupPane1	
   * 	
   * @return javax.swing.JPanel	
   */
  private MyTPane getGroupPane1(){
	  if(groupPane1 == null){
		  groupPane1 = new MyTPane();
		  groupPane1.setLayout( new GridBagLayout() );
		  
	  }
	  return groupPane1;
  }
  /**
   * This method initializes groupPane2	
   * 	
   * @return javax.swing.JPanel	
   */
  private MyTPane getGroupPane2(){
	  if(groupPane2 == null){
		  groupPane2 = new MyTPane();
		  groupPane2.setLayout( new GridBagLayout() );
	  }
	  return groupPane2;
  }
  /**
   * This method initializes menuBar	
   * 	
   * @return javax.swing.JMenuBar	
   */
  private JMenuBar getMainMenuBar(){
	  if(menuBar == null){
		  menuBar = new JMenuBar();
		  menuBar.setBackground(SystemColor.activeCaptionBorder);
		  menuBar.add(getMenu());
		  menuBar.add(getHelpMenu());
	  }
	  return menuBar;
  }
  /**
   * This method initializes menu	
   * 	
   * @return javax.swing.JMenu	
   */
  private JMenu getMenu(){
	  if(menu == null){
		  menu = new JMenu();
		  menu.setText("Menu");
		  menu.add(getResetMenuItem());
		  menu.add(getMapMenuItem());
		  menu.add(getExitMenuItem());
	  }
	  return menu;
  }
  /**
   * This method initializes resetMenuItem	
   * 	
   * @return javax.swing.JMenuItem	
   */
  private JMenuItem getResetMenuItem(){
	  if(resetMenuItem == null){
		  resetMenuItem = new JMenuItem();
		  resetMenuItem.setText("Reset");
		  resetMenuItem.addMouseListener(new MouseAdapter(){ 
			 public void mousePressed(MouseEvent e){    
              // Acts on mouse press; with padPanel null this clears every group assignment.
              reset();
           }
		  });
	  }
	  return resetMenuItem;
  }
  /**
   * This method initializes exitMenuItem	
   * 	
   * @return javax.swing.JMenuItem	
   */
  private JMenuItem getExitMenuItem(){
	  if(exitMenuItem == null){
		  exitMenuItem = new JMenuItem();
		  exitMenuItem.setText("Exit");
		  exitMenuItem.addMouseListener(new MouseAdapter(){ 
			  public void mousePressed(MouseEvent e){    
				  // Prints a trace line, then ends the process with exit status 1.
				  System.out.println("mouseClicked()"); // Event listener invoked
				  System.exit(1);        
		        }
		  });
	  }
	  return exitMenuItem;
  }
  /**
   * This method initializes groupPane3	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getGroupPane3(){
	  if(groupPane3 == null){
		  groupPane3 = new MyTPane();
		  groupPane3.setLayout( new GridBagLayout() );
	  }
	  return groupPane3;
  }
  /**
   * This method initializes groupPane4	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getGroupPane4(){
	  if(groupPane4 == null){
		  groupPane4 = new MyTPane();
		  groupPane4.setLayout( new GridBagLayout() );
	  }
	  return groupPane4;
  }
  /**
   * This method initializes groupPane5	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getGroupPane5(){
	  if(groupPane5 == null){
		  groupPane5 = new MyTPane();
		  groupPane5.setLayout( new GridBagLayout() );
	  }
	  return groupPane5;
  }
  /**
   * This method initializes valuePanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getValuePanel(){
	  if(valuePanel == null){
		  // transVelField goes in row 0 through velConstraints and rotVelField in row 1 through
		  // transConstraints; both stretch vertically only.
		  GridBagConstraints transConstraints = new GridBagConstraints();  
		  transConstraints.fill = GridBagConstraints.VERTICAL;
		  transConstraints.gridy = 1;
		  transConstraints.weightx = 1.0;
		  transConstraints.gridx = 0;
		  GridBagConstraints velConstraints = new GridBagConstraints();
		  velConstraints.fill = GridBagConstraints.VERTICAL;
		  velConstraints.gridy = 0;
		  velConstraints.weightx = 1.0;
		  velConstraints.gridx = 0;
		  valuePanel = new JPanel();
		  valuePanel.setLayout( new GridBagLayout() );
		  valuePanel.setBorder(BorderFactory.createTitledBorder(null, "入力値", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14), new Color(51, 51, 51)));
		  valuePanel.add(getTransVelField(), velConstraints);
		  valuePanel.add(getRotVelField(), transConstraints);
	  }
	  return valuePanel;
  }
  /**
   * This method initializes transVelField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getTransVelField(){
	  if(transVelField == null){
		  transVelField = new JTextField();
		  // Placeholder text shown until the first setVelocity call replaces it with two-decimal
		  // values.
		  transVelField.setText("Trans. vel.   0.0 [m/sec]");
		  transVelField.setEditable(false);
		  transVelField.setFont(new Font("Dialog", Font.PLAIN, 14));
		  transVelField.setBackground(SystemColor.control);
		  transVelField.setPreferredSize(new Dimension(190, 23));
		  transVelField.setAlignmentX((float)0.5);
	  }
	  return transVelField;
  }
  /**
   * This method initializes rotVelField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getRotVelField(){
	  if(rotVelField == null){
		  rotVelField = new JTextField();
		  rotVelField.setText("Rot. Vel.     0.0 [rad/sec]");
		  rotVelField.setEditable(false);
		  rotVelField.setFont(new Font("Dialog", Font.PLAIN, 14));
		  rotVelField.setBackground(SystemColor.control);
		  rotVelField.setPreferredSize(new Dimension(190, 23));
		  rotVelField.setAlignmentX((float)0.5);
	  }
	  return rotVelField;
  }
  /**
   * This method initializes mapMenuItem	
   * 	
   * @return javax.swing.JMenuItem	
   */
  private JMenuItem getMapMenuItem(){
	  if(mapMenuItem == null){
		  mapMenuItem = new JMenuItem();
		  mapMenuItem.setText("Show/Hide Map");
		mapMenuItem.addMouseListener(new MouseAdapter(){ 
			public void mousePressed(MouseEvent e){
		 		 // Each press flips the map frame between shown and hidden.
		 		 if(mapMenuItem.isEnabled()){
		 			 if(!(mapFrame.isVisible())){
		 				mapFrame.setVisible(true); 
		 			 }else{
		 				mapFrame.setVisible(false);
		 			 }
		 		 }
		 	}
	     });
	  }
	  return mapMenuItem;
  }
  /**
   * This method initializes mapFrame	
   * 	
   * @return javax.swing.JFrame	
   */
  private JFrame getMapFrame(){
	  if(mapFrame == null){
		  mapFrame = new JFrame();
		  mapFrame.setSize(new Dimension(400, 400));
		  mapFrame.setTitle("Robot position  & LRF Viewer");
		  mapFrame.setContentPane(getMapPanel());
	  }
	  return mapFrame;
  }
  /**
   * This method initializes mapPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getMapPanel(){
	  if(mapPanel == null){
		  mapPanel = new MapPanel();
		  mapPanel.setLayout(new BorderLayout()); 
	  }
	  return mapPanel;
  }
/**
 * This method initializes outputGroupPanel	
 * 	
 * @return javax.swing.JPanel	
 */
  private JPanel getOutputGroupPanel(){
	  if(outputGroupPanel == null){
		 GridBagConstraints outputConstraints = new GridBagConstraints();
		  outputConstraints.fill = GridBagConstraints.VERTICAL;
		  outputConstraints.gridy = 0;
		  outputConstraints.weightx = 1.0;
		  outputConstraints.gridx = 0;
		  outputGroupPanel = new JPanel();
		  outputGroupPanel.setLayout(new GridBagLayout());
		  outputGroupPanel.setBorder(BorderFactory.createTitledBorder(null, "出力先グループ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14), new Color(51, 51, 51)));
		  outputGroupPanel.add(getOutputGroupBox(), outputConstraints);
	  	  
	  }
	  return outputGroupPanel;
  }
  /**
   * This method initializes helpMenu	
   * 	
   * @return javax.swing.JMenu	
   */
  private JMenu getHelpMenu(){
	  if(helpMenu == null){
		  helpMenu = new JMenu();
		  helpMenu.setText("Help");
		  helpMenu.add(getManualMenuItem());
		  helpMenu.add(getAboutMenuItem());
	  }
	  return helpMenu;
  }
  /**
   * This method initializes manualMenuItem	
   * 	
   * @return javax.swing.JMenuItem	
   */
  private JMenuItem getManualMenuItem(){
	  if(manualMenuItem == null){
		  manualMenuItem = new JMenuItem();
		  manualMenuItem.setMnemonic(KeyEvent.VK_UNDEFINED);
		  manualMenuItem.setText("manual");
		  manualMenuItem.setEnabled(false);
		  manualMenuItem.addMouseListener(new MouseAdapter(){ 
			  public void mousePressed(MouseEvent e){    
			  }
		      });
	  }
	  return manualMenuItem;
  }
  /**
   * This method initializes aboutMenuItem	
   * 	
   * @return javax.swing.JMenuItem	
   */
  private JMenuItem getAboutMenuItem(){
	  if(aboutMenuItem == null){
		  aboutMenuItem = new JMenuItem();
		  aboutMenuItem.setText("About");
		  aboutMenuItem.addMouseListener(new MouseAdapter(){ 
			  public void mousePressed(MouseEvent e){    
				  	
				    // Uses mapFrame as the dialog's parent component.
				    JOptionPane.showMessageDialog(mapFrame,
				    		"Simple User Interface for multi-robot formation control.\n Sample lab. @Sample Institute\n(see http://www.lab.example/)",
				    		"About", JOptionPane.INFORMATION_MESSAGE);
		      
			  }
		      });
	  }
	  return aboutMenuItem;
  }
  /**
 * This method initializes outputGroupBox	
 * 	
 * @return javax.swing.JComboBox	
 */
  private JComboBox getOutputGroupBox(){
	  if(outputGroupBox == null){
		 
		  // Built on modelGroup, so the timer's edits to the model appear here without any extra
		  // refresh.
		  outputGroupBox = new JComboBox(modelGroup);
		  
		  outputGroupBox.setPreferredSize(new Dimension(100, 25));
	  }
	  return outputGroupBox;
  }

 public void actionPerformed(ActionEvent e){
	 // Runs on every timer tick: it pulls mode from the selected tab and pushes it to all tabs
	 // before counting.
	 getSelectedStatus();	//各車両の状態をこちらに取り込み
	 // count[g] is the number of vehicles in group g. For example, mode {0,0,2,-1,-1} gives count
	 // {2,0,1,0,0}; the -1 entries match no j and are skipped.
	 int[] count = new int[5];
	 for (int i=0;i<5;i++){
		 for (int j=0;j<5;j++){
			 if(mode[i] == j){
				count[j]++; //同じタグがついている車両の台数をカウント 
			 }
		 }
	 }
	 
	 // d is the number of distinct groups with at least one vehicle.
	 int d = 0;
	 for(int i=0;i<5;i++){
		 if(count[i]>0){
			 // Adding only when absent keeps repeated ticks from duplicating an entry. New entries
			 // are appended, so the list follows the order in which groups first appear, not group
			 // number.
			 if(modelGroup.getIndexOf("Group "+(i+1)) < 0) {
				 modelGroup.addElement("Group "+(i+1));
			 }
			 d++;
		 }else{
			 int id;
			 // An emptied group's entry is dropped from the combo so it can no longer be chosen as
			 // the target.
			 if((id =modelGroup.getIndexOf("Group "+(i+1))) >= 0){
				 modelGroup.removeElementAt(id);
			 } 
		 }
	 }
	 // The placeholder is re-added when no group is in use, but nothing removes it once groups
	 // appear, so it can sit alongside group entries.
	 if(d == 0){
		 if (modelGroup.getIndexOf("Groupを選択") < 0) {
			 modelGroup.addElement("Groupを選択");
		 }
		 inputGroup = -1;
	 }
 }
  	/**隊列ファイルからのインプット*/
	private int readShape(String fname){
		// Starts at 1 because slot 0 is reserved for the built-in single pattern filled below.
		int patternCount = 1;
		  try{  
			 FileReader fileReader = new FileReader(fname);  
		     BufferedReader reader = new BufferedReader(fileReader);
		     /*単独移動のパターン*/
		     tpattern[0] = new MyPattern(5);
			 tpattern[0].setName("single");
			 tpattern[0].setNumber(1); //単独移動の場合1台での隊列
			 
		     // size[k] counts file patterns with k points seen so far, giving each pattern its
		     // ordinal among those with the same point count; k must stay below 5.
		     int[] size = new int[5];
		     for(int i=0;i<5;i++){
		    	 size[i] = 0;
		     }
			 int count,rcount;
			 String line;
			 while ((line = reader.readLine()) != null ){
				 // Any line containing '#' anywhere is skipped. A blank line has no '#', so it
				 // still becomes a pattern, with no name and zero points.
				 if(line.indexOf("#") == -1){ //#を含む行は読まない
					 // Token layout is name,x0,y0,x1,y1,... For example, "line,0,0,1,0" gives name
					 // "line", points (0,0) and (1,0), and rcount 2.
					 StringTokenizer st = new StringTokenizer(line,",");
					 count = 0;
					 rcount = 0;
					 tpattern[patternCount] = new MyPattern(5);
					 while(st.hasMoreTokens()){
						String token  = st.nextToken();
						// Token 0 is the name; odd positions are x and even positions after 0 are
						// y, and only a y token advances to the next point.
						if(count == 0){
							tpattern[patternCount].setName(token);
						}else if(count%2 == 1){
							tpattern[patternCount].setReference(rcount,0,Double.parseDouble(token));//x→0 y→1
						}else{
							tpattern[patternCount].setReference(rcount,1,Double.parseDouble(token));//x→0 y→1
							rcount++;
						}
						count++;
					 }
					// For the example above with rcount 2, the first such pattern gets shape
					// number 0 and the next gets 1, while setNumber receives 3.
					tpattern[patternCount].setShapeNumber(size[rcount]);
					tpattern[patternCount].setNumber(rcount+1);
					tpattern[patternCount].getReference(); //テスト
					size[rcount]++;
					patternCount++;
			     }
			  }
		     // Runs only when every line was read and parsed; on the error path the process exits
		     // instead.
		     reader.close();    
		  }catch(IOException | NumberFormatException e){
		     e.printStackTrace();
		     System.out.println("ファイル入出力で不正な処理が発生しました．");
		     System.exit(1);
		  }
		  // Equals the number of tpattern slots filled, counting slot 0.
		  return patternCount;
	}
  	
	/**選択した状態を各車両のモード化に反映させる*/
  	private int[] getSelectedStatus(){
  		/*----車両ごとの情報を取り込み----*/
  		if(tnum == 0){
  			// mode becomes whatever array the current tab returns, so the selected tab decides the
  			// group of every vehicle.
  			mode = groupPane1.getStatus(); //グループ番号
  		}
  		if(tnum == 1){
  			mode = groupPane2.getStatus(); //グループ番号
  		}
  		if(tnum == 2){
  			mode = groupPane3.getStatus(); //グループ番号
  		}
  		if(tnum == 3){
  			mode = groupPane4.getStatus(); //グループ番号
  		}
  		if(tnum == 4){
  			mode = groupPane5.getStatus(); //グループ番号
  		}
  		// Leader and shape are read from all five tabs on each call, whichever tab is selected.
  		groupLeader[0] = groupPane1.getLeaderNum();
  		
  		String name = groupPane1.getShapeName();
  		  				
  		// == compares String references, so null is stored only when the pane returns that same
  		// prompt object; an equal but separate String is stored as a name.
  		if(name == "使用する形状を選択"){
  			groupShapeName[0] = null;
  		}else{
  			groupShapeName[0] = name;
  		}
  		// Stored as returned by the pane, even when the shape name above was set to null.
  		groupShapeNum[0] = groupPane1.getShapeNum();
  		
  		groupLeader[1] = groupPane2.getLeaderNum();
  		
  		name = groupPane2.getShapeName();
  				
  		if(name == "使用する形状を選択"){
  			groupShapeName[1] = null;
  		}else{
  			groupShapeName[1] = name;
  		}
  		groupShapeNum[1] = groupPane2.getShapeNum();
  		
  		groupLeader[2] = groupPane3.getLeaderNum();
  		
  		name = groupPane3.getShapeName();
  				
  		if(name == "使用する形状を選択"){
  			groupShapeName[2] = null;
  		}else{
  			groupShapeName[2] = name;
  		}
  		groupShapeNum[2] = groupPane3.getShapeNum();
  		
  		groupLeader[3] = groupPane4.getLeaderNum();
  		
  		name = groupPane4.getShapeName();
  				
  		if(name == "使用する形状を選択"){
  			groupShapeName[3] = null;
  		}else{
  			groupShapeName[3] = name;
  		}
  		groupShapeNum[3] = groupPane4.getShapeNum();
  		
  		groupLeader[4] = groupPane5.getLeaderNum();
  		
  		name = groupPane5.getShapeName();
  				
  		if(name == "使用する形状を選択"){
  			groupShapeName[4] = null;
  		}else{
  			groupShapeName[4] = name;
  		}
  		groupShapeNum[4] = groupPane5.getShapeNum();
  		/*----情報をもとにステータスを変更する----*/
  		groupPane1.setStatus(0, mode);
  		// Together with the call above, pushing the same mode to every tab keeps the unselected
  		// tabs in step with edits on the selected one.
  		groupPane2.setStatus(1, mode);
  		groupPane3.setStatus(2, mode);
  		groupPane4.setStatus(3, mode);
  		groupPane5.setStatus(4, mode);
  		
  		return mode;
  	}
  	/**
  	 * 速度表示を更新
  	 */
  	public void setVelocity(double v,double w){
  		// For example, setVelocity(-0.3, 1.234) shows "-0.30" and "1.23".
  		transVelField.setText("Trans. vel.   "+df.format(v)+" [m/sec]");
		rotVelField.setText("Rot. vel.     "+df.format(w)+" [rad/sec]");
  	}
  	
  	public void setIsAlive(boolean[] _isLive, double[][] _pos){
  		//各パネルに更新データを挿入
  		groupPane1.setIsAlive(_isLive,_pos);
  		// All five tabs get the same liveness and position arrays before the map is updated.
  		groupPane2.setIsAlive(_isLive,_pos);
  		groupPane3.setIsAlive(_isLive,_pos);
  		groupPane4.setIsAlive(_isLive,_pos);
  		groupPane5.setIsAlive(_isLive,_pos);
  		//生存している車両の位置を地図に渡す
  		short[] dist = new short[1];
  		// A single zero-valued distance array is passed for every live vehicle.
  		dist[0] = 0;
  		// Requires at least five entries in _isLive, and a position row in _pos for each live
  		// vehicle; dead vehicles are marked absent on the map.
  		for(int i=0;i<5;i++){
  			if(_isLive[i]){
  				mapPanel.setVehicleData(i,_pos[i],dist);
  			}else{
  				mapPanel.setNotExist(i);
  			}
  		}
  		// The arrays are kept by reference, so later changes by the caller are visible through
  		// isLive and pos.
  		isLive = _isLive;
  		pos = _pos;
  	}
  	/**
  	 * 各車両のモードを取得
  	 * @return 各車両のモード（整数値）
  	 */
  	public int[] getVehicleMode(){
  		// Returns the field array itself, not a copy. Because each tick reassigns mode, callers
  		// should fetch it again rather than hold the reference.
  		return mode;
  	}
  	
  	/**
  	 * Indexed by group 0..4 and refreshed on each tick; the same array object is returned every
  	 * time.
  	 */
  	public int[] getGroupLeader(){
  		return groupLeader;
  	}
  	public int[] getGroupShapeNum(){
  		return groupShapeNum;
  	}
  	
  	public String[] getGroupShapeName(){
  		return groupShapeName;
  	}
  	public int getInputGroup(){
  		int group = -1;
  		// Example: "Group 3" contains only the digit 3, so group is 2; the placeholder contains no
  		// digit 1 through 5 and gives -1, as does no selection.
  		String selectedGroup = (String)modelGroup.getSelectedItem();
  		if(selectedGroup != null){
  			for(int i=1;i<6;i++){
  				// When several digits match, the last one checked, the highest, wins.
  				if(selectedGroup.indexOf(Integer.toString(i)) >= 0){
  					group =  i-1; 
  				}
  			}
  			return group;
  		}else{
  			return group;
  		}
  	}
  	public void setMaxVelocity(double v){
  		// Forwards to padPanel, which is set only by the no-arg constructor.
  		padPanel.setMaxVelocity(v);
  	}

  	public void setMaxRotation(double w){
  		padPanel.setMaxRotation(w);
  	}

  	/**
  	 * @return {linear, angular} chosen on the joypad's pad
  	 */
  	public double[] getVelocity(){
  		// Reads the pad's current choice each time; nothing is cached in this frame.
  		return padPanel.getVelocity();
  	}
  	/**
  	 * On the joypad window this puts the pad back at 0. Otherwise the panes get a fresh all -1
  	 * array and are not left sharing mode.
  	 */
  	public void reset(){
  		// A non-null padPanel means this is the joypad window, so only the pad is reset.
  		if(padPanel != null){
  			padPanel.reset();
  			return;
  		}
  		// A fresh array, so the tabs no longer hold the same object as mode.
  		int[] _mode = new int[5];
  		for(int i=0;i<5;i++){
  			_mode[i] = -1;
  		}
  		groupPane1.setStatus(0, _mode);
  		groupPane2.setStatus(1, _mode);
  		groupPane3.setStatus(2, _mode);
  		groupPane4.setStatus(3, _mode);
  		groupPane5.setStatus(4, _mode);
  		// mode is cleared in place, so callers holding it from getVehicleMode see -1 until the
  		// next tick replaces mode with the tab's array.
  		for(int i=0;i<5;i++){
  			mode[i] = -1;
  		}
  	}
  }
