/*
 * Plain holder of make and model text, a year range and two flags.
 */
package unnamed;

public class FilterOptions {
	public String make;
	public String model;
	public int minYear;
	public int maxYear;
	public boolean certified;
	public boolean featured;
}
