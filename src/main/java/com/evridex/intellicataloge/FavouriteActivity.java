/*
 * Lists the favourites stored by DatabaseHelper, shows how many there are, and lets the user clear
 * them all. onCreate reads UserID and lngid from the launching intent and resets the shared
 * ImageLoader caches. It then calls refresher to load the list; refreshList does the same reload
 * and also selects a given row. Both open a new DatabaseHelper and store the records in the static
 * favouriteList. Confirming the clear dialog clears the flags, finishes this activity and starts a
 * new instance of it.
 */
package com.evridex.intellicataloge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.DatabaseHelper;
import unnamed.FavouriteAdapter;
import unnamed.FavouriteItem;
import unnamed.ImageLoader;
import unnamed.OrderDialogs;

public class FavouriteActivity extends BaseActivity {
    ListView favouritList;
    TextView countText;
    String userId15;
    /**
     * Static, so it holds the records from the latest refresh of any instance and is replaced on
     * each reload.
     */
    public static List<FavouriteItem> favouriteList;
    DatabaseHelper db;
    ImageView emptyImage;
    /**
     * Static loader replaced in every onCreate, after its caches are cleared.
     */
    public static ImageLoader favouriteSync;
    private AnalyticsTracker tracker;

    /**
     * Used when the intent carries extras but no lngid, and kept as is when it carries no extras
     * at all.
     */
    String lngid = "1";

    // Reloads the favourites list and selects the item at the given 1-based position
    public void refreshList(int count) {
        db = new DatabaseHelper(this, null, null, 1);
        favouriteList = db.getHistoryRecords();
        // The count comes from this query, while each adapter runs its own getHistoryRecords call.
        Integer num = favouriteList.size();

        FavouriteAdapter _showDADListAdapter = new FavouriteAdapter(this,
                db.getHistoryRecords(), userId15, lngid);
        favouritList.setAdapter(_showDADListAdapter);

        _showDADListAdapter.notifyDataSetChanged();
        _showDADListAdapter.notifyDataSetInvalidated();

        if (num == 0) {
            emptyImage.setVisibility(View.INVISIBLE);
            countText.setVisibility(View.INVISIBLE);
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, "Favorites Data Not Found.", 0).show();
        } else {
            countText.setText("(" + num + ")");

            FavouriteAdapter _showDADListAdapter1 = new FavouriteAdapter(this,
                    db.getHistoryRecords(), userId15, lngid);
            favouritList.setAdapter(_showDADListAdapter1);
            favouritList.setSelected(true);
            // count is 1-based, so refreshList(3) selects row index 2.
            favouritList.setSelection(count - 1);
            favouritList.getItemAtPosition(count - 1);

            _showDADListAdapter1.notifyDataSetChanged();
            _showDADListAdapter1.notifyDataSetInvalidated();
        }

    }

    /**
     * Same reload as refreshList but without selecting a row. On an empty result it hides only
     * emptyImage, and countText keeps its earlier text and visibility. No adapter is set on that
     * path.
     */
    public void refresher() {
        db = new DatabaseHelper(this, null, null, 1);
        favouriteList = db.getHistoryRecords();
        Integer num = favouriteList.size();

        if (num == 0) {
            emptyImage.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Favorites Data Not Found.", 0).show();
        } else {
            countText.setText("(" + num + ")");

            FavouriteAdapter _showDADListAdapter1 = new FavouriteAdapter(this,
                    db.getHistoryRecords(), userId15, lngid);
            favouritList.setAdapter(_showDADListAdapter1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getLayoutInflater().inflate(R.layout.fvrt_selected_list,
                (ViewGroup) appBar);

        tracker = AnalyticsTracker.getInstance(this);
        OrderDialogs.checkLicenseValidation(this,this);


        // emptyImage and countText must be looked up before refresher runs, because it writes to
        // both.
        emptyImage = (ImageView) findViewById(R.id.emtyImage);

        Bundle bundle = getIntent().getExtras();

        countText = (TextView) findViewById(R.id.cnttext);

        if (bundle != null) {
            userId15 = bundle.getString("UserID");
            // The value is cast to String, so a lngid extra of another type throws
            // ClassCastException.
            lngid = (String) bundle.get("lngid");
            if (lngid == null) {
                lngid = "1";
            }
        }

        favouriteSync = new ImageLoader(this);
        favouriteSync.clearCaches();
        // Only a request; the runtime may ignore it.
        System.gc();

        favouritList = (ListView) findViewById(R.id.fvrtlist);

        // The list must be found before refresher sets its adapter.
        favouritList.setFocusableInTouchMode(false);
        refresher();

        emptyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder build = new AlertDialog.Builder(FavouriteActivity.this);
                build.setTitle(Html
                        .fromHtml("<font color='#000000'>" +
                                getResources().getString(R.string.clear) + "</font>"));
                build.setMessage(Html.fromHtml("<font color='#757575'>" +
                        getResources().getString(R.string.DeleteFav) + "</font>"));
                build.setPositiveButton(getResources().getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                DatabaseHelper db2 = new DatabaseHelper(
                                        FavouriteActivity.this, null, null, 1);
                                db2.clearFlags();
                                // The restart runs onCreate again, so the list is reloaded after
                                // clearFlags. Only UserID is passed, so the new instance falls
                                // back to lngid "1".
                                finish();
                                Context mContext = getApplicationContext();
                                Intent intent = new Intent(mContext, FavouriteActivity.class);
                                intent.putExtra("UserID", userId15);
                                startActivity(intent);
                            }
                        });
                build.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                build.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so one visit can log several
        // screen views.
        tracker.trackScreen(this, "Favourite", null);
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", "Favourite");
        tracker.logEvent("Favourite", bundle);
        updateCartBadge(false);

    }

    /**
     * Adds nothing to the base onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }
}
