package com.evridex.intellicataloge;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DatabaseHelper;

/**
 * Base of the accessory screens (parts list, part detail, bookmarks, accessory cart). It offers
 * BaseActivity's chrome and helpers, and the synchronous JSON POST used inside AsyncTasks.
 */
public class AccessoryMenuActivity extends BaseActivity {

    /**
     * Shows the number of lines in the active accessory order list on the toolbar badge (hidden
     * when the list is empty). The count is read again on every call, so the flag the callers pass
     * is not needed.
     */
    public void refreshOrderBadge(boolean refresh) {
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        int count = db.getItemsByIdOnly(db.getMaxValue()).size();
        TextView badge = (TextView) findViewById(R.id.cartBadge);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * POSTs the JSON body to the url and returns the raw reply text, or null on failure.
     * Synchronous: call it off the main thread (AsyncTask.doInBackground).
     */
    public static String postJson(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write((body == null ? "" : body.toString()).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("AccessoryMenuActivity", "postJson " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
