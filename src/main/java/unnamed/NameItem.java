/*
 * Pairs a name with an int count; toString returns the name.
 */
package unnamed;

public class NameItem {

	public int count;
	public String name;
	
	@Override
	public String toString(){
		return name.toString();
	}
}
