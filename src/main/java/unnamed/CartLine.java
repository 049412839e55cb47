package unnamed;

import java.io.Serializable;

/**
 * One line of a part return request. The running totals of the request (totalQuantity,
 * totalAmount) come with each line.
 */
public class CartLine implements Serializable {

	public int lineNo;
	public String partNumber;
	public String title;
	public String description;
	public String location;
	public int quantity;
	public double unitPrice;
	public double amount;

	public String itemName;
	public int totalQuantity;
	public double totalAmount;
}
