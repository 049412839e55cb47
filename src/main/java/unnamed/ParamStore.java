/*
 * Holds two int fields and several String fields, plus int and double values keyed by an ordinal.
 * The no-argument constructor creates only the child list and the other constructor creates only
 * the maps, so value access needs the two-argument constructor.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class ParamStore {

	public int major;
	
	public int minor;
	
	public String name;
	
	public String unit;
	
	public String source;
	
	public String title;
	
	public String subtitle;
	
	public String note;

	HashMap<Integer, Integer> intValues;

	HashMap<String, String> stringValues;

	ArrayList<ParamStore> children;

	public ParamStore() {
		children = new ArrayList<ParamStore>();
	}

	public ParamStore(Context ctx, int ord) {
		intValues = new HashMap<Integer, Integer>();
		stringValues = new HashMap<String, String>();
	}

	/**
	 * Returns 0 when the map is empty or when ord is absent.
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

	// doubles are kept as strings keyed by the ordinal's text
	public void putDouble(int ord, double value) {
		stringValues.put(String.valueOf(ord), String.valueOf(value));
	}
	
	public void putInt(int ord, int value) {
		intValues.put(ord, value);
	}

	/**
	 * Doubles come back through their String form, and an absent ord gives 0.0.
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
