/*
 * Tree node with eleven String fields and three int fields; its child list stays null unless the
 * int constructor runs, and addChild creates it when it is missing.
 */
package unnamed;

import java.util.ArrayList;

public class ModelNode {
	
	public String code;
	public String name;
	public String label;
	public String subtitle;
	public String description;
	public String image;
	public String group;
	public String url;
	public String type;
	public String title;
	public String icon;
	
	public int depth, order, level;
	
	public ArrayList<ModelNode> children;

	public ModelNode() {
		
	}
	
	/**
	 * This constructor creates children up front.
	 */
	public ModelNode(int depth) {
		 if(children == null){
			 children = new ArrayList<ModelNode>();
		 }
	}
	
	/**
	 * Can return null for a node built with the no-argument constructor before any call to
	 * addChild.
	 */
	public ArrayList<ModelNode> getChildren() {
		return children;
	}

	public void addChild(ModelNode child) {
	  if (children == null) {
	    children = new ArrayList<ModelNode>();
	  }
	  children.add(child);  
	}
}
