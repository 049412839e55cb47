package com.evridex.intellicataloge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import unnamed.AppPreferences;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;

/**
 * Home of the accessory section, the counterpart of HomeActivity: the way in to the accessory
 * parts list (browse all, or search a typed text with the accessory search history as
 * suggestions), the bookmarks and the accessory order cart. Started by Home's accessory tile, the
 * notification page "5" and OrderDialogs.buildIntent with UserID, lngid and RoleId.
 */
public class AcessoryHomeActivity extends AccessoryMenuActivity {
    AutoCompleteTextView searchText;
    Button searchButton;
    RelativeLayout partsLayout, favouriteLayout, orderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.activity_acessory_home, (ViewGroup) appBar);
        OrderDialogs.checkLicenseValidation(this, this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            roleId = (Integer) extras.get("RoleId");
        }
        if (userId == null) {
            userId = IntelliApp.userId;
        }
        if (lngId == null) {
            lngId = "1";
        }
        searchText = (AutoCompleteTextView) findViewById(R.id.accessorySearchText);
        searchButton = (Button) findViewById(R.id.accessorySearchButton);
        partsLayout = (RelativeLayout) findViewById(R.id.accessoryPartsLayout);
        favouriteLayout = (RelativeLayout) findViewById(R.id.accessoryFavouriteLayout);
        orderLayout = (RelativeLayout) findViewById(R.id.accessoryOrderLayout);
        searchText.setThreshold(1);
        // Ordering needs rights slot 4, as Home's order tile does.
        String[] rights = new AppPreferences(this).getRightsModule().split("#");
        if (!rights[4].equals("1")) {
            orderLayout.setVisibility(View.GONE);
        }

        partsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(buildIntent(AcessoryPartsSearchActivity.class));
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = searchText.getText().toString().trim();
                if (text.equals("")) {
                    Toast.makeText(AcessoryHomeActivity.this, getResources().getString(R.string.accessory_search_empty), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = buildIntent(AcessoryPartsSearchActivity.class);
                    intent.putExtra("Details", text);
                    startActivity(intent);
                }
            }
        });
        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(buildIntent(AccessoryFavoriteActivity.class));
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(buildIntent(AccOrderActivity.class));
            }
        });
    }

    private Intent buildIntent(Class<?> screen) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, screen);
        intent.putExtra("UserID", userId);
        intent.putExtra("lngid", lngId);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The searches kept by the parts list (texts that found parts) are offered as suggestions.
        searchText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,
                new DatabaseHelper(this).getSearchTerms()));
        refreshOrderBadge(false);
    }
}
