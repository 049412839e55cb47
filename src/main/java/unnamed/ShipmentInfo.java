package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One shipment as GetShipmentDetails tells it: its status, dates and items. An empty message
 * means the shipment was found.
 */
public class ShipmentInfo implements Serializable {

	public int shipmentId;
	public String shipNo;
	public String message;
	public String itemName;
	public String shipDate;
	public String deliveryDate;
	public String eta;
	public String expectedDate;
	public String status;
	public String quantity;
	ArrayList<ItemRecord> items = new ArrayList<ItemRecord>();

	public ArrayList<ItemRecord> getItems() {
		return items;
	}
}
