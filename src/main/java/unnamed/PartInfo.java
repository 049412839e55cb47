package unnamed;

import java.io.Serializable;

/**
 * One entry of the Addpart reply: the check of a typed part number. An empty remark means the part
 * cannot be added as it is, and validation tells why ("Not Vaild", "Invalid", "NonServiceable",
 * "NonOrderable", ...).
 */
public class PartInfo implements Serializable {
	public String remark;
	public String validation;
	public int partId;
	public String partNo;
	public String groupId;
	public String description;
	public String availability;
}
