package unnamed;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class VehicleRecord implements Serializable{
	
	public int index;
	public String name;
	public String model;
	
	public String price;
	public String date;
	public int mileage;
	public String color;
	public int rating;
	
	public ArrayList<VehicleRecord> children;

	public VehicleRecord() {
		children = new ArrayList<VehicleRecord>();
	}
	
	public ArrayList<VehicleRecord> getChildren() {
		return children;
	}

	public void addChild(VehicleRecord child) {
	  children.add(child);  
	}
	
	/**
	 * Case-sensitive, so "Zed" sorts before "alpha". name must be non-null.
	 */
	public static Comparator<VehicleRecord> BY_NAME = new Comparator<VehicleRecord>(){
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){
			return lhs.name.compareTo(rhs.name);
		}
	};
	
	public static Comparator<VehicleRecord> BY_DATE_ASC = new Comparator<VehicleRecord>(){
		
		// SimpleDateFormat keeps state while parsing, so each date comparator must be used by one
		// thread at a time. Parsing is lenient, so a month of 13 rolls into the next year.
		SimpleDateFormat dateFormat =  new SimpleDateFormat("MM/dd/yyyy");
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){
			
			Date lDate = null;
			Date rDate = null;
			
			try {
				lDate = dateFormat.parse(lhs.date);
				rDate = dateFormat.parse(rhs.date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			int result =0;
			if(lDate.getTime() == rDate.getTime())
				result = 0;

			if(lDate.getTime() > rDate.getTime())
				result = 1;

			if(lDate.getTime() < rDate.getTime())
				result = -1;
				
			return result;
			
		}
	};
	
/**
 * Same parsing as BY_DATE_ASC with the sign reversed, so newest comes first.
 */
public static Comparator<VehicleRecord> BY_DATE_DESC = new Comparator<VehicleRecord>(){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){
			
			Date lDate = null;
			Date rDate = null;
			
			try {
				lDate = dateFormat.parse(lhs.date);
				rDate = dateFormat.parse(rhs.date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			int result =0;
			if(lDate.getTime() == rDate.getTime())
				result = 0;

			if(lDate.getTime() > rDate.getTime())
				result = -1;

			if(lDate.getTime() < rDate.getTime())
				result = 1;
				
			return result;
			
		}
	};
	
	/**
	 * Equal mileages compare as 0, so a stable sort keeps their order.
	 */
	public static Comparator<VehicleRecord> BY_MILEAGE_ASC = new Comparator<VehicleRecord>(){
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){

			int result =0;

			if(lhs.mileage > rhs.mileage)
				result = 1;

			if(lhs.mileage < rhs.mileage)
				result = -1;
				
			return result;
		}
	};
	
/**
 * Highest mileage first.
 */
public static Comparator<VehicleRecord> BY_MILEAGE_DESC = new Comparator<VehicleRecord>(){
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){

			int result =0;

			if(lhs.mileage > rhs.mileage)
				result = -1;

			if(lhs.mileage < rhs.mileage)
				result = 1;
				
			return result;
		}
	};
	
/**
 * Highest rating first; equal ratings give 0.
 */
public static Comparator<VehicleRecord> BY_RATING_DESC = new Comparator<VehicleRecord>(){
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){

			int result =0;

			if(lhs.rating > rhs.rating)
				result = -1;

			if(lhs.rating < rhs.rating)
				result = 1;
				
			return result;
		}
	};

}
