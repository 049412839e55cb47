/*
 * Pairs a rank with a label; toString returns the label.
 */
package unnamed;

public class TextItem {
	public int rank;
	public String label;
	
	@Override
	public String toString(){
		return label.toString();
	}
}
