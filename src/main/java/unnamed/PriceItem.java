/*
 * Plain holder of a price, a quantity, a currency, a rank and a label.
 */
package unnamed;

public class PriceItem {
	public double price;
	public int quantity;
	public String currency;
	public int rank;
	public String label;
}
