/*
 * Shows the cart lines of one return request passed in the launching intent, along with its
 * request number, and filters them by part number prefix as the user types. allItems keeps a full
 * copy of the passed list, while items, which the adapter holds, is refilled in place by
 * filterItems.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.CartLine;
import unnamed.CartTotalsAdapter;

public class PartReturnRequestDetails extends BaseActivity {
    CartTotalsAdapter adapter;
    EditText searchBox3;
    ArrayList<CartLine> allItems;
    ArrayList<CartLine> items;
    String requestNo;
    TextView requestNoLabel;
    ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.part_return_request_details, (ViewGroup) appBar);

        requestNoLabel = (TextView) findViewById(R.id.tv_return_request);
        searchBox3 = (EditText) findViewById(R.id.searchBox);
        listView = (ListView) findViewById(R.id.lvPartReturnSummary);

        Intent intent = getIntent();
        items = (ArrayList<CartLine>) intent.getSerializableExtra("Object");
        // A separate copy, so clearing items while filtering does not lose any rows.
        allItems = new ArrayList<>();
        userId = intent.getStringExtra("UserID");
        allItems.addAll(items);
        requestNo = intent.getStringExtra("requestNo");
        requestNoLabel.setText(requestNo);

        searchBox3.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // filter search.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                filterItems(searchBox3.getEditableText().toString());
            }

        }); // end searchbox
        if (items != null) {
            adapter = new CartTotalsAdapter(this, items);
            listView.setAdapter(adapter);
        }
    }


    /**
     * Rebuilds items from allItems: empty text restores every row, otherwise rows whose part
     * number starts with the text, ignoring case, are kept, so "ab" matches "AB-100".
     */
    public void filterItems(String searchText) {
        String searchtext = searchText;

        items.clear(); // Clear the listed views.

        if (searchtext.length() == 0) {
            items.addAll(allItems);
        } else {
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i).partNumber.toLowerCase().startsWith(searchtext.toLowerCase())) {
                    items.add(allItems.get(i));
                }
            }
        }

        // notifyDataSetChanged is enough because the adapter holds this same items list.
        adapter.notifyDataSetChanged();
    }

}
