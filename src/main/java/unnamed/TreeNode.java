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
	 * Only this constructor creates children. addChild needs a node built this way.
	 */
	public TreeNode(int index) {
		 if(children == null){
			 children = new ArrayList<TreeNode>();
		 }
	}
	
	public ArrayList<TreeNode> getChildren() {
		return children;
	}

	public void addChild(TreeNode child) {
	  children.add(child);  
	}
}
