// Stand-in backend (see StubServer): the endpoints of this area, the order carts. Addpart checks a
// typed part number and UpdatePart answers the current state of the parts of a cart: the spare parts
// of the shared catalogue for the parts cart (otype 0); the accessory cart (otype 1) is answered by
// AccessoryEndpoints.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class CartEndpoints {
	static void register(StubServer s) {
		// The check of one typed part number. A non-empty Remark means it can be ordered; otherwise
		// Validation tells why not.
		s.register("Addpart", body -> {
			if (body.optInt("otype") == 1)
				return AccessoryEndpoints.addPart(s, body);
			String partNo = s.decrypt(body.optString("PartNo")).trim();
			JSONObject part = partNo.isEmpty() ? null : CatalogueEndpoints.part(s, "partNumber", partNo);
			JSONObject row = new JSONObject().put("Remark", "").put("PartNo", "").put("PartId", 0).put("GroupId", "0")
					.put("Description", "").put("Availability", "");
			if (part == null)
				return new JSONArray().put(row.put("Validation", isAccessory(s, partNo) ? "accessory parts" : "Not Vaild"));
			row.put("PartNo", part.getString("partNumber")).put("PartId", part.getInt("Partid")).put("GroupId", group(part))
					.put("Description", part.getString("description")).put("Availability", CatalogueEndpoints.stockStatus(part));
			if (!part.getBoolean("serviceable"))
				return new JSONArray().put(row.put("Validation", "NonServiceable"));
			if (!part.getBoolean("orderable"))
				return new JSONArray().put(row.put("Validation", "NonOrderable"));
			return new JSONArray().put(row.put("Remark", "Valid").put("Validation", "Valid"));
		});

		// The current price, description and availability of each posted part, with the
		// non-serviceable (NS 1) and non-orderable (Orderable 1) flags. Unknown parts are left out.
		s.register("UpdatePart", body -> {
			if (body.optInt("otype") == 1)
				return AccessoryEndpoints.updatePart(s, body);
			JSONArray posted = body.optJSONArray("Plist");
			JSONArray rows = new JSONArray();
			for (int i = 0; posted != null && i < posted.length(); i++) {
				String partNo = posted.getJSONObject(i).optString("PartNo").trim();
				JSONObject part = CatalogueEndpoints.part(s, "partNumber", partNo);
				if (part == null)
					continue;
				rows.put(new JSONObject().put("Partno", partNo)
						.put("NS", part.getBoolean("serviceable") ? 0 : 1)
						.put("Orderable", part.getBoolean("orderable") ? 0 : 1)
						.put("ID", String.valueOf(part.getInt("Partid")))
						.put("Description", part.getString("description"))
						.put("Available", CatalogueEndpoints.stockStatus(part))
						.put("PartPrice", part.getDouble("price"))
						.put("AGroupId", group(part)));
			}
			return rows;
		});
	}

	/** A spare part with alternates belongs to a group, named by its id; 0 is none. */
	private static String group(JSONObject part) throws Exception {
		return part.getJSONArray("alternates").length() == 0 ? "0" : String.valueOf(part.getInt("Partid"));
	}

	private static boolean isAccessory(StubServer s, String partNo) throws Exception {
		JSONArray parts = s.data("accessories").getJSONArray("parts");
		for (int i = 0; i < parts.length(); i++)
			if (parts.getJSONObject(i).getString("partNumber").equalsIgnoreCase(partNo))
				return true;
		return false;
	}
}
