/*
 * Plain holder of two public int fields.
 */
package unnamed;

public class IntPair {
	public int first;
	public int second;
}
