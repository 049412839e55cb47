/*
 * Plain holder of a key string and a value string.
 */
package unnamed;

public class KeyValue {
	
	public String key;
	public String value;

}
