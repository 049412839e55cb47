// Stand-in backend (see StubServer): the endpoints of this area. Dealer stock from data/inventory.json
// with the parts and prices of data/catalogue.json, and a directions service in the JSON shape of
// Google's Directions API (TrackerActivity GETs .../directions/json?origin=lat,lng&destination=lat,lng).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class InventoryEndpoints {
	static void register(StubServer s) {
		// Two counts: the dealers, and the parts any of them holds in stock.
		s.register("InventoryStatistics", body -> {
			JSONArray dealers = s.data("inventory").getJSONArray("dealers");
			return new JSONArray().put(new JSONObject().put("DealerCount", dealers.length())
					.put("PartCount", stockedParts(s).size()));
		});
		// Part-number suggestions: the stocked parts whose "number - description" holds the text.
		s.register("GetPartDesInvPool", body -> {
			String text = s.decrypt(body.optString("partno")).trim().toLowerCase(Locale.US);
			Set<String> stocked = stockedParts(s);
			JSONArray parts = s.data("catalogue").getJSONArray("parts");
			JSONArray reply = new JSONArray();
			for (int i = 0; i < parts.length(); i++) {
				JSONObject part = parts.getJSONObject(i);
				String desc = part.getString("partNumber") + " - " + part.getString("description");
				if (!text.isEmpty() && stocked.contains(part.getString("partNumber"))
						&& desc.toLowerCase(Locale.US).contains(text))
					reply.put(new JSONObject().put("Id", part.getInt("Partid")).put("PartDesc", desc));
			}
			return reply;
		});
		// The dealers holding the part, nearest first, with their distance from the posted position
		// (none when the device has no fix yet, i.e. 0,0).
		s.register("GetInventory", body -> {
			String id = s.decrypt(body.optString("Id")).trim();
			double lat = body.optDouble("lat", 0), lon = body.optDouble("lon", 0);
			JSONObject part = null;
			JSONArray parts = s.data("catalogue").getJSONArray("parts");
			for (int i = 0; i < parts.length(); i++)
				if (String.valueOf(parts.getJSONObject(i).getInt("Partid")).equals(id))
					part = parts.getJSONObject(i);
			List<JSONObject> rows = new ArrayList<>();
			Map<JSONObject, Double> km = new HashMap<>();
			JSONArray dealers = s.data("inventory").getJSONArray("dealers");
			for (int i = 0; part != null && i < dealers.length(); i++) {
				JSONObject d = dealers.getJSONObject(i);
				int stock = d.getJSONObject("stock").optInt(part.getString("partNumber"));
				if (stock <= 0)
					continue;
				boolean located = lat != 0 || lon != 0;
				double distance = located ? kilometres(lat, lon, d.getDouble("lat"), d.getDouble("lon")) : 0;
				JSONObject row = new JSONObject()
						.put("PartNo", part.getString("partNumber"))
						.put("Description", part.getString("description"))
						.put("DealerName", d.getString("name"))
						.put("Stock", stock)
						.put("Price", String.format(Locale.US, "%.2f", part.getDouble("price")))
						.put("Address", d.getString("address"))
						.put("Phone", d.getString("phone"))
						.put("Email", d.getString("email"))
						.put("Distance", located ? String.format(Locale.US, "%.1f km", distance) : "")
						.put("Hours", d.getString("hours"))
						.put("Website", d.getString("website"))
						.put("Latitude", String.valueOf(d.getDouble("lat")))
						.put("Longitude", String.valueOf(d.getDouble("lon")));
				km.put(row, distance);
				rows.add(row);
			}
			rows.sort((a, b) -> Double.compare(km.get(a), km.get(b)));
			return new JSONArray(rows);
		});
		// Directions: an L-shaped driving route (north/south first, then east/west) between the two
		// points, at 40 km/h, in the Directions API's JSON shape. Answers the GET ".../json?...".
		s.register("json", body -> directions(body.optString("query")));
	}

	static Set<String> stockedParts(StubServer s) throws Exception {
		Set<String> stocked = new HashSet<>();
		JSONArray dealers = s.data("inventory").getJSONArray("dealers");
		for (int i = 0; i < dealers.length(); i++) {
			JSONObject stock = dealers.getJSONObject(i).getJSONObject("stock");
			for (java.util.Iterator<String> it = stock.keys(); it.hasNext(); ) {
				String part = it.next();
				if (stock.getInt(part) > 0)
					stocked.add(part);
			}
		}
		return stocked;
	}

	static JSONObject directions(String query) throws Exception {
		// Only origin and destination are read from the query. Any key or mode parameter is
		// ignored, so a request without a key still gets a driving route; the Directions API
		// refuses a request that has no valid key with status REQUEST_DENIED, and it honours the
		// mode parameter.
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		double[] from = point(q.get("origin")), to = point(q.get("destination"));
		if (from == null || to == null)
			return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
		if (from[0] == to[0] && from[1] == to[1])
			return new JSONObject().put("status", "ZERO_RESULTS").put("routes", new JSONArray());
		double[] corner = {to[0], from[1]};
		JSONArray steps = new JSONArray();
		double metres = 0, seconds = 0;
		double[][][] legs = {{from, corner}, {corner, to}};
		for (int i = 0; i < legs.length; i++) {
			double[] a = legs[i][0], b = legs[i][1];
			double m = kilometres(a[0], a[1], b[0], b[1]) * 1000;
			if (m < 1)
				continue;
			double sec = m / (40 / 3.6);
			metres += m;
			seconds += sec;
			String heading = i == 0 ? (b[0] > a[0] ? "north" : "south") : (b[1] > a[1] ? "east" : "west");
			steps.put(new JSONObject()
					.put("distance", new JSONObject().put("text", distanceText(m)).put("value", Math.round(m)))
					.put("duration", new JSONObject().put("text", durationText(sec)).put("value", Math.round(sec)))
					.put("html_instructions", (steps.length() == 0 ? "Head <b>" : "Turn onto the road <b>") + heading + "</b>")
					.put("start_location", new JSONObject().put("lat", a[0]).put("lng", a[1]))
					.put("end_location", new JSONObject().put("lat", b[0]).put("lng", b[1]))
					.put("polyline", new JSONObject().put("points", encode(a, b))));
		}
		JSONObject leg = new JSONObject()
				.put("distance", new JSONObject().put("text", distanceText(metres)).put("value", Math.round(metres)))
				.put("duration", new JSONObject().put("text", durationText(seconds)).put("value", Math.round(seconds)))
				.put("steps", steps);
		// Each route here carries only legs, and each leg only distance, duration and steps. The
		// Directions API's routes also hold fields such as overview_polyline, bounds and summary,
		// and its legs hold start_address and end_address. Any code that reads those fields finds
		// them missing here.
		return new JSONObject().put("status", "OK")
				.put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
	}

	static double[] point(String text) {
		if (text == null)
			return null;
		String[] parts = text.split(",");
		try {
			return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double kilometres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static String distanceText(double metres) {
		return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
	}

	static String durationText(double seconds) {
		long minutes = Math.max(1, Math.round(seconds / 60));
		return minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
				: (minutes / 60) + (minutes / 60 == 1 ? " hour " : " hours ") + (minutes % 60) + " mins";
	}

	/** The encoded polyline (Google's algorithm) of the straight line a→b, with its midpoint. */
	static String encode(double[] a, double[] b) {
		double[][] points = {a, {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2}, b};
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			value(lat - lastLat, out);
			value(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	static void value(long v, StringBuilder out) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}
}
