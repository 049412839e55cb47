// Stand-in backend (see StubServer): the endpoints of this area, the catalogue. Category types,
// categories, variants, aggregates and assemblies level by level; an assembly's parts and its
// illustration; part availability and alternates; model search with a model's aggregates; the paged
// applicability of a part; literature with its models; the image methods. Answers are computed from
// the shared catalogue (data/catalogue.json).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

class CatalogueEndpoints {
	/** Applicability groups (part numbers) per page. */
	static final int PAGE_SIZE = 5;

	static void register(StubServer s) {
		// Level 0: the category types.
		s.register("CategoryFillType", body -> level(s, "categoryTypes", null, null, false));
		// Level 1: the categories of a type.
		s.register("CategoryFill", body -> level(s, "categories", "typeId", body.optString("CateTypeID"), false));
		// Level 2: the variants (models) of a category.
		s.register("CategoryVariant", body -> level(s, "variants", "categoryId", body.optString("Id"), false));
		// Level 3: the aggregates of a variant.
		s.register("CategoryAggregate", body -> level(s, "aggregates", "variantId", body.optString("Id"), false));
		// Level 4, the last: the assemblies of an aggregate, with their figure numbers.
		s.register("Assembly", body -> level(s, "assemblies", "aggregateId", body.optString("Id"), true));

		// The parts of an assembly, in reference order.
		s.register("IllustrationPartList", body -> {
			JSONArray rows = new JSONArray();
			JSONObject assembly = byId(s.data("catalogue").getJSONArray("assemblies"), "Id", body.optString("AssemblyID"));
			if (assembly == null)
				return rows;
			JSONArray parts = assembly.getJSONArray("parts");
			for (int i = 0; i < parts.length(); i++) {
				JSONObject line = parts.getJSONObject(i);
				JSONObject part = part(s, "partNumber", line.getString("partNumber"));
				JSONArray alternates = part.getJSONArray("alternates");
				rows.put(new JSONObject()
						.put("partNumber", part.getString("partNumber"))
						.put("description", part.getString("description"))
						.put("quantity", line.getInt("quantity"))
						.put("Servicable", part.getBoolean("serviceable") ? "S" : "NS")
						.put("history", part.getString("history"))
						.put("Remark", part.getString("remark"))
						.put("AlternateDescription", alternates.length() == 0 ? "" : alternates.join(", ").replace("\"", ""))
						.put("Price1", String.valueOf(part.getDouble("price")))
						.put("Price2", String.valueOf(part.getDouble("price2")))
						.put("RefNo", line.getString("RefNo"))
						.put("Asspartmodid", String.valueOf(line.getInt("Asspartmodid")))
						.put("Partid", String.valueOf(part.getInt("Partid")))
						.put("Asseblypartid", String.valueOf(line.getInt("Asseblypartid")))
						// A part with alternates belongs to a group (shown by the info icon); 0 is none.
						.put("aGroupID", alternates.length() == 0 ? 0 : part.getInt("Partid"))
						.put("startdate", part.getString("startdate"))
						// The app reads 1 as "not orderable".
						.put("Orderable", part.getBoolean("orderable") ? 0 : 1));
			}
			return rows;
		});

		// The illustration of an assembly (AssPartId -1) or of one of its parts, highlighted.
		s.register("GetAssemblyHotsPotImage", body -> {
			JSONArray rows = new JSONArray();
			JSONObject assembly = byId(s.data("catalogue").getJSONArray("assemblies"), "Id", body.optString("AssemblyID"));
			if (assembly == null)
				return rows;
			String assPartId = body.optString("AssPartId").trim();
			s.stored("illustrations").put(new JSONObject().put("AssemblyID", assembly.getInt("Id")).put("AssPartId", assPartId));
			JSONObject images = s.data("catalogue").getJSONObject("images");
			if (assPartId.equals("-1"))
				return rows.put(new JSONObject().put("AssPartId", -1).put("ImageString", images.getString("assembly")));
			JSONObject line = byId(assembly.getJSONArray("parts"), "Asseblypartid", assPartId);
			if (line != null)
				rows.put(new JSONObject().put("AssPartId", line.getInt("Asseblypartid")).put("ImageString", images.getString("part")));
			return rows;
		});
		// The thumbnails and pictures ImageLoader asks for by key suffix: one placeholder for any id.
		for (String method : new String[] {"getThumbnail", "LoadAssemblyImage", "LoadAccidentalImage", "LoadCategoryTypeImage",
				"getAcessoryCategoryImage", "getAcessoryCategoryPartImage", "LoadCategoryImage"})
			s.register(method, body -> new JSONArray().put(new JSONObject().put("AssPartId", 0)
					.put("ImageString", s.data("catalogue").getJSONObject("images").getString("assembly"))));

		// Availability of a part asked for by its id: its stock status, price and the quantity asked.
		s.register("AddOrderIllustrationData", body -> {
			JSONArray rows = new JSONArray();
			JSONObject part = part(s, "Partid", s.decrypt(body.optString("PID")).trim());
			if (part != null)
				rows.put(partRow(part, s.decrypt(body.optString("Qty")).trim()));
			else
				return AccessoryEndpoints.illustrationData(s, body);
			return rows;
		});
		// The alternates of a part asked for by its id (after an availability answer).
		s.register("AlternatePartList", body -> alternates(s, part(s, "Partid", s.decrypt(body.optString("PID")).trim())));
		// The alternates of a part asked for by its number.
		s.register("GetAlternateParts", body -> alternates(s, part(s, "partNumber", s.decrypt(body.optString("PartNo")).trim())));

		// Models by code or name: 1 contains, 2 begins with, 3 ends with, anything else the whole text.
		s.register("GetModelSearchData", body -> {
			String text = body.optString("SearchStr").trim().toLowerCase(Locale.ROOT);
			int type = body.optInt("SerchType");
			JSONArray rows = new JSONArray();
			JSONObject catalogue = s.data("catalogue");
			JSONArray variants = catalogue.getJSONArray("variants");
			for (int i = 0; i < variants.length() && !text.isEmpty(); i++) {
				JSONObject variant = variants.getJSONObject(i);
				if (!matches(variant.getString("ModelCode"), text, type) && !matches(variant.getString("CategoryName"), text, type))
					continue;
				JSONObject category = byId(catalogue.getJSONArray("categories"), "Id", variant.optString("categoryId"));
				JSONObject categoryType = byId(catalogue.getJSONArray("categoryTypes"), "Id", category.optString("typeId"));
				rows.put(new JSONObject().put("Id", variant.getInt("Id")).put("ModelCode", variant.getString("ModelCode"))
						.put("ModelName", variant.getString("CategoryName")).put("CategoryName", categoryType.getString("CategoryName")));
			}
			return rows;
		});
		// The aggregates of a model.
		s.register("GetAggrigateData", body -> {
			JSONArray rows = new JSONArray();
			for (JSONObject aggregate : children(s, "aggregates", "variantId", body.optString("ModelId")))
				rows.put(new JSONObject().put("Id", aggregate.getInt("Id")).put("CategoryName", aggregate.getString("CategoryName")));
			return rows;
		});

		// The vehicles each part fits, for the part numbers beginning with the text, a page at a time.
		s.register("partApplicabilityList", body -> {
			String partNo = s.decrypt(body.optString("Partno")).trim().toLowerCase(Locale.ROOT);
			int page = Math.max(1, body.optInt("pagesize", 1));
			List<JSONObject> found = new ArrayList<>();
			JSONArray parts = s.data("catalogue").getJSONArray("parts");
			for (int i = 0; i < parts.length() && !partNo.isEmpty(); i++)
				if (parts.getJSONObject(i).getString("partNumber").toLowerCase(Locale.ROOT).startsWith(partNo))
					found.add(parts.getJSONObject(i));
			JSONArray rows = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
				JSONObject part = found.get(i);
				rows.put(new JSONObject().put("partNumber", part.getString("partNumber"))
						.put("description", part.getString("description"))
						.put("servicable", part.getBoolean("serviceable") ? "S" : "NS")
						.put("qty", String.valueOf(part.getInt("stock")))
						.put("total", found.size())
						.put("Applicables", applicables(s, part)));
			}
			return rows;
		});

		// Literature whose description matches: % stands for any text, the rest must match (any case).
		s.register("LiteratureList", body -> {
			String pattern = body.optString("description").trim();
			List<String> pieces = new ArrayList<>();
			for (String piece : pattern.split("%", -1))
				pieces.add(Pattern.quote(piece));
			Pattern match = Pattern.compile(String.join(".*", pieces), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			JSONArray rows = new JSONArray();
			JSONArray documents = s.data("catalogue").getJSONArray("literature");
			for (int i = 0; i < documents.length(); i++) {
				JSONObject document = documents.getJSONObject(i);
				if (!pattern.isEmpty() && match.matcher(document.getString("Description")).matches())
					rows.put(new JSONObject().put("ID", document.getInt("ID")).put("Description", document.getString("Description"))
							.put("ModelName", document.getString("ModelName")).put("FileSize", document.getInt("FileSize"))
							.put("UploadDate", document.getString("UploadDate")).put("FileType", document.getInt("FileType")));
			}
			return rows;
		});
		// The models a document applies to.
		s.register("GetMapModelsDetails", body -> {
			JSONObject document = byId(s.data("catalogue").getJSONArray("literature"), "ID", body.optString("ID"));
			return document == null ? new JSONArray() : document.getJSONArray("models");
		});
	}

	/** One catalogue level: the rows whose parent key holds the id (all rows when key is null). */
	private static JSONArray level(StubServer s, String list, String key, String id, boolean last) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject row : children(s, list, key, id)) {
			JSONObject out = new JSONObject().put("CategoryName", row.getString("CategoryName")).put("Id", row.getInt("Id"))
					.put("iSLatLevel", last);
			if (last)
				out.put("FigNo", row.getString("FigNo"));
			rows.put(out);
		}
		return rows;
	}

	private static List<JSONObject> children(StubServer s, String list, String key, String id) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		JSONArray rows = s.data("catalogue").getJSONArray(list);
		for (int i = 0; i < rows.length(); i++)
			if (key == null || rows.getJSONObject(i).optString(key).equals(id == null ? "" : id.trim()))
				found.add(rows.getJSONObject(i));
		return found;
	}

	/** The row of the list whose key, as text, is the id; null when none is. */
	private static JSONObject byId(JSONArray rows, String key, String id) throws Exception {
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(key).equalsIgnoreCase(id == null ? "" : id.trim()))
				return rows.getJSONObject(i);
		return null;
	}

	static JSONObject part(StubServer s, String key, String value) throws Exception {
		return byId(s.data("catalogue").getJSONArray("parts"), key, value);
	}

	static String stockStatus(JSONObject part) {
		int stock = part.optInt("stock");
		return stock == 0 ? "Sold Out" : stock < 5 ? "Limited Availability" : "In Stock";
	}

	/** A part as the availability and alternate replies give it. */
	private static JSONObject partRow(JSONObject part, String quantity) throws Exception {
		int qty = 0;
		try {
			qty = (int) Double.parseDouble(quantity);
		} catch (NumberFormatException e) {
			// no quantity asked
		}
		return new JSONObject().put("PartNo", part.getString("partNumber")).put("Description", part.getString("description"))
				.put("Price", part.getDouble("price")).put("Stock", stockStatus(part)).put("Qty", qty)
				.put("PartId", String.valueOf(part.getInt("Partid")));
	}

	private static JSONArray alternates(StubServer s, JSONObject part) throws Exception {
		JSONArray rows = new JSONArray();
		if (part == null)
			return rows;
		JSONArray numbers = part.getJSONArray("alternates");
		for (int i = 0; i < numbers.length(); i++) {
			JSONObject alternate = part(s, "partNumber", numbers.getString(i));
			if (alternate != null)
				rows.put(partRow(alternate, ""));
		}
		return rows;
	}

	/** Where a part is used: one row per assembly line, with the variant and its category. */
	private static JSONArray applicables(StubServer s, JSONObject part) throws Exception {
		JSONObject catalogue = s.data("catalogue");
		JSONArray rows = new JSONArray();
		JSONArray assemblies = catalogue.getJSONArray("assemblies");
		for (int i = 0; i < assemblies.length(); i++) {
			JSONObject assembly = assemblies.getJSONObject(i);
			JSONArray lines = assembly.getJSONArray("parts");
			for (int j = 0; j < lines.length(); j++) {
				JSONObject line = lines.getJSONObject(j);
				if (!line.getString("partNumber").equals(part.getString("partNumber")))
					continue;
				JSONObject aggregate = byId(catalogue.getJSONArray("aggregates"), "Id", assembly.optString("aggregateId"));
				JSONObject variant = byId(catalogue.getJSONArray("variants"), "Id", aggregate.optString("variantId"));
				JSONObject category = byId(catalogue.getJSONArray("categories"), "Id", variant.optString("categoryId"));
				rows.put(new JSONObject().put("Variant", variant.getString("CategoryName")).put("Vehicle", category.getString("CategoryName"))
						.put("quantity", line.getInt("quantity")).put("startdate", part.getString("startdate"))
						.put("enddate", "31-Dec-2099 00:00:00"));
			}
		}
		return rows;
	}

	private static boolean matches(String value, String text, int type) {
		String lower = value.toLowerCase(Locale.ROOT);
		switch (type) {
		case 1:
			return lower.contains(text);
		case 2:
			return lower.startsWith(text);
		case 3:
			return lower.endsWith(text);
		default:
			return lower.equals(text);
		}
	}
}
