// Stand-in backend (see StubServer): the endpoints of accident repair and of the feedback form. A
// model's views and their pictures; the assemblies whose area a drawn stroke crosses; an assembly's
// parts with prices; the feedback sub-categories. Computed from data/accident.json and the shared
// catalogue.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class AccidentEndpoints {
	static void register(StubServer s) {
		// The views of a model.
		s.register("AccidentalViewType", body -> {
			JSONArray rows = new JSONArray();
			for (JSONObject view : rows(s, "viewTypes"))
				if (view.getInt("ModelId") == body.optInt("iModelID"))
					rows.put(new JSONObject().put("ID", view.getInt("ID")).put("ViewTypeMapId", view.getInt("ViewTypeMapId"))
							.put("ViewType", view.getString("ViewType")));
			return rows;
		});
		// The picture of a view.
		s.register("AccidentalImage", body -> {
			JSONArray rows = new JSONArray();
			for (JSONObject image : rows(s, "images"))
				if (image.getInt("ViewTypeMapId") == body.optInt("iModelID"))
					rows.put(new JSONObject().put("ID", image.getInt("ID")));
			return rows;
		});
		// The assemblies whose area the stroke ("x,y,x,y,…") crosses, each once.
		s.register("AccidentalViewAssembly", body -> {
			String[] numbers = body.optString("strarrwords").split(",");
			JSONArray rows = new JSONArray();
			for (JSONObject area : rows(s, "areas")) {
				if (area.getInt("ImageId") != body.optInt("iid"))
					continue;
				JSONArray rect = area.getJSONArray("rect");
				for (int i = 0; i + 1 < numbers.length; i += 2) {
					double x = Double.parseDouble(numbers[i].trim());
					double y = Double.parseDouble(numbers[i + 1].trim());
					if (x >= rect.getInt(0) && x < rect.getInt(2) && y >= rect.getInt(1) && y < rect.getInt(3)) {
						JSONObject assembly = assembly(s, area.getInt("AssemblyId"));
						rows.put(new JSONObject().put("ID", assembly.getInt("Id")).put("FigNo", assembly.getString("FigNo"))
								.put("CategoryName", assembly.getString("CategoryName")).put("AMID", assembly.getInt("aggregateId")));
						break;
					}
				}
			}
			return rows;
		});
		// An assembly's parts with their prices, for the spare-parts cart.
		s.register("AccidentalAssemblyOrder", body -> {
			JSONArray rows = new JSONArray();
			JSONObject assembly = assembly(s, body.optInt("ID"));
			if (assembly == null)
				return rows;
			JSONArray lines = assembly.getJSONArray("parts");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				JSONObject part = CatalogueEndpoints.part(s, "partNumber", line.getString("partNumber"));
				rows.put(new JSONObject().put("ID", part.getInt("Partid")).put("PartNo", part.getString("partNumber"))
						.put("Description", part.getString("description")).put("NQTY", line.getInt("quantity"))
						.put("Price", part.getDouble("price")).put("aGroupID", assembly.getInt("Id"))
						.put("Servicable", part.getBoolean("serviceable") ? "S" : "NS"));
			}
			return rows;
		});
		// The feedback sub-categories of a request type.
		s.register("RequestTypeData", body -> {
			JSONArray rows = new JSONArray();
			JSONArray names = s.data("accident").getJSONObject("requestTypes").optJSONArray(String.valueOf(body.optInt("RequestType")));
			for (int i = 0; names != null && i < names.length(); i++)
				rows.put(new JSONObject().put("RequestDesc", names.getString(i)));
			return rows;
		});
	}

	private static java.util.List<JSONObject> rows(StubServer s, String list) throws Exception {
		JSONArray array = s.data("accident").getJSONArray(list);
		java.util.List<JSONObject> rows = new java.util.ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			rows.add(array.getJSONObject(i));
		return rows;
	}

	private static JSONObject assembly(StubServer s, int id) throws Exception {
		JSONArray assemblies = s.data("catalogue").getJSONArray("assemblies");
		for (int i = 0; i < assemblies.length(); i++)
			if (assemblies.getJSONObject(i).getInt("Id") == id)
				return assemblies.getJSONObject(i);
		return null;
	}
}
