/*
 * Tree node with a level, title and type; the constructor creates the child list, so addChild
 * works on a new node without a null check.
 */
package unnamed;

import java.util.ArrayList;

public class DataNode {
	
	public int level;

	public String title;
	
	public int type;
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public ArrayList<DataNode> children;

	public DataNode() {
		children = new ArrayList<DataNode>();
	}
	
	public void addChild(DataNode child){
		children.add(child);
	}
	
	public ArrayList<DataNode> getChildren(){
		return children;
	}
	
	public void clearChildren(){
		if(children!=null){
			children.clear();
		}
	}
	
}
