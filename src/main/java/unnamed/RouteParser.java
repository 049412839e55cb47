package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a directions JSON response into step lists and decoded route points.
 */
public class RouteParser {

    /**
     * Method decodePolyline
     * This method is to decode polyline
     * It has one parameter
     * polyl: string of displacements in different directions as encoded polyline created from
     * list of latitude and longitude
     * return a list of latitude and longitude from encoded polyline
     */
    private List<LatLng> decodePolyline(String polyl) {
        int i = 0;
        int la = 0;
        int lo = 0;
        int L = polyl.length();
        List<LatLng> a_geopoint = new ArrayList<LatLng>();
        int positions;
        int c;
        int b = 0;
        int result;

        while (i < L) {
            positions = 0;
            result = 0;

            // each value is stored in 5-bit chunks; a chunk below 32 is the last one
            while (true) {
                // Each character carries 5 bits after subtracting 63. A chunk of 32 or more has a
                // continuation bit, so reading goes on. For example 'A' (65) gives 2, which ends
                // the value.
                b = polyl.charAt(i++) - 63;
                // Chunks arrive lowest bits first, so each one is shifted 5 bits further left than
                // the one before.
                result |= (b & 31) << positions;
                positions += 5;
                if (b < 32) {
                    break;
                }
            }
            // The lowest bit holds the sign. An odd result is negative, so 3 decodes to ~1 = -2
            // and 2 decodes to 1.
            if ((result & 1) != 0)
                c = ~(result >> 1);
            else
                c = result >> 1;
            // Values are deltas from the previous point, so la and lo build up over the whole
            // string.
            la += c;
            positions = 0;
            result = 0;

            // Longitude follows latitude with the same encoding. The string must hold complete
            // pairs, or charAt runs past the end and throws.
            while (true) {
                b = polyl.charAt(i++) - 63;
                result |= (b & 31) << positions;
                positions += 5;
                if (b < 32) {
                    break;
                }
            }
            if ((result & 1) != 0)
                c = ~(result >> 1);
            else
                c = result >> 1;
            lo += c;

            // Coordinates are stored as integers times 1E5, so 3850000 becomes 38.5.
            LatLng p = new LatLng((((double) la / 1E5)),
                    (((double) lo / 1E5)));
            a_geopoint.add(p);
        }
        return a_geopoint;
    }

    /**
     * Method parseSteps
     * This method is to parse all steps of whole routes.
     * It has one parameter
     * jObject: route object of json
     * return a list of step info objects which have information about distance, duration and instructions
     */

    public static ArrayList<VehicleInfo> parseSteps(JSONObject jObject) {
        //creating array list of steps
        ArrayList<VehicleInfo> caselist = new ArrayList<VehicleInfo>();
        VehicleInfo cases;
        try {
            //getting status from respond
            String status = jObject.getString("status");
            // Any status other than OK, in any letter case, returns an empty list.
            if (status.equalsIgnoreCase("OK")) {
                //getting route array
                JSONArray jRoutes = jObject.getJSONArray("routes");
                //getting leg array from route array
                for (int i = 0; i < jRoutes.length(); i++) {
                    JSONArray jlegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                    //getting steps array from leg Array
                    for (int j = 0; j < jlegs.length(); j++) {
                        JSONArray jsteps = ((JSONObject) jlegs.get(j)).getJSONArray("steps");
                        for (int k = 0; k < jsteps.length(); k++) {
                            //creating step object
                            cases = new VehicleInfo();
                            //setting data in step object
                            cases.setEngine(jsteps.getJSONObject(k).getJSONObject("distance").getString("text"));
                            // The field names do not match the data. Distance text goes to engine,
                            // duration text to country, and HTML instructions to year.
                            cases.setCountry(jsteps.getJSONObject(k).getJSONObject("duration").getString("text"));
                            cases.setYear(jsteps.getJSONObject(k).getString("html_instructions"));
                            cases.setVin(jlegs.getJSONObject(j).getJSONObject("distance").getString("text"));
                            cases.setModel(jlegs.getJSONObject(j).getJSONObject("duration").getString("text"));
                            //adding step object into list
                            caselist.add(cases);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first failure. Steps added before it are still returned.
            e.printStackTrace();
        } catch (Exception e) {
        }
        return caselist;
    }

    /**
     * Method parseRoutePoints
     * This method is to get the points of the routes in a directions response
     * It has one parameter
     * jObject: route object of json
     * return a list of paths (list of latitude and longitude) for the routes
     */


    public List<List<HashMap<String, String>>> parseRoutePoints(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = null;
        JSONArray jLegs = null;
        JSONArray jSteps = null;

        try {
            //getting status from respond
            String status = jObject.getString("status");
            if (status.equalsIgnoreCase("OK")) {
                //getting route array
                jRoutes = jObject.getJSONArray("routes");

                //getting leg array from route array
                for (int i = 0; i < jRoutes.length(); i++) {
                    jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                    List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();

                    //getting steps array from leg Array
                    for (int j = 0; j < jLegs.length(); j++) {
                        jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                        //getting route polyline points array from step array
                        for (int k = 0; k < jSteps.length(); k++) {
                            String polyline = "";
                            // The casts assume polyline is an object and points is a string. A
                            // ClassCastException is swallowed by the catch below, and the partial
                            // list is returned.
                            polyline = (String) ((JSONObject) ((JSONObject) jSteps
                                    .get(k)).get("polyline")).get("points");
                            //creating route polyline points list
                            List<LatLng> list = decodePolyline(polyline);

                            //latitude and longitude list
                            for (int l = 0; l < list.size(); l++) {
                                // Each point becomes a map with "lat" and "lng" keys holding
                                // Double.toString text.
                                HashMap<String, String> hm = new HashMap<String, String>();
                                hm.put("lat",
                                        Double.toString((list.get(l)).latitude));
                                hm.put("lng",
                                        Double.toString((list.get(l)).longitude));
                                path.add(hm);
                            }
                        }
                    }
                    routes.add(path);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return routes;
    }


}
