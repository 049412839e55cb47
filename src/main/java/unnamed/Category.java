package unnamed;

/**
 * One inventory row: a dealer holding the searched part, with the part's number and description,
 * the dealer's stock, price, contact details, opening hours, position and distance from the device.
 */
public class Category {
	public String partNumber;
	public String description;
	public String name;
	public String stock;
	public String amount;
	public String address;
	public String phone;
	public String email;
	public String distance;
	public String hours;
	public String website;
	public String latitude;
	public String longitude;
}
