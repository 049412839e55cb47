// Stand-in backend (see StubServer): the endpoints of this area: the checkout steps (order types with
// their fields, restrictions and discounts, the distributor's addresses, states and cities, the
// street-address verification the checkout note's SmartyUrl names, shipping methods) and placing the
// order (SaveOrderTable keeps it under "orders", where the order list finds it; SavePdf records the
// request for its document under "orders.pdf"). Data: data/checkout.json, account.json, catalogue.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CheckoutEndpoints {
	/** The endpoint the SmartyUrl of GetCheckoutDescription points at. */
	static final String VERIFY = "street-address";
	/** Numbers of placed orders follow the ones of data/orders.json. */
	static final int FIRST_ORDER = 6001;

	static void register(StubServer s) {
		s.register("GetCheckoutDescription", body -> {
			JSONArray rows = new JSONArray();
			String note = data(s).getJSONObject("notes").optString(String.valueOf(body.optInt("ID")), null);
			if (note != null)
				rows.put(new JSONObject().put("Note", note).put("SmartyUrl", s.url() + VERIFY));
			return rows;
		});
		s.register("getOrderTypeList", body -> {
			JSONArray rows = new JSONArray();
			for (JSONObject type : list(data(s).getJSONArray("orderTypes")))
				if (type.getBoolean("ForAccessories") == body.optBoolean("inactive"))
					rows.put(new JSONObject().put("Id", type.getInt("Id")).put("Type", type.getString("Type"))
							.put("Description", type.getString("Description")).put("MOV", type.getDouble("MOV"))
							.put("Priority", type.getInt("Priority")));
			return rows;
		});
		s.register("StrictOrderType", body -> {
			JSONArray rows = new JSONArray();
			for (String id : body.optString("PartIds").split(","))
				for (JSONObject restriction : list(data(s).getJSONArray("restrictions")))
					if (id.trim().equals(String.valueOf(restriction.getInt("PartId")))) {
						JSONObject part = part(s, restriction.getInt("PartId"));
						JSONObject type = orderType(s, restriction.getInt("OrderTypeId"));
						rows.put(new JSONObject().put("OrderTypeId", restriction.getInt("OrderTypeId"))
								.put("Message", "Part " + part.getString("partNumber") + " (" + part.getString("description")
										+ ") can not be ordered as " + type.getString("Type") + "-" + type.getString("Description")));
					}
			return rows;
		});
		s.register("OrderTypeAttributes", body -> {
			JSONArray fields = data(s).getJSONObject("attributes").optJSONArray(String.valueOf(body.optInt("OrderTypeID")));
			return fields == null ? new JSONArray() : fields;
		});
		s.register("GetDiscount", body -> {
			JSONArray rows = new JSONArray();
			JSONObject loyalty = loyalty(s, s.decrypt(body.optString("userid")));
			double price = number(body.optString("OPrice"));
			for (JSONObject discount : discountsOf(s, body.optInt("OrderTypeID")))
				if (price >= discount.getDouble("MinAmount"))
					rows.put(new JSONObject().put("ID", discount.getInt("ID")).put("Message", discount.getString("Message"))
							.put("DsType", discount.getBoolean("DsType")).put("Priority", discount.getInt("Priority"))
							.put("LMessage", loyalty.getString("LMessage")).put("LDiscount", loyalty.getDouble("LDiscount")));
			return rows;
		});
		s.register("DiscountConfig", body -> {
			JSONArray rows = new JSONArray();
			JSONObject loyalty = loyalty(s, s.decrypt(body.optString("userid")));
			for (JSONObject discount : discountsOf(s, body.optInt("OrderTypeID")))
				if (discount.getInt("ID") == body.optInt("ID"))
					rows.put(new JSONObject().put("ID", discount.getInt("ID")).put("Message", discount.getString("Message"))
							.put("DsType", discount.getBoolean("DsType")).put("Discount", discount.getDouble("Discount"))
							.put("LDiscount", loyalty.getDouble("LDiscount")));
			return rows;
		});
		s.register("fillDistAddress", body -> {
			JSONArray addresses = data(s).getJSONObject("distributors").optJSONArray(s.decrypt(body.optString("DistributorId")));
			return addresses == null ? new JSONArray() : addresses;
		});
		s.register("GetShippingAddress", body -> {
			String distributor = s.decrypt(body.optString("DistributorId"));
			JSONArray rows = new JSONArray();
			JSONArray earlier = data(s).getJSONObject("shippingAddresses").optJSONArray(distributor);
			if (earlier != null)
				for (JSONObject address : list(earlier))
					rows.put(address);
			for (JSONObject order : list(s.stored("orders")))
				if (String.valueOf(order.opt("DistributorId")).equals(distributor)) {
					JSONObject state = byId(data(s).getJSONObject("geo").getJSONArray("states"), intOf(order.optString("stateid")));
					JSONObject country = byId(s.data("account").getJSONArray("countries"), intOf(order.optString("countryid")));
					rows.put(new JSONObject().put("ID", order.getString("OrderNo"))
							.put("FirstName", order.optString("fname")).put("LastName", order.optString("lname"))
							.put("Company", order.optString("company")).put("Address1", order.optString("address1"))
							.put("Address2", order.optString("address2")).put("Address3", order.optString("address3"))
							.put("PostalCode", order.optString("pincode")).put("City", order.optString("cityname"))
							.put("State", state == null ? "" : state.getString("StateName"))
							.put("Country", country == null ? "" : country.getString("CountryName"))
							.put("Phone", order.optString("phone")).put("Email", s.decrypt(order.optString("email"))));
				}
			return rows;
		});
		s.register("GetState", body -> {
			JSONArray rows = new JSONArray();
			for (JSONObject state : list(data(s).getJSONObject("geo").getJSONArray("states")))
				if (state.getInt("CountryId") == body.optInt("countryid"))
					rows.put(new JSONObject().put("ID", state.getInt("ID")).put("StateName", state.getString("StateName")));
			return rows;
		});
		s.register("GetCity", body -> {
			JSONArray rows = new JSONArray();
			JSONObject state = byId(data(s).getJSONObject("geo").getJSONArray("states"), body.optInt("stateid"));
			if (state != null && state.getInt("CountryId") == body.optInt("countryid"))
				for (JSONObject city : list(data(s).getJSONObject("geo").getJSONArray("cities")))
					if (city.getInt("StateId") == state.getInt("ID"))
						rows.put(new JSONObject().put("ID", city.getInt("ID")).put("CityName", city.getString("CityName")));
			return rows;
		});
		// The street-address verification: for each posted address {street, city, state, candidates},
		// the deliverable forms of it in the known cities of that state (a house number is needed).
		s.register(VERIFY, body -> {
			JSONArray rows = new JSONArray();
			JSONArray inputs = body.optJSONArray("items") == null ? new JSONArray() : body.getJSONArray("items");
			for (int index = 0; index < inputs.length(); index++) {
				JSONObject input = inputs.getJSONObject(index);
				String street = input.optString("street").trim();
				if (!street.matches("\\d+\\s+\\S.*"))
					continue;
				int found = 0;
				for (JSONObject state : list(data(s).getJSONObject("geo").getJSONArray("states"))) {
					if (!contains(data(s).getJSONArray("verifiedCountries"), state.getInt("CountryId"))
							|| !(state.getString("StateName").equalsIgnoreCase(input.optString("state").trim())
									|| state.getString("Abbr").equalsIgnoreCase(input.optString("state").trim())))
						continue;
					for (JSONObject city : list(data(s).getJSONObject("geo").getJSONArray("cities")))
						if (city.getInt("StateId") == state.getInt("ID") && found < input.optInt("candidates", 1)
								&& city.getString("CityName").equalsIgnoreCase(input.optString("city").trim())) {
							String line = deliveryLine(street);
							// Unlike the real street-address service, which takes the ZIP+4 add-on
							// from postal data, this stub builds the four digits from the hash of
							// the upper-cased delivery line modulo 10000. Math.floorMod keeps a
							// negative hash within 0..9999. The code therefore stays the same for
							// a given street, but it is not a real postal code.
							String plus4 = String.format(Locale.US, "%04d", Math.floorMod(line.toUpperCase(Locale.US).hashCode(), 10000));
							rows.put(new JSONObject().put("input_index", index).put("candidate_index", found++)
									.put("delivery_line_1", line)
									.put("last_line", city.getString("CityName") + " " + state.getString("Abbr") + " " + city.getString("Zip") + "-" + plus4)
									.put("components", new JSONObject().put("city_name", city.getString("CityName"))
											.put("state_abbreviation", state.getString("Abbr")).put("zipcode", city.getString("Zip"))
											.put("plus4_code", plus4)));
						}
				}
			}
			return rows;
		});
		s.register("getShipMethod", body -> {
			JSONArray rows = new JSONArray();
			if (byId(s.data("account").getJSONArray("users"), intOf(s.decrypt(body.optString("userid")))) != null)
				for (JSONObject method : list(data(s).getJSONArray("shipMethods")))
					if (method.getBoolean("Inactive") == "true".equalsIgnoreCase(body.optString("inactive")))
						rows.put(new JSONObject().put("ID", method.getInt("ID")).put("CarrierName", method.getString("CarrierName"))
								.put("MethodName", method.getString("MethodName")));
			return rows;
		});
		// Places the order: a known user, a known order type and at least one line are needed.
		s.register("SaveOrderTable", body -> {
			int user = intOf(s.decrypt(body.optString("userid")));
			JSONArray lines = body.optJSONArray("pdata");
			if (byId(s.data("account").getJSONArray("users"), user) == null)
				return refused("Unknown user, the order was not saved");
			if (orderType(s, body.optInt("OTypeId")) == null)
				return refused("Please select an order type");
			if (lines == null || lines.length() == 0)
				return refused("The order has no items");
			for (JSONObject line : list(lines))
				if (line.optInt("Qty") <= 0)
					return refused("Every item needs a quantity");
			JSONArray stored = s.stored("orders");
			synchronized (stored) {
				int orderId = FIRST_ORDER + stored.length();
				String orderNo = "ORD-" + orderId;
				JSONObject state = byId(data(s).getJSONObject("geo").getJSONArray("states"), intOf(body.optString("stateid")));
				JSONObject order = new JSONObject(body.toString()).put("OrderId", orderId).put("OrderNo", orderNo)
						.put("DistributorId", intOf(s.decrypt(body.optString("distributorid"))))
						.put("statename", state == null ? "" : state.getString("StateName"));
				stored.put(order);
				return new JSONObject().put("Msg", "Order " + orderNo + " has been placed").put("OrderNo", orderNo).put("Status", true);
			}
		});
		// Records the request to mail the order's document to the user.
		s.register("SavePdf", body -> {
			String orderNo = body.optString("orderno");
			for (JSONObject order : list(s.stored("orders")))
				if (order.getString("OrderNo").equals(orderNo) && String.valueOf(order.get("DistributorId")).equals(body.optString("DistributorId"))) {
					s.stored("orders.pdf").put(new JSONObject().put("OrderNo", orderNo).put("UserId", body.optString("userid"))
							.put("DistributorId", body.optString("DistributorId")));
					return new JSONArray().put(new JSONObject().put("Status", "Email Sent Successfully"));
				}
			return new JSONArray().put(new JSONObject().put("Status", "Order " + orderNo + " not found"));
		});
	}

	static JSONObject data(StubServer s) throws Exception {
		return s.data("checkout");
	}

	static JSONObject refused(String message) throws Exception {
		return new JSONObject().put("Msg", message).put("OrderNo", "").put("Status", false);
	}

	/** The discounts an order type offers. */
	static List<JSONObject> discountsOf(StubServer s, int orderType) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject discount : list(data(s).getJSONArray("discounts")))
			if (contains(discount.getJSONArray("OrderTypes"), orderType))
				found.add(discount);
		return found;
	}

	/** The user's loyalty discount; none gives an empty message and 0. */
	static JSONObject loyalty(StubServer s, String userId) throws Exception {
		JSONObject loyalty = data(s).getJSONObject("loyalty").optJSONObject(userId);
		return loyalty != null ? loyalty : new JSONObject().put("LMessage", "").put("LDiscount", 0);
	}

	static JSONObject orderType(StubServer s, int id) throws Exception {
		for (JSONObject type : list(data(s).getJSONArray("orderTypes")))
			if (type.getInt("Id") == id)
				return type;
		return null;
	}

	static JSONObject part(StubServer s, int partId) throws Exception {
		for (JSONObject part : list(s.data("catalogue").getJSONArray("parts")))
			if (part.getInt("Partid") == partId)
				return part;
		return new JSONObject().put("partNumber", String.valueOf(partId)).put("description", "");
	}

	/** The first line of a deliverable address: words capitalised, street kinds abbreviated. */
	static String deliveryLine(String street) {
		StringBuilder line = new StringBuilder();
		for (String word : street.trim().split("\\s+")) {
			String lower = word.toLowerCase(Locale.US).replaceAll("[.,]$", "");
			switch (lower) {
				case "street": word = "St"; break;
				case "road": word = "Rd"; break;
				case "avenue": word = "Ave"; break;
				case "lane": word = "Ln"; break;
				case "drive": word = "Dr"; break;
				case "boulevard": word = "Blvd"; break;
				default: word = lower.isEmpty() ? lower : Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
			}
			line.append(line.length() == 0 ? "" : " ").append(word);
		}
		return line.toString();
	}

	static JSONObject byId(JSONArray rows, int id) throws Exception {
		for (JSONObject row : list(rows))
			if (row.getInt("ID") == id)
				return row;
		return null;
	}

	static boolean contains(JSONArray values, int value) throws Exception {
		for (int i = 0; i < values.length(); i++)
			if (values.getInt(i) == value)
				return true;
		return false;
	}

	static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			out.add(array.getJSONObject(i));
		return out;
	}

	static int intOf(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
