package unnamed;

/**
 * Wraps one string, which is null until set.
 */
public class ValueHolder {
	
	public String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	
}
