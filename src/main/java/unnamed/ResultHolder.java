/*
 * Serializable holder of six lists, each created empty at construction; only the entries list has
 * a getter and an adder.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultHolder implements Serializable {
	
	public ArrayList<Object> values = new ArrayList<Object>();
	
	public ArrayList<Object> extras = new ArrayList<Object>();
	
	public ArrayList<Category> items = new ArrayList<Category>();
	
	public ArrayList<Group> groups = new ArrayList<Group>();
	
	public ArrayList<PartInfo> entries = new ArrayList<PartInfo>();
	
	public ArrayList<String> tags = new ArrayList<String>();
	
	/**
	 * Returns the live list, so changes made by callers show up here.
	 */
	public ArrayList<PartInfo> getEntries(){
		return entries;
	}
	
	public void addEntry(PartInfo info){
		entries.add(info);
	}
}
