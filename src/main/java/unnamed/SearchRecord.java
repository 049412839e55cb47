/*
 * Record of paging counts and item fields, with a comparator that orders records by the integer
 * held in sortKey.
 */
package unnamed;

import java.util.Comparator;

public class SearchRecord {

	public int page;
	public int pageSize;
	public int start;
	public int end;
	public int total;
	
	public int index;
	public int rank;
	public double price;	
	public String make;
	public String model;
	public String color;
	
	public String name;
	public String sortKey;
	public String dateText;
	public String notes;
	
	public static Comparator<SearchRecord> SORT_BY_KEY = new Comparator<SearchRecord>(){
		
		// After trimming, larger keys sort first: keys "12" and " 5" put the 12 record ahead. A
		// null or non-numeric key throws.
		public int compare(SearchRecord lhs, SearchRecord rhs){

			int result =0;

			if(Integer.parseInt(lhs.sortKey.trim()) != Integer.parseInt(rhs.sortKey.trim())){
				if(Integer.parseInt(lhs.sortKey.trim()) > Integer.parseInt(rhs.sortKey.trim()))
					result = -1;

				if(Integer.parseInt(lhs.sortKey.trim()) < Integer.parseInt(rhs.sortKey.trim()))
					result = 1;
			}
			return result;
		}
	};

}
