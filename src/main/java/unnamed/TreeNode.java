/*
 * Tree node with an index, name and type whose child list is created by the int constructor or, on
 * demand, by addChild.
 */
package unnamed;

import java.util.ArrayList;

public class TreeNode {
	public int index;
	public String name;
	public int type;
	
	ArrayList<TreeNode> children;

	public TreeNode() {
		
	}
	
	/**
	 * This constructor creates children up front.
	 */
	public TreeNode(int index) {
		 this.index = index;
		 if(children == null){
			 children = new ArrayList<TreeNode>();
		 }
	}
	
	/**
	 * Returns null for a node built with the no-argument constructor that has no children yet.
	 */
	public ArrayList<TreeNode> getChildren() {
		return children;
	}

	public void addChild(TreeNode child) {
	  if (children == null) {
	    children = new ArrayList<TreeNode>();
	  }
	  children.add(child);  
	}
}
