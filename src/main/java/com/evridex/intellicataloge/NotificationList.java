/*
 * Shows the session's subscriptions from DatabaseHelper in a RecyclerView, where a left swipe
 * deletes an entry from the database and the adapter while a red strip and a clear icon are drawn
 * behind the row. onCreate clears the session flags, then refreshBadge loads the list, builds the
 * adapter, attaches the swipe handling and writes the count as "( n )". onNewIntent clears the
 * flags again and refills the same list object in place, so the adapter built in refreshBadge
 * keeps pointing at it. countText must be looked up before refreshBadge or onNewIntent write to
 * it.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.ShakeDetector;
import unnamed.VehicleDetail;
import unnamed.FileAdapter;

public class NotificationList extends BaseActivity {

    /**
     * Handed to FileAdapter in refreshBadge. onSwiped reads swiped items from it by adapter
     * position, and every count label uses its size.
     */
    private ArrayList<VehicleDetail> notifications = new ArrayList<VehicleDetail>();
    private FileAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * One Paint is reused for every swipe frame, and its color is set before each background is
     * drawn.
     */
    private Paint paint = new Paint();
    TextView countText;
    DatabaseHelper notificationStore;

    /**
     * Replaces notifications with a fresh query result and builds a new adapter over that list.
     * countText must already be looked up.
     */
    private void refreshBadge() {
        notifications = new DatabaseHelper(this).getSubscriptionsForSession();
        recyclerView = (RecyclerView) findViewById(R.id.NotificationList);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(this, notifications);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs after the recyclerView, adapter and notifications fields are set, because the swipe
        // callback attaches to that recyclerView and works on those fields.
        initDrawer();
        countText.setText("( " + notifications.size() + " )");

        // Replaces the shake listener with one whose onShake does nothing.
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {

            }
        });
    }

    private void initDrawer() {

        // no drag directions, swipe direction 4
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, 4) {
             @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition(); //get position which is swipe

                if (direction == 4) {    //if swipe left
                    DatabaseHelper db = new DatabaseHelper(NotificationList.this);
                    // The database row is removed first, passing the swiped item's getYear()
                    // value, while the item is still in notifications. The adapter removal
                    // follows.
                    db.removeSubscription(notifications.get(position).getYear());

                    adapter.removeItem(position); //item deleted from adapter
                    // The count is read from notifications after the adapter removal, so it drops
                    // by one only when the adapter and this field share the list.
                    countText.setText("( " + notifications.size() + " )");
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // action state 1: the item is being swiped
                if (actionState == 1) {
                    final View itemView = viewHolder.itemView;
                    // A third of the row height sets both the icon size and its inset. A 150 px
                    // row gives 50, so the icon fills a square 50 px in from the top and bottom,
                    // spanning from 100 to 50 px left of the right edge.
                    final float width = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                    // dX is negative while the row moves left. Zero also takes this branch and
                    // draws an empty strip.
                    if (!(dX > 0)) {        /* Swipe to left */
                        paint.setColor(Color.parseColor("#D32F2F"));
                        // The strip grows from the right edge by the distance swiped, so it fills
                        // the gap the row leaves.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);

                        // The icon is decoded again on every frame of the swipe.
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clear_white_48dp);
                        RectF bitmapRect = new RectF((float) itemView.getRight() - 2*width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                          c.drawBitmap(icon, null, bitmapRect, paint);
                    }
                }

                // The parent call draws the moved row after the background, so the row sits on top
                // of it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout is inflated into appBar rather than set as the content view, and every
        // findViewById below relies on it.
        getLayoutInflater().inflate(R.layout.activity_notification_list, (ViewGroup) appBar);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // The "UserID" extra is cast to String, so an extra of another type would throw
            // ClassCastException.
            userId = (String) extra.get("UserID");
        }
        countText = (TextView)findViewById(R.id.countText);
        notificationStore = new DatabaseHelper(this);
        // The flags are cleared before refreshBadge runs its query.
        notificationStore.clearSessionFlags();
        refreshBadge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notificationStore.clearSessionFlags();
        // Refills the existing list in place instead of assigning a new one, then refreshes the
        // adapter. Here the count goes to the count text view.
        if(notifications != null){
            notifications.clear();
            notifications.addAll(notificationStore.getSubscriptionsForSession());
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        countText.setText("( " + notifications.size() + " )");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
