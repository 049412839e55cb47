/*
 * Plain holder of four public String fields: address, phone, email and name.
 */
package unnamed;

public class DealerInfo {
	
	public String address;
	public String phone;
	public String email;
	public String name;

}
