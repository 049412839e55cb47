package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class GeoNode{

	public String name;
	
	public double latitude;
	
	public double longitude;
	
	public ArrayList<GeoNode> children;

	public GeoNode() {
	}
	
	/**
	 * Only this constructor creates children, and the Context is not kept.
	 */
	public GeoNode(Context ctx) {
		children = new ArrayList<GeoNode>();
	}
	
	public void addChild(GeoNode child) {
	  children.add(child);  
	}	
}
