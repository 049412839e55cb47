/*
 * Holds one vehicle group's make, family and engine text plus a growing list of model maps, which
 * VehicleExpandableAdapter shows as child rows under the group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleGroup {
	
	private String make;
	private String family;
	private String engine;
	private String code;
	
	/**
	 * Starts empty and is never null; getModels returns this same list, so changes made through it
	 * change the group.
	 */
	private ArrayList<HashMap<String,String>> models = new ArrayList<HashMap<String,String>>();

	public String getMake() {
		return make;
	}
	
	public void setMake(String make) {
		this.make = make;
	}
	
	public void addModel(HashMap<String,String> model) {
		this.models.add(model);
	}
	
	public String getFamily() {
		return family;
	}
	
	/**
	 * Stores its argument, named make, as the family.
	 */
	public void setFamily(String make) {
		this.family = make;
	}
	
	public String getEngine() {
		return engine;
	}
	
	public void setEngine(String engine) {
		this.engine = engine;
	}

	public ArrayList<HashMap<String,String>> getModels() {
		return models;
	}
	 public void setCode(String code) {
			this.code = code;
		}
	
}
