/*
 * Holds an int code and level, a label and a detail. Code and level start at 0, label starts as
 * empty text and detail starts as null, so getDetail can return null.
 */
package unnamed;

public class Option {
	
	private int code = 0;
	private int level =0;
	private String label="";
	private String detail;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getLabel() {
		return label;
	}
	public String getDetail() {
		return detail;
	}
	
}
