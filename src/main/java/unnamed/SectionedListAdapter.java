/*
 * Shows titled list rows with thumbnails and supports fast-scroll jumps by first character. The
 * constructor clears the image caches and builds the section string: "#" followed by each title's
 * first character, with repeats removed ignoring case. getSections exposes those characters.
 * getPositionForSection maps a section back to the first row whose title starts with a matching
 * character, as decided by CodeMatcher. getView binds the title, the duration or figure number,
 * and a thumbnail loaded by thumb_url.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionedListAdapter extends ArrayAdapter  implements SectionIndexer {
	private Activity activity;
	private LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> items;
	ImageLoader imageLoader;
	String titles = "";
	/**
	 * Index 0 is always "#" for titles starting with a digit; later indexes hold first characters
	 * in the order they first appear.
	 */
	private String sections= "#";
    
	public SectionedListAdapter(Activity a, int textViewResourceId, ArrayList<HashMap<String, String>> list) {
		super(a, textViewResourceId, list);
		this.activity = a;
		this.items = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		
		imageLoader.clearCaches();
		
		int numberOfItems = this.items.size();
		for (int i = 0; i < numberOfItems; i++) {
			
	        // Every title must be non-null and non-empty, or charAt(0) throws; the loops below
	        // append this single character once.
	        String str = String.valueOf(this.items.get(i).get("title").charAt(0));
	        
	        ArrayList<String> characters = new ArrayList<String>(1);
	        for (int x = 0; x < 1; x++) {
	            characters.add(str);
	        }
	        for (String character : characters) {
	            titles += character;
	        }

		}
		
		
		sections = "#" + removeDuplicateLetters(titles);
	}
	
	// remove duplicate letters, ignoring case
	private static String removeDuplicateLetters(String inString) {
        // Keeps the first occurrence of each character with its case and drops later ones in
        // either case. For "AbaCc", 'A' removes the lowercase a to give "AbCc", and 'C' then
        // removes c to give "AbC".
        for (int i = 0; i < inString.length(); i++) {
            String tempStr = inString.substring(i + 1);

            while (true) {
                int index = tempStr.toLowerCase().indexOf(
                        Character.toLowerCase(inString.charAt(i)));

                if (index > -1) {
                    tempStr = tempStr.substring(0, index).concat(
                            tempStr.substring(index + 1, tempStr.length()));
                } else {
                    break;
                }
            }

            inString = inString.substring(0, i + 1).concat(tempStr);
        }
        return inString;
    }

	public HashMap<String, String> getRow(int index) {
		return items.get(index);
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getRow(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Tries the requested section first, then each earlier one, and returns the first row matching
	 * the first section that has a match, or 0 if none does. For sections "#AbC" and a request for
	 * 3, it looks for 'C'; with no such row it tries 'b', then 'A', then digits. The section must
	 * be below the section count, or charAt throws.
	 */
	public int getPositionForSection(int section) {
        int max_item = getCount();

        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < max_item; j++) {
                HashMap<String, String> data = new HashMap<String, String>();
                data = getRow(j);

                int char1 = 0;

                if (i == 0) {
                    // section 0 ("#") matches titles starting with a digit
                    for (char1 = 0; char1 <= 9; char1++) {

                        if (CodeMatcher.matches(
                                String.valueOf(data.get("title").charAt(0)),
                                String.valueOf(char1))) {
                            return j;
                        }
                    }
                } else {
                    String currentChar = String.valueOf(sections.charAt(i));

                    if (CodeMatcher.matches(
                            String.valueOf(data.get("title").charAt(0)),
                            String.valueOf(currentChar))) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }
	
	/**
	 * Every position maps to section 0, whatever its title.
	 */
	public int getSectionForPosition(int position) {
        return 0;
    }
	
	 /**
	  * Returns one single-character string per section, in the same order that
	  * getPositionForSection indexes.
	  */
	 public Object[] getSections() {
	        String[] section = new String[sections.length()];
	       
	        for (int i = 0; i < sections.length(); i++){
	            section[i] = String.valueOf(sections.charAt(i));
	        }
	        return section;
	    }

	/**
	 * Stored in the row's tag on inflation, so recycled rows skip the view lookups.
	 */
	public class ViewHolder {
		TextView titleView;
		TextView durationView;
		ImageView thumbView;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.part_listrow, parent, false);

			holder = new ViewHolder();
			holder.titleView = (TextView) vi.findViewById(R.id.txtpartName);
			holder.durationView = (TextView) vi.findViewById(R.id.txtPartNo);
			holder.thumbView = (ImageView) vi.findViewById(R.id.list_image);

			vi.setTag(holder);
			
		} else {
			holder = (ViewHolder) vi.getTag();
			
		}

		
		
		HashMap<String, String> item = new HashMap<String, String>();
		item = items.get(position);

		holder.titleView.setText(item.get("title"));
		holder.durationView.setText(item.get("duration"));
		// Reset to visible because a recycled row may have hidden its thumbnail for an assembly
		// entry.
		holder.thumbView.setVisibility(View.VISIBLE);
		

		if (item.get("Desc") == "AssemblyInfo") {
			holder.durationView.setText(item.get("FigNo"));
			holder.thumbView.setVisibility(View.GONE);
		}

		// Category type rows load the thumbnail key with a "_cattype" suffix; all other rows use
		// thumb_url as it is.
		if (item.get("Desc") == "CategorytypeInfo") {
			imageLoader.displayImage(item.get("thumb_url") + "_cattype",
					holder.thumbView);
		} else {
			imageLoader.displayImage(item.get("thumb_url"), holder.thumbView);
		}

		
		return vi;
	}
	
}
