package unnamed;

import java.io.Serializable;

/**
 * One shipped line of an order: the part-wise and shipment-wise lists of OrderDetails, the
 * items of a shipment dialog and the items of a tracked shipment.
 */
public class ItemRecord implements Serializable {

	public String name;
	public String detail;
	public int count;

	public String partNumber;
	public String description;
	public String model;
	public String price;
	public String brand;
	public String visibleFlag;

	public int itemCount;
	public int childItem;
}
