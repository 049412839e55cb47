/*
 * Serializable record of a vehicle listing with a child list, plus static comparators for sorting
 * by name, date, mileage and rating. The date comparators parse the String date as month/day/year
 * and push missing or unreadable dates to one end. The other comparators compare fields directly.
 */
package unnamed;

import java.io.Serializable;
import java.text.ParsePosition;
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
	
	/**
	 * The constructor creates this list, so addChild can be called on any new record.
	 */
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
	
	public static Comparator<VehicleRecord> BY_NAME = new Comparator<VehicleRecord>(){
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){
			// Plain String order, which is case-sensitive, so "Zeta" sorts before "alpha"; a null
			// name throws.
			return lhs.name.compareTo(rhs.name);
		}
	};
	
	public static Comparator<VehicleRecord> BY_DATE_ASC = new Comparator<VehicleRecord>(){
		
		SimpleDateFormat dateFormat =  new SimpleDateFormat("MM/dd/yyyy");
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){
			
			Date lDate = null;
			Date rDate = null;
			
			try {
				// Parsing with a ParsePosition returns null instead of throwing when the text
				// doesn't fit the pattern, so a bad date is treated like a missing one. Any text
				// after a valid date is ignored.
				lDate = lhs.date == null ? null : dateFormat.parse(lhs.date, new ParsePosition(0));
				rDate = rhs.date == null ? null : dateFormat.parse(rhs.date, new ParsePosition(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nulls go first: a null left date against a real right date gives 0 - 1 = -1, and two
			// nulls give 0.
			if (lDate == null || rDate == null)
				return (lDate == null ? 0 : 1) - (rDate == null ? 0 : 1);
			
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
	
public static Comparator<VehicleRecord> BY_DATE_DESC = new Comparator<VehicleRecord>(){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){
			
			Date lDate = null;
			Date rDate = null;
			
			try {
				lDate = lhs.date == null ? null : dateFormat.parse(lhs.date, new ParsePosition(0));
				rDate = rhs.date == null ? null : dateFormat.parse(rhs.date, new ParsePosition(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Here nulls go last: a null left date against a real right date gives 1 - 0 = 1.
			if (lDate == null || rDate == null)
				return (rDate == null ? 0 : 1) - (lDate == null ? 0 : 1);
			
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
	
	public static Comparator<VehicleRecord> BY_MILEAGE_ASC = new Comparator<VehicleRecord>(){
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){

			int result =0;

			// Lower mileage sorts first, and equal values give 0.
			if(lhs.mileage > rhs.mileage)
				result = 1;

			if(lhs.mileage < rhs.mileage)
				result = -1;
				
			return result;
		}
	};
	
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
	
public static Comparator<VehicleRecord> BY_RATING_DESC = new Comparator<VehicleRecord>(){
		
		public int compare(VehicleRecord lhs, VehicleRecord rhs){

			int result =0;

			// Higher rating sorts first: 4 against 2 gives -1, which puts the 4 first.
			if(lhs.rating > rhs.rating)
				result = -1;

			if(lhs.rating < rhs.rating)
				result = 1;
				
			return result;
		}
	};

}
