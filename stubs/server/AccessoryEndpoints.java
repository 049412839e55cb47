// Stand-in backend (see StubServer): the endpoints of this area: the accessory parts list (paged) and
// its search, one accessory's details, the accessory images, and the accessory branch (otype 1) of
// Addpart and UpdatePart (data/accessories.json).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class AccessoryEndpoints {
	static void register(StubServer s) {
		s.register("GetAcessoryPartList", body -> {
			JSONArray offered = offered(s, s.decrypt(body.optString("cid")));
			int pageSize = s.data("accessories").getInt("pageSize");
			int page = body.optInt("pagesize", 1);
			JSONArray rows = new JSONArray();
			for (int i = (page - 1) * pageSize; i >= 0 && i < offered.length() && i < page * pageSize; i++)
				rows.put(offered.getJSONObject(i).put("total", offered.length()));
			return rows;
		});
		s.register("GetAcessoryPartListSearch", body -> {
			String text = s.decrypt(body.optString("details")).trim().toLowerCase();
			JSONArray offered = offered(s, s.decrypt(body.optString("cid")));
			JSONArray rows = new JSONArray();
			for (int i = 0; i < offered.length() && !text.isEmpty(); i++) {
				JSONObject row = offered.getJSONObject(i);
				if ((row.getString("partNumber") + " " + row.getString("description") + " " + row.getString("AccTypeName")
						+ " " + row.getString("BrandName")).toLowerCase().contains(text))
					rows.put(row);
			}
			return rows;
		});
		s.register("FillAccItem", body -> {
			String country = s.decrypt(body.optString("cid"));
			JSONObject part = partById(s, s.decrypt(body.optString("iPartID")));
			JSONArray rows = new JSONArray();
			if (part != null && part.getJSONObject("price").has(country))
				rows.put(new JSONObject().put("ID", part.getInt("ID")).put("partNumber", part.getString("partNumber"))
						.put("partName", part.getString("partName")).put("description", part.getString("details"))
						.put("Price", part.getJSONObject("price").getDouble(country)).put("Qty", part.getInt("Qty"))
						.put("Orderable", part.getBoolean("orderable") ? 0 : 1));
			return rows;
		});
		s.register("getAcessoryCategoryPartImage", body -> image(s, body, "part", partById(s, body.optString("Id")) != null));
		s.register("getAcessoryCategoryImage", body -> {
			boolean known = false;
			JSONArray types = s.data("accessories").getJSONArray("accTypes");
			for (int i = 0; i < types.length(); i++)
				known |= String.valueOf(types.getJSONObject(i).getInt("Acctypeid")).equals(body.optString("Id"));
			return image(s, body, "type", known);
		});
	}

	/** Addpart with otype 1: checks a typed accessory part number (the reply shape of Addpart). */
	static JSONArray addPart(StubServer s, JSONObject body) throws Exception {
		String partNo = s.decrypt(body.optString("PartNo")).trim();
		JSONObject part = partByNumber(s, partNo);
		JSONObject row = new JSONObject().put("Remark", "").put("PartId", 0).put("PartNo", partNo).put("GroupId", "0")
				.put("Description", "").put("Availability", "");
		if (part == null)
			row.put("Validation", isSparePart(s, partNo) ? "spare parts" : "Not Vaild");
		else if (!part.getBoolean("serviceable"))
			row.put("Validation", "NonServiceable");
		else if (!part.getBoolean("orderable"))
			row.put("Validation", "NonOrderable");
		else
			row.put("Remark", "Valid").put("Validation", "Valid").put("PartId", part.getInt("ID"))
					.put("Description", part.getString("partName")).put("Availability", "In Stock");
		return new JSONArray().put(row);
	}

	/**
	 * UpdatePart with otype 1: the current state of each accessory in Plist (NS = 1 not serviceable,
	 * Orderable = 1 not orderable) with its description and price in the country asked.
	 */
	static JSONArray updatePart(StubServer s, JSONObject body) throws Exception {
		String country = s.decrypt(body.optString("CountryID"));
		JSONArray list = body.optJSONArray("Plist");
		JSONArray rows = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			String partNo = list.getJSONObject(i).optString("PartNo");
			JSONObject part = partByNumber(s, partNo);
			boolean priced = part != null && part.getJSONObject("price").has(country);
			rows.put(new JSONObject().put("Partno", partNo).put("ID", part == null ? 0 : part.getInt("ID"))
					.put("NS", priced && part.getBoolean("serviceable") ? 0 : 1)
					.put("Orderable", priced && part.getBoolean("orderable") ? 0 : 1)
					.put("Description", part == null ? "" : part.getString("partName"))
					.put("Available", priced ? "In Stock" : "")
					.put("PartPrice", priced ? part.getJSONObject("price").getDouble(country) : 0.0).put("AGroupId", 0));
		}
		return rows;
	}

	/**
	 * AddOrderIllustrationData for an accessory (PID is its ID; CatalogueEndpoints asks here for an id
	 * that is no spare part): the part's row in the reply shape of that endpoint, none when PID is no
	 * accessory offered in the country.
	 */
	static JSONArray illustrationData(StubServer s, JSONObject body) throws Exception {
		String country = s.decrypt(body.optString("cid"));
		JSONObject part = partById(s, s.decrypt(body.optString("PID")));
		if (part == null || !part.getJSONObject("price").has(country))
			return new JSONArray();
		return new JSONArray().put(new JSONObject().put("PartNo", part.getString("partNumber"))
				.put("Description", part.getString("partName")).put("Price", part.getJSONObject("price").getDouble(country))
				.put("Stock", "In Stock").put("Qty", 0).put("PartId", String.valueOf(part.getInt("ID"))));
	}

	/** The list rows of the accessories priced in the country, in data order. */
	private static JSONArray offered(StubServer s, String country) throws Exception {
		JSONArray parts = s.data("accessories").getJSONArray("parts");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < parts.length(); i++) {
			JSONObject part = parts.getJSONObject(i);
			if (!part.getJSONObject("price").has(country))
				continue;
			rows.put(new JSONObject().put("ID", part.getInt("ID")).put("VehicleId", part.getInt("VehicleId"))
					.put("partNumber", part.getString("partNumber")).put("description", part.getString("partName"))
					.put("Vehicle", part.getString("Vehicle")).put("AccTypeName", typeName(s, part.getInt("AccTypeId")))
					.put("Price", part.getJSONObject("price").getDouble(country)).put("BrandName", part.getString("BrandName"))
					.put("ColorName", part.getString("ColorName")).put("ColorId", part.getInt("ColorId"))
					.put("Image", part.getInt("ID") + "_AcessoryPart").put("VariantId", part.getInt("VariantId"))
					.put("Qty", part.getInt("Qty")).put("AccTypeId", part.getInt("AccTypeId"))
					.put("CategoryTypeId", part.getInt("CategoryTypeId")).put("Orderable", part.getBoolean("orderable") ? 0 : 1));
		}
		return rows;
	}

	/** A part number of the shared parts catalogue (data/catalogue.json), i.e. a spare part. */
	private static boolean isSparePart(StubServer s, String partNo) throws Exception {
		JSONArray parts = s.data("catalogue").optJSONArray("parts");
		for (int i = 0; parts != null && i < parts.length(); i++)
			if (parts.getJSONObject(i).getString("partNumber").equalsIgnoreCase(partNo))
				return true;
		return false;
	}

	private static String typeName(StubServer s, int typeId) throws Exception {
		JSONArray types = s.data("accessories").getJSONArray("accTypes");
		for (int i = 0; i < types.length(); i++)
			if (types.getJSONObject(i).getInt("Acctypeid") == typeId)
				return types.getJSONObject(i).getString("AcctypeName");
		return "";
	}

	static JSONObject partById(StubServer s, String id) throws Exception {
		JSONArray parts = s.data("accessories").getJSONArray("parts");
		for (int i = 0; i < parts.length(); i++)
			if (String.valueOf(parts.getJSONObject(i).getInt("ID")).equals(id.trim()))
				return parts.getJSONObject(i);
		return null;
	}

	static JSONObject partByNumber(StubServer s, String partNo) throws Exception {
		JSONArray parts = s.data("accessories").getJSONArray("parts");
		for (int i = 0; i < parts.length(); i++)
			if (parts.getJSONObject(i).getString("partNumber").equalsIgnoreCase(partNo.trim()))
				return parts.getJSONObject(i);
		return null;
	}

	private static JSONArray image(StubServer s, JSONObject body, String kind, boolean known) throws Exception {
		JSONArray rows = new JSONArray();
		if (known)
			rows.put(new JSONObject().put("AssPartId", Integer.parseInt(body.optString("Id").trim()))
					.put("ImageString", s.data("accessories").getJSONObject("images").getString(kind)));
		return rows;
	}
}
