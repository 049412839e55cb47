// Stand-in backend (see StubServer): the endpoints of this area. The VIN service speaks SOAP 1.1:
// VinService posts an envelope to .../VinService.asmx and DOM-parses the reply XML.
package server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

class VinEndpoints {
	static void register(StubServer s) {
		s.register("VinService.asmx", body -> {
			Element call = soapCall(body.getString("text"));
			Map<String, String> p = new LinkedHashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			String method = call.getLocalName();
			StringBuilder rows = new StringBuilder();
			switch (method) {
				case "VinSearch":
					vinSearch(s, p, rows);
					break;
				case "VinSearchAggregate":
					aggregates(s, p, rows);
					break;
				case "VinSearchAssembly":
					assemblies(s, p, rows);
					break;
				default:
					throw new IllegalArgumentException("no SOAP method " + method);
			}
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + rows
					+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		});
	}

	/** The method element inside soap:Body of the posted envelope. */
	static Element soapCall(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		Node body = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		throw new IllegalArgumentException("empty SOAP body");
	}

	/** The VinInfo of the vehicle with this VIN, and this engine number when one is given. */
	static void vinSearch(StubServer s, Map<String, String> p, StringBuilder rows) throws Exception {
		String vin = p.getOrDefault("VinNo", "").trim();
		String engine = p.getOrDefault("EngineNo", "").trim();
		JSONObject data = s.data("vin");
		JSONArray vehicles = data.getJSONArray("vehicles");
		for (int i = 0; i < vehicles.length(); i++) {
			JSONObject v = vehicles.getJSONObject(i);
			if (!v.getString("VinNo").equalsIgnoreCase(vin))
				continue;
			if (!engine.isEmpty() && !v.getString("EngineNo").equalsIgnoreCase(engine))
				continue;
			JSONObject sbom = sbom(data, v.getInt("SbomId"));
			String photo = v.getString("photo");
			rows.append("<VinInfo>")
					.append(el("Id", v.get("Id")))
					.append(el("SbomCode", sbom.getString("SbomCode")))
					.append(el("SbomId", v.get("SbomId")))
					.append(el("ImageString", "0".equals(photo) ? "0"
							: s.data("catalogue").getJSONObject("images").getString(photo)))
					.append(el("Description", v.getString("Description")))
					.append(el("ModelName", v.getString("ModelName")))
					.append(el("ProductionDate", v.getString("ProductionDate")))
					.append(el("ChassisNo", v.getString("VinNo")))
					.append(el("EngineNo", v.getString("EngineNo")))
					.append(el("Vehicle", v.getString("Vehicle")))
					.append("</VinInfo>");
		}
	}

	/** The aggregates of the variant (catalogue). */
	static void aggregates(StubServer s, Map<String, String> p, StringBuilder rows) throws Exception {
		int variant = Integer.parseInt(p.getOrDefault("VariantId", "0").trim());
		JSONArray aggregates = s.data("catalogue").getJSONArray("aggregates");
		for (int i = 0; i < aggregates.length(); i++) {
			JSONObject a = aggregates.getJSONObject(i);
			if (a.getInt("variantId") == variant)
				rows.append("<AggregateInfo>").append(el("Id", a.get("Id")))
						.append(el("CategoryName", a.getString("CategoryName"))).append("</AggregateInfo>");
		}
	}

	/** The assemblies of the aggregate that the SBOM holds. */
	static void assemblies(StubServer s, Map<String, String> p, StringBuilder rows) throws Exception {
		int aggregate = Integer.parseInt(p.getOrDefault("AggregateID", "0").trim());
		JSONArray fitted = sbom(s.data("vin"), Integer.parseInt(p.getOrDefault("SBOMID", "0").trim()))
				.getJSONArray("assemblies");
		JSONArray assemblies = s.data("catalogue").getJSONArray("assemblies");
		for (int i = 0; i < assemblies.length(); i++) {
			JSONObject a = assemblies.getJSONObject(i);
			if (a.getInt("aggregateId") != aggregate || !contains(fitted, a.getInt("Id")))
				continue;
			rows.append("<AssemblyInfo>").append(el("Id", a.get("Id")))
					.append(el("CategoryName", a.getString("CategoryName")))
					.append(el("FigNo", a.getString("FigNo"))).append("</AssemblyInfo>");
		}
	}

	static JSONObject sbom(JSONObject data, int id) throws Exception {
		JSONArray sboms = data.getJSONArray("sboms");
		for (int i = 0; i < sboms.length(); i++)
			if (sboms.getJSONObject(i).getInt("SbomId") == id)
				return sboms.getJSONObject(i);
		return new JSONObject().put("SbomCode", "").put("assemblies", new JSONArray());
	}

	static boolean contains(JSONArray ids, int id) throws Exception {
		for (int i = 0; i < ids.length(); i++)
			if (ids.getInt(i) == id)
				return true;
		return false;
	}

	static String el(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
