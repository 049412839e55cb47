// Stand-in backend (see StubServer): the endpoints of this area, the part search (vehicle and model
// lists, part-number and description suggestions, the paged part list) and the price check. Answers are
// computed from the shared catalogue (data/catalogue.json) and data/search.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class SearchEndpoints {
	static void register(StubServer s) {
		// The vehicle spinner: the catalogue's categories.
		s.register("FillVehicle", body -> {
			JSONArray rows = new JSONArray();
			JSONArray categories = s.data("catalogue").getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++)
				rows.put(idName(categories.getJSONObject(i)));
			return rows;
		});
		// The model spinner: the variants of the picked vehicle.
		s.register("FillModel", body -> {
			JSONArray rows = new JSONArray();
			JSONArray variants = s.data("catalogue").getJSONArray("variants");
			for (int i = 0; i < variants.length(); i++) {
				JSONObject variant = variants.getJSONObject(i);
				if (String.valueOf(variant.getInt("categoryId")).equals(body.optString("VehicleIDs")))
					rows.put(idName(variant));
			}
			return rows;
		});
		// Part numbers beginning with the typed text (within the vehicle and model, when picked).
		s.register("AutoCompletePartNo", body -> {
			String typed = body.optString("searchvalue").trim().toLowerCase(Locale.ROOT);
			Set<String> found = new LinkedHashSet<>();
			for (JSONObject hit : hits(s, body.optString("vehicle", "-1"), body.optString("model", "-1")))
				if (!typed.isEmpty() && hit.getString("partNumber").toLowerCase(Locale.ROOT).startsWith(typed))
					found.add(hit.getString("partNumber"));
			return list(s, found, "PartNo");
		});
		// Descriptions with a word beginning with the typed text (within the vehicle and model, when picked).
		s.register("AutoCompleteDescription", body -> {
			String typed = body.optString("description").trim().toLowerCase(Locale.ROOT);
			Set<String> found = new LinkedHashSet<>();
			for (JSONObject hit : hits(s, body.optString("vehicle", "-1"), body.optString("model", "-1"))) {
				String description = hit.getString("description");
				String lower = description.toLowerCase(Locale.ROOT);
				if (!typed.isEmpty() && (lower.startsWith(typed) || lower.contains(" " + typed)))
					found.add(description);
			}
			return list(s, found, "Description");
		});
		// The search asks for the first page as partList, the results screen for the later ones as
		// partlist: the server's names are case-blind, so this one endpoint answers both.
		s.register("partList", body -> partList(s, body));
		// Price check of one part: status, description, price and stock, and one row per price list.
		s.register("PartPriceAll", body -> {
			String partNo = s.decrypt(body.optString("PartNo")).trim();
			JSONObject part = part(s, partNo);
			JSONObject prices = s.data("search").getJSONObject("priceCheck");
			String currency = prices.getString("currency");
			JSONArray rows = new JSONArray();
			if (part == null) {
				rows.put(new JSONObject().put("Status", "Invalid").put("Description", "").put("Price", "").put("Stock", ""));
			} else if (!part.getBoolean("serviceable")) {
				rows.put(new JSONObject().put("Status", "NonServiceable").put("Description", "").put("Price", "").put("Stock", ""));
			} else {
				JSONArray lists = prices.getJSONArray("priceLists");
				for (int i = 0; i < lists.length(); i++) {
					JSONObject list = lists.getJSONObject(i);
					double price = part.getDouble(list.getString("field"));
					double tax = price * prices.getDouble("taxRate");
					double discount = price * list.getDouble("discount");
					rows.put(new JSONObject().put("Status", "Valid")
							.put("Description", part.getString("description"))
							.put("Price", currency + " " + money(part.getDouble("price")))
							.put("Stock", stock(part.getInt("stock")))
							.put("PriceList", list.getString("name"))
							.put("Currency", currency)
							.put("Amount1", money(price))
							.put("Amount2", money(tax))
							.put("Amount3", money(discount))
							.put("Amount4", money(price + tax - discount)));
				}
			}
			return rows;
		});
	}

	/**
	 * One page of the parts matching the vehicle, model, part number and description asked; every row
	 * carries the number of matches in total. "pagesize" is the page number, counted from 1.
	 */
	private static JSONArray partList(StubServer s, JSONObject body) throws Exception {
		String partNo = s.decrypt(body.optString("Partno")).trim().toLowerCase(Locale.ROOT);
		String description = body.optString("Description").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> matches = new ArrayList<>();
		for (JSONObject hit : hits(s, body.optString("Model", "-1"), body.optString("Variant", "-1")))
			if (hit.getString("partNumber").toLowerCase(Locale.ROOT).contains(partNo)
					&& hit.getString("description").toLowerCase(Locale.ROOT).contains(description))
				matches.add(hit);
		int pageLength = s.data("search").getInt("pageLength");
		int page = Math.max(1, body.optInt("pagesize", 1));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * pageLength; i < Math.min(matches.size(), page * pageLength); i++)
			rows.put(matches.get(i).put("total", matches.size()));
		return rows;
	}

	/**
	 * Every part of every assembly, as a part-list row, within the vehicle (category) and model
	 * (variant) when given ("-1" = any).
	 */
	private static List<JSONObject> hits(StubServer s, String vehicle, String model) throws Exception {
		JSONObject catalogue = s.data("catalogue");
		List<JSONObject> rows = new ArrayList<>();
		JSONArray assemblies = catalogue.getJSONArray("assemblies");
		for (int i = 0; i < assemblies.length(); i++) {
			JSONObject assembly = assemblies.getJSONObject(i);
			JSONObject aggregate = row(catalogue, "aggregates", assembly.getInt("aggregateId"));
			JSONObject variant = row(catalogue, "variants", aggregate.getInt("variantId"));
			JSONObject category = row(catalogue, "categories", variant.getInt("categoryId"));
			if (!vehicle.equals("-1") && !vehicle.equals(String.valueOf(category.getInt("Id"))))
				continue;
			if (!model.equals("-1") && !model.equals(String.valueOf(variant.getInt("Id"))))
				continue;
			JSONArray parts = assembly.getJSONArray("parts");
			for (int j = 0; j < parts.length(); j++) {
				JSONObject line = parts.getJSONObject(j);
				JSONObject part = part(s, line.getString("partNumber"));
				rows.add(new JSONObject()
						.put("partNumber", part.getString("partNumber"))
						.put("description", part.getString("description"))
						.put("quantity", line.getInt("quantity"))
						.put("NS", part.getBoolean("serviceable") ? "S" : "NS")
						.put("history", part.getString("history"))
						.put("GroupNo", assembly.getString("FigNo"))
						.put("Price1", money(part.getDouble("price")))
						.put("Price2", money(part.getDouble("price2")))
						.put("Vehicle", category.getString("CategoryName"))
						.put("Model", variant.getString("CategoryName"))
						.put("CatmapID", String.valueOf(variant.getInt("Id")))
						.put("ID", String.valueOf(line.getInt("Asseblypartid")))
						.put("AssemblyID", String.valueOf(assembly.getInt("Id")))
						.put("AGroupId", part.getJSONArray("alternates").length())
						.put("PartId", part.getInt("Partid"))
						.put("AssemblyName", assembly.getString("CategoryName"))
						.put("startdate", part.getString("startdate"))
						// 1 marks a part that can't be ordered.
						.put("Orderable", part.getBoolean("orderable") ? 0 : 1));
			}
		}
		return rows;
	}

	private static JSONObject part(StubServer s, String partNo) throws Exception {
		JSONArray parts = s.data("catalogue").getJSONArray("parts");
		for (int i = 0; i < parts.length(); i++)
			if (parts.getJSONObject(i).getString("partNumber").equalsIgnoreCase(partNo))
				return parts.getJSONObject(i);
		return null;
	}

	private static JSONObject row(JSONObject catalogue, String level, int id) throws Exception {
		JSONArray rows = catalogue.getJSONArray(level);
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getInt("Id") == id)
				return rows.getJSONObject(i);
		throw new IllegalStateException(level + " has no row " + id);
	}

	private static JSONObject idName(JSONObject row) throws Exception {
		return new JSONObject().put("Id", row.getInt("Id")).put("CategoryName", row.getString("CategoryName"));
	}

	private static JSONArray list(StubServer s, Set<String> values, String key) throws Exception {
		int limit = s.data("search").getInt("suggestionLimit");
		JSONArray rows = new JSONArray();
		for (String value : values)
			if (rows.length() < limit)
				rows.put(new JSONObject().put(key, value));
		return rows;
	}

	/** Stock units as the app shows them: 0 Sold Out, under 5 Limited Availability, else In Stock. */
	private static String stock(int units) {
		return units == 0 ? "Sold Out" : units < 5 ? "Limited Availability" : "In Stock";
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}
}
