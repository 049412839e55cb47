/*
 * Pairs a text with an int code; toString returns only the text.
 */
package unnamed;

public class CodedItem {

	public String text;
	public int code;
	
	@Override
	public String toString(){
		return text.toString();
	}
}
