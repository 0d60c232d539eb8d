/*
 * Holds one formation: a name, a vehicle count, a shape number and reference rows, where the count
 * constructor allocates count rows of two zeros.
 */
package mySwing;

public class MyPattern {
	private String name;
	private int num;
	private int shapeNum;
	private double[][] rpos;

	public MyPattern(){
	}

	public MyPattern(int _num){
		rpos = new double[_num][2];
		for(int i=0;i<_num;i++){
			rpos[i][0] = 0.0; rpos[i][1]=0.0;
		}
		num = _num;
	}

	public void setName(String pname){
		name = pname;
	}

	public String getName(){
		return name;
	}

	public void setNumber(int _num){
		num = _num;
	}

	/**
	 * Keeps the given array, not a copy; setNumber never resizes the rows, and the no-argument
	 * constructor leaves them null until this call.
	 */
	public void setReference(double[][] _rpos){
		rpos = _rpos;
	}

	public void setReference(int row,double[] _rpos){
		rpos[row] = _rpos;
	}

	public void setReference(int row,int col,double _rpos){
		rpos[row][col] = _rpos;
	}

	public double[][] getReference(){
		return rpos;
	}

	public int getNumber(){
		return num;
	}

	public void setShapeNumber(int _num){
		shapeNum = _num;
	}

	public int getShapeNumber(){
		return shapeNum;
	}
}
