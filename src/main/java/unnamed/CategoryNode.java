/*
 * Tree node with string and int fields whose child list stays null until the int constructor or
 * addChild creates it.
 */
package unnamed;

import java.util.ArrayList;

public class CategoryNode {
	public String code;
	public String label;
	public String name;
	
	public int id, level, order;
	
	public ArrayList<CategoryNode> children;

	public CategoryNode() {
		
	}
	
	/**
	 * This constructor creates children up front.
	 */
	public CategoryNode(int index) {
		 if(children == null){
			 children = new ArrayList<CategoryNode>();
		 }
	}
	
	/**
	 * Returns the live list, or null for a node built with the no-argument constructor that has
	 * never been given a child.
	 */
	public ArrayList<CategoryNode> getChildren() {
		return children;
	}

	public void addChild(CategoryNode child) {
	  if (children == null) {
	    children = new ArrayList<CategoryNode>();
	  }
	  children.add(child);  
	}
}
