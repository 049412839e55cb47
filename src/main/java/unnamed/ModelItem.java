package unnamed;

/**
 * The header of a placed order (OrderReports): number, customer, dates, courier and charges.
 */
public class ModelItem {

	public int orderID;
	public String orderNo;
	public String userName;
	public String custId;
	public String trackingFrom;
	public String trackingTo;
	public String remarks;
	public int shipDays;
	public String orderDate;
	public String totWt;
	public String paymentmode;
	public String courierCompany;
	public String othersCharges;
	public String shipCharges;
	public String grandTotal;
}
