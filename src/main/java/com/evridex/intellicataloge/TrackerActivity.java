/*
 * Shows a driving route between two points on a map. onCreate reads both coordinates and a dealer
 * name from the intent extras. When the network is up, it starts DownloadTask, which fetches
 * directions JSON in the background and hands the text to PathParserTask. That task turns the JSON
 * into route points and step rows, fills the duration line and the steps list, and builds the
 * polyline. The map arrives separately through onMapReady, so the route and the map can come in
 * either order, and whichever arrives second draws the line and the markers through updateMap.
 */
package com.evridex.intellicataloge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.PlayServicesChecker;
import unnamed.CameraUpdates;
import unnamed.MapController;
import unnamed.MapReadyListener;
import unnamed.MarkerIcons;
import unnamed.MarkerSettings;
import unnamed.PolylineSettings;
import unnamed.VehicleInfo;
import unnamed.HttpFetcher;
import unnamed.RouteParser;
import unnamed.DirectionStepAdapter;
import unnamed.OrderDialogs;
import android.support.v7.app.AppCompatActivity;

public class TrackerActivity extends AppCompatActivity implements MapReadyListener {

    /**
     * Both are set only when the intent has extras; otherwise they stay null and
     * buildDirectionsUrl returns null.
     */
    public LatLng destination, currentLocation;
    public MapController map;
    View infoPanel;
    View drivingInfoList;
    ListView drivingInfoListView;
    /**
     * True while the steps list is hidden: performDrivingInfoList shows the list when this is true
     * and flips it to false, then hides the list again on the next click.
     */
    boolean drivingInfoVisible = true;
    boolean routeRequested;
    TextView dealerNameView, durationView;
    String dealerName;
    /**
     * Null until PathParserTask builds a route; onMapReady treats non-null as the sign that the
     * route arrived before the map.
     */
    PolylineSettings routePolyline = null;
    double destLat, destLng;
    double currentLat, currentLng;
    DirectionStepAdapter drivingInfoAdapter;
    Animation slideOutAnimation;
    Animation slideInAnimation;
    /**
     * Written by PathParserTask.doInBackground and read by its onPostExecute to build the step
     * rows from the same JSON.
     */
    JSONObject directionsJson;
    /** The root of the directions service (Google's JSON shape); a setting, by default this machine. */
    public static String directionsRoot = System.getProperty("intelli.directionsUrl", "http://127.0.0.1:8080/maps/api/directions/");

    private boolean checkPlayServices() {
        int resultCode = PlayServicesChecker.getAvailabilityCode(this);
        // 0 means the services are available
        if (resultCode == 0) {
            return true;
        } else {
            // The error dialog is shown with request code 0, and the caller gets false.
            PlayServicesChecker.getErrorDialog(resultCode, this, 0).show();

            return false;
        }
    }

    /**
     * Builds the Directions API URL from the current location
     * to the destination
     */
    private String buildDirectionsUrl() {
        String url = null;
        // With no current location the URL stays null, and DownloadTask passes it on to
        // HttpFetcher as it is.
        if (currentLocation != null) {
            String apiKey = "YOUR_API_KEY";
            String str_origin = "origin=" + currentLocation.latitude + ","
                    + currentLocation.longitude;
            String str_dest = "destination=" + destination.latitude + ","
                    + destination.longitude + "&key=" + apiKey;
            String sensor = "sensor=false";
            String parameters = str_origin + "&" + str_dest + "&" + sensor;
            String output = "json";
            // Example: origin 12.5,77.6 and destination 13.0,77.5 give directionsRoot +
            // "json?origin=12.5,77.6&destination=13.0,77.5&key=<apiKey>&sensor=false".
            url = directionsRoot + output
                    + "?" + parameters;
            // The key is masked before logging, so only the coordinates reach the log.
            Log.d("path_url", url.replace(apiKey, "***"));
        }
        return url;
    }

    /**
     * Adds a green marker (hue 120) at the current location, centers the camera there at zoom 10,
     * adds a marker titled with the dealer name at the destination, then animates to zoom 10.
     * Markers are added only here, so they appear only together with a drawn route.
     */
    private void updateMap() {
        if (map == null) {
            // no map to update
            return;
        }

        MarkerSettings initialCamera = new MarkerSettings();
        initialCamera.position(currentLocation);
        initialCamera.icon(MarkerIcons.fromHue(120.0f));
        map.addMarker(initialCamera.title("Current location"));

        map.moveCamera(CameraUpdates.centerOn(currentLocation, 10));

        initialCamera = new MarkerSettings();
        initialCamera.position(destination);
        initialCamera.title(dealerName);
        map.addMarker(initialCamera);

        map.animateCamera(CameraUpdates.zoomTo(10));

    }

    /**
     * Showing google route on map by converting
     * given data into drawn path
     */
    class PathParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        /**
         * Never returns null: a parse error or a null result from RouteParser becomes an empty
         * list, so onPostExecute can test the size directly.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            List<List<HashMap<String, String>>> routes = null;
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                // AsyncTask makes writes done in doInBackground visible to onPostExecute, which
                // reads this field on the main thread.
                directionsJson = jObject;
                // Starts parsing data
                RouteParser parser = new RouteParser();

                routes = parser.parseRoutePoints(jObject);

                if (routes == null) {
                    routes = new ArrayList<List<HashMap<String, String>>>();
                }

            } catch (Exception e) {
                e.printStackTrace();
                routes = new ArrayList<List<HashMap<String, String>>>();
            }
            return routes;
        }

        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // The dialog opened in onCreate is closed here on both the route and the no-route
            // paths.
            OrderDialogs.dismissProgressDialog();

            if (result.size() > 0) {

                ArrayList<VehicleInfo> steps = RouteParser.parseSteps(directionsJson);

                // With routes but no steps, the info panel stays hidden while the route is still
                // drawn.
                if (steps.size() > 0) {
                    durationView.setVisibility(View.VISIBLE);
                    // The header shows the first step row's getModel and getVin values in the form
                    // "model  (  vin  )", with the spacing as written.
                    durationView.setText(steps.get(0).getModel() + "  " + "(" + "  " + steps.get(0).getVin() + "  " + ")");
                    drivingInfoAdapter = new DirectionStepAdapter(TrackerActivity.this, steps);
                    drivingInfoListView.setAdapter(drivingInfoAdapter);
                    infoPanel.setVisibility(View.VISIBLE);
                }

                // Traversing through all the routes
                for (int i = 0; i < result.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    // Each route gets a fresh settings object, so after the loop routePolyline
                    // holds the last route's points, and that line is what gets drawn.
                    routePolyline = new PolylineSettings();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Each point map carries its coordinates as decimal strings under "lat"
                        // and "lng".
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);

                    }

                    // Adding all the points in the route to LineOptions
                    routePolyline.points(points);
                    routePolyline.width(8.0f);
                    routePolyline.color(getResources().getColor(R.color.map_polyline_fill));

                }

                // If the map is not ready yet, onMapReady draws the line and the markers.
                if (map != null) {
                    // Posting defers the drawing to a later message on the main thread, the same
                    // thread onPostExecute runs on.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Drawing the polyline and the markers
                            map.addPolyline(routePolyline);
                            updateMap();


                        }
                    });

                }

            } else {
                // Reached when the download or the JSON parse failed, as well as when the parser
                // finds no routes, since each case ends in an empty list.
                Toast.makeText(TrackerActivity.this, "There is no path available between origin and destination !!!", Toast.LENGTH_LONG).show();
            }

        }

        ;
    }

    /**
     * Fetching the path for Google Directions API
     */
    class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            // Stays empty on any exception; PathParserTask's JSON parse then rejects the empty
            // text, which ends in the no-path toast.
            String data = "";

            try {

                HttpFetcher fetcher = new HttpFetcher();

                // Fetching the data from Google Directions API
                data = fetcher.downloadText(url[0]);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Start parsing the Google Directions API
            PathParserTask parserTask = new PathParserTask();
            // Parsing runs as a second background task so the JSON work stays off the main thread.
            parserTask.execute(result);
        }

        ;
    }

    @Override
    public void onMapReady(MapController map) {
        // The map and the route come back independently; keeping the map lets onPostExecute draw
        // directly when the route arrives later.
        this.map = map;
        map.getSettings().setToolbarEnabled(false);
        map.getSettings().setZoomControlsEnabled(true);
        // The route may have arrived first; it is drawn now.
        if (routePolyline != null) {
            map.addPolyline(routePolyline);
            updateMap();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Coordinate extras that are missing read as 0.0; with no extras at all, both LatLng
        // fields stay null.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            dealerName = extras.getString("dealer_name");
            destLat = extras.getDouble("lat1");
            destLng = extras.getDouble("lng1");

            currentLat = extras.getDouble("current_lat1");
            currentLng = extras.getDouble("current_lng1");
            destination = new LatLng(destLat, destLng);
            currentLocation = new LatLng(currentLat, currentLng);

        }

        if (!checkPlayServices()) {
        }

        // The download starts before setContentView, but its onPostExecute runs as a later
        // main-thread message, so the views looked up below are in place before it touches them.
        if (OrderDialogs.isNetworkAvailable(this)) {

            OrderDialogs.showProgressDialog(TrackerActivity.this, "");
            String directionsUrl = buildDirectionsUrl();
            DownloadTask downloadTask = new DownloadTask();
            // Start downloading json data from Google Directions API
            downloadTask.execute(directionsUrl);
            routeRequested = true;

        } else {
            OrderDialogs.showNoInternetMessage(TrackerActivity.this);
        }

        setContentView(R.layout.activity_tracker);

        dealerNameView = (TextView) findViewById(R.id.dealer_name);
        durationView = (TextView) findViewById(R.id.driving_duration);
        drivingInfoListView = (ListView) findViewById(R.id.list_directions);
        infoPanel = findViewById(R.id.driving_info);
        drivingInfoList = findViewById(R.id.list_frame);

        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);

        // A null or empty name leaves the layout's own text in place.
        if (dealerName != null && !dealerName.equalsIgnoreCase("")) {
            dealerNameView.setText(dealerName);
        }

        SupportMapFragment map2 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back with the map once it is ready.
        map2.getMapAsync(this);

    }

    public void performBackPress(View v) {
        finish();
    }

    /**
     * Only the opening step runs the slide-in animation, on the info panel; closing hides the list
     * at once.
     */
    public void performDrivingInfoList(View v) {
        if (drivingInfoVisible) {
            drivingInfoList.setVisibility(View.VISIBLE);
            drivingInfoVisible = false;
            infoPanel.startAnimation(slideInAnimation);
        } else {
            drivingInfoList.setVisibility(View.GONE);
            drivingInfoVisible = true;
        }
    }

}
