/*
 * Node with named fields plus int and double values looked up by an ordinal. Each constructor sets
 * up a different part, so the constructor chosen decides which methods can be used.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class ParamNode {
	
	public String name;
	
	public String code;
	
	public String label;
	
	public String unit;
	
	public int rank;
	
	public double ratio;
	
	public int count;
	
	HashMap<Integer, Integer> intValues;

	HashMap<String, String> stringValues;

	public ArrayList<ParamNode> children;

	public ParamNode() {
	}

	/**
	 * Creates only the child list; the maps stay null, so the value getters and setters throw
	 * NullPointerException on a node built this way.
	 */
	public ParamNode(Context ctx) {
		children = new ArrayList<ParamNode>();
	}

	/**
	 * Creates only the two maps and stores neither argument; children stays null, so addChild
	 * throws on a node built this way.
	 */
	public ParamNode(Context ctx, int ord) {
		intValues = new HashMap<Integer, Integer>();
		stringValues = new HashMap<String, String>();
	}

	/**
	 * Returns 0 both when nothing is stored and when ord has no entry.
	 */
	public int getInt(int ord) {
		int value = 0;
		
		if(intValues.isEmpty()){
			return value;
		}
		if (intValues.get(ord)!= null){
			value = intValues.get(ord);
		}
		return value;
	}
	
	public ArrayList<ParamNode> getChildren() {
		return children;
	}

	// doubles are kept as strings keyed by the ordinal's text
	public void putDouble(int ord, double value) {
		stringValues.put(String.valueOf(ord), String.valueOf(value));
	}
	
	public void putInt(int ord, int value) {
		intValues.put(ord, value);
	}
	
	public void addChild(ParamNode child) {
		children.add(child);  
	}	

	/**
	 * After putDouble(3, 2.5) this returns 2.5 for 3 and 0.0 for any ord that was never stored.
	 */
	public double getDouble(int ord) {
		String value = "0";
		if(stringValues.isEmpty()){
			return Double.parseDouble(value);
		}
		if (stringValues.get(String.valueOf(ord))!= null){
			value = stringValues.get(String.valueOf(ord));
		}
		return Double.parseDouble(value);
	}
	
}
