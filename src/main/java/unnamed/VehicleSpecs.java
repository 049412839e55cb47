/*
 * Plain holder of three text fields, five int fields and three double specification fields.
 */
package unnamed;

public class VehicleSpecs {

	public String drive;
	public String fuelType;
	public String transmission;
	
	
	public int doors;
	public int gears;
	public int seats;
	public int torque;
	
	public int horsepower;	
	
	public double width;	
	public double length;
	public double weight;
}
