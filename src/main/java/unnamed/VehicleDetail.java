/*
 * Plain holder of a year, a door count and six text fields, with public fields and accessors.
 * Model has a setter but no getter, so it is read through the field.
 */
package unnamed;

public class VehicleDetail {
	/**
	 * The year is an int here, unlike the String year in VehicleInfo.
	 */
	public int year;	
	public String make;
	public String model;
	public String trim;	
	public String color;
	public String engine;
	public String body;	
	public int doors;	
	
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public void setModel(String model) {
		this.model = model;
	}	
	public String getColor() {
		return color;
	}
	public void setDoors(int doors) {
		this.doors = doors;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getMake() {
		return make;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public String getTrim() {
		return trim;
	}
	public void setTrim(String trim) {
		this.trim = trim;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	
	public int getDoors(){
		return this.doors;
	}
}
