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
	 * This constructor creates children up front, and the Context is not kept.
	 */
	public GeoNode(Context ctx) {
		children = new ArrayList<GeoNode>();
	}
	
	public void addChild(GeoNode child) {
	  if (children == null) {
	    children = new ArrayList<GeoNode>();
	  }
	  children.add(child);  
	}	
}
