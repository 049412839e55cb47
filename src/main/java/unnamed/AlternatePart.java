package unnamed;

/**
 * A shipping method from getShipMethod: its id (used as the radio id, so numeric text), the
 * carrier and the method name.
 */
public class AlternatePart {

	public String id;
	public String carrierName;
	public String methodName;
}
