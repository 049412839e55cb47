/*
 * Supplies list rows and a fast-scroll section index from a list of string maps, with the integer
 * mode choosing what is shown: mode 0 shows the "AcctypeName" value with a thumbnail loaded
 * through ImageLoader, and any other mode shows "description" with the thumbnail hidden. In modes
 * 0 and 1 the constructor reads the first character of every row once, collapses duplicates
 * ignoring case and stores the result after a leading "#" as sectionLetters. getSections hands
 * those characters to the list as section labels, and getPositionForSection maps a chosen label
 * back to the first row that starts with it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AccTypeSectionAdapter extends BaseAdapter implements
        SectionIndexer {

    private Activity activity;
    /**
     * The caller's list is kept by reference, so changes to it show up here once
     * notifyDataSetChanged is called; every row must have a non-empty value under the key its mode
     * uses, since the first character is read with charAt(0).
     */
    private ArrayList<HashMap<String, String>> items;
    /**
     * Per adapter, obtained from the activity passed to its constructor.
     */
    private LayoutInflater inflater = null;

    /**
     * Unboxed in every comparison, so a null mode throws NullPointerException.
     */
    Integer mode;
    String sortKey;

    public ImageLoader imageLoader;

    /**
     * "#" followed by the distinct first characters in row order; character i here is section i in
     * getSections and getPositionForSection.
     */
    private String sectionLetters;

    public AccTypeSectionAdapter(Activity a,
                                 ArrayList<HashMap<String, String>> acctypelist,
                                 String strSort, Integer intMode) {

        sectionLetters = "#";

        activity = a;
        items = acctypelist;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sortKey = strSort;
        mode = intMode;
        imageLoader = new ImageLoader(activity.getApplicationContext());


        int size = items.size();

        // Example: names "Bag", "box", "Cap" collect "BbC" in letters, uniqueChars drops the
        // lowercase b as a repeat of B, and sectionLetters becomes "#BC".
        if(mode ==0){
            // Obtain the section letters from the names
            for (int sorUnit = 0; sorUnit < size; sorUnit++) {
                // The one-element list and the single-pass loops below add just this one character
                // to letters per row.
                Character firstChar = items.get(sorUnit).get("AcctypeName").charAt(0);
                ArrayList firstList = new ArrayList(1);
                for (int position = 0; position < 1; position++) {
                    firstList.add(String.valueOf(firstChar));
                    for (String firstString : (ArrayList<String>)firstList) {
                        letters += firstString;
                    }
                }
            }
            sectionLetters = "#" + uniqueChars(letters);
        }

        // Same as mode 0 but reading "description"; for any mode other than 0 or 1 sectionLetters
        // stays "#" alone.
        if(mode ==1){
            // Obtain the section letters from the names
            for (int sorUnit = 0; sorUnit < size; sorUnit++) {
                Character firstChar = items.get(sorUnit).get("description").charAt(0);
                ArrayList firstList = new ArrayList(1);
                for (int position = 0; position < 1; position++) {
                    firstList.add(String.valueOf(firstChar));
                    for (String firstString : (ArrayList<String>)firstList) {
                        letters += firstString;
                    }
                }
            }
            sectionLetters = "#" + uniqueChars(letters);

        }

    }

    /**
     * Field initializers run before the constructor body, so letters is already empty when the
     * constructor loops start appending to it.
     */
    String letters="";

    // Removes repeated characters (case-insensitive), keeping the first occurrence of each.
    private static String uniqueChars(String str) {
        // For the character kept at i, every later match ignoring case is cut from the tail, then
        // the head up to i is rejoined; str shrinks as it goes, so the loop bound is re-read each
        // pass. Example: "BbC" at i=0 cuts "b" from "bC", giving "BC", and i=1 changes nothing.
        for (int i=0; i < str.length(); i++) {
            String value = str.substring (i+1);
            for (;;) {
                int index = value.toLowerCase().indexOf(
                        Character.toLowerCase(str.charAt (i)));
                if (index > -1)
                    value =
                            value.substring(0, index) +
                                    value.substring(index + 1, value.length());
                else
                    break;
            }
            str = str.substring (0, i+1) + value;
        }
        return str;
    }

    public HashMap<String, String> getItemMap(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Tries the requested section first and, if no row starts with its letter, steps back
        // through earlier sections; rows are scanned from the top so the lowest matching index
        // wins, and 0 is returned when nothing matches. section must be below
        // sectionLetters.length() or charAt throws.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {

                HashMap<String,String> item = new HashMap<String,String>();
                item = getItemMap(j);

                // Section 0 is the "#" entry: a row counts when CodeMatcher.matches accepts its
                // first character against any of the digits 0 to 9.
                if (i == 0) {
                    for (int k = 0; k <= 9; k++) {

                        // Only mode 0 reads "AcctypeName"; any other mode, not just 1, reads
                        // "description" in this method.
                        if(mode ==0){
                            if (CodeMatcher.matches(
                                    String.valueOf(item.get("AcctypeName").charAt(0)),String.valueOf(k)))

                                return j;
                        } else {
                            if (CodeMatcher.matches(
                                    String.valueOf(item.get("description").charAt(0)),String.valueOf(k)))

                                return j;
                        }

                    }
                } else {

                    if(mode ==0){

                        // Example with sectionLetters "#BC" and section 2: the scan looks for a
                        // row matching "C", then retries with "B", then with the digits.
                        if (CodeMatcher.matches(String.valueOf(item.get(
                                "AcctypeName").charAt(0)), String.valueOf(
                                sectionLetters.charAt(i))))
                            return j;
                    } else {

                        if (CodeMatcher.matches(String.valueOf(item.get(
                                "description").charAt(0)), String.valueOf(
                                sectionLetters.charAt(i))))
                            return j;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always reports section 0, whatever the position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++)
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // A recycled row is reused; the thumbnail visibility and name text are set on every call
        // so nothing from the row's previous use stays visible.
        if (rowView == null)
            rowView = inflater.inflate(R.layout.sectionlist_fastscroll_row,
                    parent, false);

        TextView accessoryName = (TextView) rowView
                .findViewById(R.id.accessorytype_row_name);

        ImageView accessoryImage = (ImageView) rowView.findViewById(R.id.list_img);


        HashMap<String, String> item = new HashMap<String, String>();
        item = items.get(position);


        ImageView imgThumbnail = (ImageView) rowView
                .findViewById(R.id.list_img);

        // The thumbnail toggled here is the same list_img view looked up as accessoryImage above.
        if(mode ==0){
            imgThumbnail.setVisibility(View.VISIBLE);
        }else{
            imgThumbnail.setVisibility(View.GONE);
        }


        /************ Set item data in listrow view ************/

        if(mode ==0){
            accessoryName.setText(item.get("AcctypeName"));

            // Acctypeid must be a decimal integer or parseInt throws NumberFormatException; it
            // forms the image key, e.g. "7" gives "7_Acessorytype".
            Integer iAcctpyeId = Integer.parseInt(item.get("Acctypeid"));
            imageLoader.displayImage(iAcctpyeId + "_Acessorytype",
                    accessoryImage);

        }else{
            accessoryName.setText(item.get("description"));
        }



        return rowView;
    }

}
