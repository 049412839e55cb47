package unnamed;

import java.io.Serializable;

/**
 * One part return request of a distributor, a row of the part return list.
 */
public class Group implements Serializable {

	public int id;
	public String name;
	public int total;

	public String requestNo;
	public String requestDate;
	public String amount;
	public String invoiceNo;
	public String invoiceDate;
	public String status;
	public String roStatus;
	public int type;
	public boolean returnable;
	public String shipmentNo;
	public String tagNo;
}
