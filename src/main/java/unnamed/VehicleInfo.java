/*
 * Serializable holder of a vin, model, engine, year and country, all kept as Strings, with a
 * getter and setter for each.
 */
package unnamed;

import java.io.Serializable;

/**
 * Serializable holder.
 */
public class VehicleInfo implements Serializable{
	
	public String vin;
	
	public String model;
	
	public String engine;
	
	/**
	 * The year is text here, so its format is whatever the caller sets, unlike the int year in
	 * VehicleDetail.
	 */
	public String year;
	
	public String country;
	
	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}	
}
