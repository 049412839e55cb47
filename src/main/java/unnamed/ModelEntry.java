/*
 * Plain holder of an int rank, a name and a code.
 */
package unnamed;

public class ModelEntry {

	public int rank;
	public String name;
	public String code;
}
