package unnamed;

/**
 * A shipping address used on an earlier order (GetShippingAddress). Country, state and city are
 * names, matched against the lists by text.
 */
public class AddressRecord {

	public String firstName;
	public String lastName;
	public String company;
	public String address1;
	public String address2;
	public String address3;
	public String postalCode;
	public String city;
	public String state;
	public String country;
	public String phone;
	public String email;
	public String addressId;
	public String deliveryName;
	public String deliveryId;
	public String accidentalItem;
}
