package unnamed;

/**
 * The customer and delivery record of a placed order (GetShipOrderDetails), and the ordered and
 * dispatched quantities of its lines (GetOrderDetailListCount).
 */
public class OrderItem {

	public String firstName;
	public String lastName;
	public String custMobile;
	public String addressLine;
	public String addressLine2;
	public String deliveryDate;
	public String zipCode;
	public String state;
	public String city;
	public String mobileNo;
	public String eMail;

	public int qty;
	public int amount;
}
