/*
 * Plain holder of four public int fields and a String label.
 */
package unnamed;

public class Bounds {

	public int left;
	public int top;
	public int right;
	public int bottom;
	public String label;
}
