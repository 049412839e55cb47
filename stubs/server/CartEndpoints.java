// Stand-in backend (see StubServer): the endpoints of this area, the order carts. Addpart checks a
// typed part number and UpdatePart answers the current state of the parts of a cart, both from the
// parts of the shared catalogue (otype 0, the parts cart) or of the accessories (otype 1).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class CartEndpoints {
	static void register(StubServer s) {
		// The check of one typed part number. A non-empty Remark means it can be ordered; otherwise
		// Validation tells why not.
		s.register("Addpart", body -> {
			String partNo = s.decrypt(body.optString("PartNo")).trim();
			boolean accessory = body.optInt("otype") == 1;
			String country = s.decrypt(body.optString("CountryID")).trim();
			JSONObject part = find(s, accessory, partNo, country);
			JSONObject row = new JSONObject().put("Remark", "").put("PartNo", "").put("PartId", 0).put("GroupId", "0")
					.put("Description", "").put("Availability", "");
			if (part == null) {
				boolean otherCart = find(s, !accessory, partNo, country) != null;
				return new JSONArray().put(row.put("Validation", !otherCart ? "Not Vaild" : accessory ? "spare parts" : "accessory parts"));
			}
			row.put("PartNo", part.getString("partNumber")).put("PartId", accessory ? part.getInt("ID") : part.getInt("Partid"))
					.put("GroupId", group(part)).put("Description", description(part)).put("Availability", availability(part));
			if (!part.getBoolean("serviceable"))
				return new JSONArray().put(row.put("Validation", "NonServiceable"));
			if (!part.getBoolean("orderable"))
				return new JSONArray().put(row.put("Validation", "NonOrderable"));
			return new JSONArray().put(row.put("Remark", "Valid").put("Validation", "Valid"));
		});

		// The current price, description and availability of each posted part, with the
		// non-serviceable (NS 1) and non-orderable (Orderable 1) flags. Unknown parts are left out.
		s.register("UpdatePart", body -> {
			boolean accessory = body.optInt("otype") == 1;
			String country = s.decrypt(body.optString("CountryID")).trim();
			JSONArray posted = body.optJSONArray("Plist");
			JSONArray rows = new JSONArray();
			for (int i = 0; posted != null && i < posted.length(); i++) {
				String partNo = posted.getJSONObject(i).optString("PartNo").trim();
				JSONObject part = find(s, accessory, partNo, country);
				if (part == null)
					continue;
				rows.put(new JSONObject().put("Partno", partNo)
						.put("NS", part.getBoolean("serviceable") ? 0 : 1)
						.put("Orderable", part.getBoolean("orderable") ? 0 : 1)
						.put("ID", String.valueOf(accessory ? part.getInt("ID") : part.getInt("Partid")))
						.put("Description", description(part))
						.put("Available", availability(part))
						.put("PartPrice", accessory ? part.getJSONObject("price").getDouble(country) : part.getDouble("price"))
						.put("AGroupId", group(part)));
			}
			s.stored("cart.updates").put(new JSONObject().put("otype", accessory ? 1 : 0).put("parts", rows.length()));
			return rows;
		});
	}

	/** A spare part by number, or an accessory offered in the country. */
	private static JSONObject find(StubServer s, boolean accessory, String partNo, String country) throws Exception {
		JSONArray parts = s.data(accessory ? "accessories" : "catalogue").getJSONArray("parts");
		for (int i = 0; i < parts.length() && !partNo.isEmpty(); i++) {
			JSONObject part = parts.getJSONObject(i);
			if (part.getString("partNumber").equalsIgnoreCase(partNo)
					&& (!accessory || part.getJSONObject("price").has(country)))
				return part;
		}
		return null;
	}

	private static String description(JSONObject part) {
		return part.has("partName") ? part.optString("partName") : part.optString("description");
	}

	private static String availability(JSONObject part) {
		return part.has("stock") ? CatalogueEndpoints.stockStatus(part) : "";
	}

	/** A spare part with alternates belongs to a group, named by its id; 0 is none. */
	private static String group(JSONObject part) throws Exception {
		JSONArray alternates = part.optJSONArray("alternates");
		return alternates == null || alternates.length() == 0 ? "0" : String.valueOf(part.getInt("Partid"));
	}
}
