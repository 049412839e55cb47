// Stand-in backend (see StubServer): the endpoints of this area: the distributor's placed orders
// (data/orders.json plus the orders checkout's SaveOrderTable stored under "orders"), their details,
// shipments and tracking, and the part returns with their statistics, tags and lines.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class OrdersEndpoints {
	/** CourierId of an order that has no shipment yet (the order list then offers no tracking). */
	static final int NO_COURIER = 3;
	static final DateTimeFormatter FILTER_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
	static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", Locale.ENGLISH);
	static final DateTimeFormatter SHIP_DATE = DateTimeFormatter.ofPattern("EEE dd/MM/yyyy", Locale.ENGLISH);
	static final String[] RETURN_STATES = {"Pending", "In Process", "Fully Accepted", "Partially Accepted", "Rejected", "Cancelled"};

	static void register(StubServer s) {
		s.register("OrderMasterListNew", body -> {
			int distributor = intOf(s.decrypt(body.optString("distributorid")));
			LocalDate from = body.optString("fromdate").isEmpty() ? null : LocalDate.parse(body.getString("fromdate"), FILTER_DATE);
			LocalDate to = body.optString("todate").isEmpty() ? null : LocalDate.parse(body.getString("todate"), FILTER_DATE);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject order : orders(s)) {
				LocalDate day = date(order.getString("OrderDate")).toLocalDate();
				if (order.getInt("DistributorId") == distributor && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to)))
					found.add(order);
			}
			found.sort(Comparator.comparing((JSONObject o) -> o.optString("OrderDate")).reversed());
			JSONArray rows = new JSONArray();
			for (JSONObject order : page(s, found, body.optInt("page", 1)))
				rows.put(new JSONObject().put("OrderId", order.getInt("OrderId")).put("OrderNo", order.getString("OrderNo"))
						.put("OrderType", order.getString("OrderType")).put("OrderDate", date(order.getString("OrderDate")).format(LIST_DATE))
						.put("Items", order.getJSONArray("Lines").length() + " lines").put("Amount", amount(order))
						.put("Status", order.getInt("Status")).put("CourierId", courier(order)).put("TotalCount", found.size()));
			return rows;
		});
		s.register("OrderReports", body -> {
			JSONArray rows = new JSONArray();
			JSONObject order = orderById(s, s.decrypt(body.optString("OrderId")));
			if (order != null && order.getString("OrderNo").equals(s.decrypt(body.optString("OrderNo")))) {
				JSONObject user = user(s, order.optInt("UserId"));
				JSONArray shipments = order.getJSONArray("Shipments");
				double other = number(order.getString("OtherCharges"));
				rows.put(new JSONObject().put("OrderID", order.getInt("OrderId")).put("OrderNo", order.getString("OrderNo"))
						.put("UserName", user == null ? "" : user.getString("Name")).put("CustId", user == null ? "" : user.getString("Code"))
						.put("TrackingFrom", shipments.length() == 0 ? "N/A" : LocalDate.parse(shipments.getJSONObject(0).getString("ShipDate")).format(LIST_DATE))
						.put("TrackingTo", shipments.length() == 0 ? "N/A" : LocalDate.parse(shipments.getJSONObject(shipments.length() - 1).getString("DeliveryDate")).format(LIST_DATE))
						.put("Remarks", order.getString("Remarks")).put("ShipDays", order.getInt("ShipDays"))
						.put("OrderDate", date(order.getString("OrderDate")).format(STAMP)).put("TotWt", order.getString("Weight"))
						.put("PaymentMode", order.getString("PaymentMode"))
						.put("CourierCompany", shipments.length() == 0 ? "N/A" : shipments.getJSONObject(0).getString("Courier"))
						.put("OthersCharges", order.getString("OtherCharges")).put("ShipCharges", order.getString("ShipCharges"))
						.put("GrandTotal", money(amount(order) + number(order.getString("ShipCharges")) + other)));
			}
			return rows;
		});
		s.register("GetOrderDetailList", body -> {
			JSONArray rows = new JSONArray();
			JSONObject order = orderById(s, s.decrypt(body.optString("OrderId")));
			if (order != null)
				for (JSONObject line : list(order.getJSONArray("Lines"))) {
					int shipped = shipped(order, line.getString("PartNo"));
					rows.put(new JSONObject().put("PartNo", line.getString("PartNo")).put("Qty", line.getInt("Qty"))
							.put("ShippedQty", shipped).put("PendingQty", line.getInt("Qty") - shipped)
							.put("Price", line.getDouble("Price")).put("Amount", line.getInt("Qty") * line.getDouble("Price")));
				}
			return rows;
		});
		s.register("GetOrderDetailListCount", body -> {
			JSONArray rows = new JSONArray();
			JSONObject order = orderById(s, s.decrypt(body.optString("OrderId")));
			if (order != null)
				for (JSONObject line : list(order.getJSONArray("Lines")))
					rows.put(new JSONObject().put("Qty", line.getInt("Qty")).put("DispatchQty", shipped(order, line.getString("PartNo"))));
			return rows;
		});
		s.register("GetShipOrderDetails", body -> {
			JSONArray rows = new JSONArray();
			JSONObject order = orderById(s, s.decrypt(body.optString("ID")));
			if (order != null) {
				JSONObject c = order.getJSONObject("Customer");
				JSONArray shipments = order.getJSONArray("Shipments");
				rows.put(new JSONObject().put("FirstName", c.getString("FirstName")).put("LastName", c.getString("LastName"))
						.put("CustMobile", c.getString("Mobile")).put("MobileNo", c.getString("Mobile"))
						.put("AddressLine", c.getString("Address1")).put("AddressLine2", c.getString("Address2"))
						.put("City", c.getString("City")).put("State", c.getString("State")).put("ZipCode", c.getString("ZipCode"))
						.put("EMail", c.getString("Email"))
						.put("DeliveryDate", shipments.length() == 0 ? "N/A" : LocalDate.parse(shipments.getJSONObject(shipments.length() - 1).getString("DeliveryDate")).format(LIST_DATE)));
			}
			return rows;
		});
		s.register("GetShipInfoDetails", body -> shippedLines(s, orderByNo(s, s.decrypt(body.optString("OrderNo"))), true));
		s.register("GetShipInfoDetailsshipwise", body -> shippedLines(s, orderByNo(s, s.decrypt(body.optString("OrderNo"))), false));
		s.register("FillShipNoTrack", body -> {
			JSONArray rows = new JSONArray();
			JSONObject order = orderById(s, String.valueOf(body.optInt("OrderId")));
			if (order != null && order.getJSONArray("Shipments").length() > 0) {
				JSONObject shipment = order.getJSONArray("Shipments").getJSONObject(0);
				rows.put(new JSONObject().put("ID", shipment.getInt("ID")).put("ShipNo", shipment.getString("ShipNo")));
			}
			return rows;
		});
		s.register("GetShipmentDetails", body -> {
			String shipNo = body.optString("ShipNo");
			for (JSONObject order : orders(s))
				for (JSONObject shipment : list(order.getJSONArray("Shipments")))
					if (shipment.getString("ShipNo").equalsIgnoreCase(shipNo)) {
						JSONArray items = new JSONArray();
						int quantity = 0;
						for (JSONObject line : list(shipment.getJSONArray("Lines"))) {
							items.put(new JSONObject().put("PartNo", line.getString("PartNo"))
									.put("Description", orderLine(order, line.getString("PartNo")).getString("Description")).put("Qty", line.getInt("Qty")));
							quantity += line.getInt("Qty");
						}
						return new JSONArray().put(tracking(shipment, items.getJSONObject(0).getString("Description"), quantity, items));
					}
			for (JSONObject ret : list(s.data("orders").getJSONArray("returns")))
				if (ret.optJSONObject("Shipment") != null && ret.getString("ShipmentNo").equalsIgnoreCase(shipNo)) {
					JSONArray items = new JSONArray();
					int quantity = 0;
					for (JSONObject line : list(ret.getJSONArray("Lines"))) {
						items.put(new JSONObject().put("PartNo", line.getString("PartNo")).put("Description", line.getString("PartName")).put("Qty", line.getInt("Qty")));
						quantity += line.getInt("Qty");
					}
					return new JSONArray().put(tracking(ret.getJSONObject("Shipment").put("ShipNo", shipNo), ret.getString("Name"), quantity, items));
				}
			return new JSONArray().put(new JSONObject().put("Message", "No details found for shipment " + shipNo));
		});
		s.register("GetPartReturnListNew", body -> returnRows(s, returnsOf(s, intOf(s.decrypt(body.optString("distId")))), body.optInt("page", 1)));
		// The unpaged list: every return of the distributor (the list after a tag is generated).
		s.register("GetPartReturnList", body -> returnRows(s, returnsOf(s, intOf(s.decrypt(body.optString("distId")))), 0));
		s.register("GetViewStats", body -> {
			int userId = intOf(s.decrypt(body.optString("userID")));
			int distributor = -1;
			for (JSONObject d : list(s.data("account").getJSONArray("distributors")))
				if (d.getInt("UserId") == userId)
					distributor = d.getInt("RoleId");
			int[] counts = new int[RETURN_STATES.length];
			for (JSONObject ret : returnsOf(s, distributor))
				for (int i = 0; i < RETURN_STATES.length; i++)
					if (RETURN_STATES[i].replace(" ", "").equalsIgnoreCase(ret.getString("Status").replace(" ", "")))
						counts[i]++;
			JSONArray rows = new JSONArray();
			for (int i = 0; i < RETURN_STATES.length; i++)
				rows.put(new JSONObject().put("Status", RETURN_STATES[i]).put("Count", counts[i]));
			return rows;
		});
		s.register("CallTagGeneration", body -> {
			int distributor = intOf(s.decrypt(body.optString("DistributorId")));
			for (JSONObject ret : returnsOf(s, distributor))
				if (ret.getString("RequestNo").equals(body.optString("ReturnNo"))) {
					String shipmentNo = ret.getString("ShipmentNo");
					if (!shipmentNo.isEmpty() && !shipmentNo.equals("0"))
						return new JSONArray().put(new JSONObject().put("Message", "A tag was already generated for " + ret.getString("RequestNo") + ": " + shipmentNo).put("Status", ""));
					String tag = "TAG-" + ret.getInt("ID") + "-" + body.optString("Priority");
					LocalDate today = LocalDate.now();
					ret.put("ShipmentNo", tag).put("Shipment", new JSONObject().put("ID", 900 + ret.getInt("ID") % 100)
							.put("ShipDate", today.toString()).put("DeliveryDate", today.plusDays(3).toString()).put("ETA", "")
							.put("ExpectedDate", today.plusDays(3).format(LIST_DATE)).put("Status", "Transit"));
					s.stored("orders.tags").put(new JSONObject().put("ReturnNo", ret.getString("RequestNo")).put("Tag", tag).put("DistributorId", distributor));
					return new JSONArray().put(new JSONObject().put("Message", "Tag " + tag + " generated for " + ret.getString("RequestNo")).put("Status", tag));
				}
			return new JSONArray().put(new JSONObject().put("Message", "Return " + body.optString("ReturnNo") + " not found").put("Status", ""));
		});
		s.register("GetPartReturnChildDataList", body -> {
			JSONArray rows = new JSONArray();
			int id = intOf(s.decrypt(body.optString("ID")));
			for (JSONObject ret : list(s.data("orders").getJSONArray("returns")))
				if (ret.getInt("ID") == id) {
					int lineNo = 0, totalQty = 0;
					double totalAmount = 0;
					for (JSONObject line : list(ret.getJSONArray("Lines"))) {
						double lineAmount = line.getInt("Qty") * line.getDouble("UnitPrice");
						totalQty += line.getInt("Qty");
						totalAmount += lineAmount;
						rows.put(new JSONObject().put("LineNo", ++lineNo).put("PartNo", line.getString("PartNo"))
								.put("PartName", line.getString("PartName")).put("ItemName", line.getString("PartName"))
								.put("Description", line.getString("Description")).put("Location", line.getString("Location"))
								.put("Qty", line.getInt("Qty")).put("UnitPrice", line.getDouble("UnitPrice")).put("Amount", lineAmount)
								.put("TotalQty", totalQty).put("TotalAmount", totalAmount));
					}
				}
			return rows;
		});
	}

	/** The orders of the data file, then the ones checkout stored (as SaveOrderTable posted them). */
	static List<JSONObject> orders(StubServer s) throws Exception {
		List<JSONObject> all = list(s.data("orders").getJSONArray("orders"));
		JSONArray placed = s.stored("orders");
		for (int i = 0; i < placed.length(); i++)
			all.add(fromPlaced(s, placed.getJSONObject(i), i));
		return all;
	}

	/** An order as SaveOrderTable posted it (fields encrypted or plain), in this file's shape. */
	static JSONObject fromPlaced(StubServer s, JSONObject p, int index) throws Exception {
		JSONArray lines = new JSONArray();
		JSONArray pdata = p.optJSONArray("pdata") == null ? new JSONArray() : p.getJSONArray("pdata");
		// An accessory order (orderfor 1) holds accessories' ids, any other one catalogue parts' ids.
		boolean accessory = intOf(plain(s, p.opt("orderfor"))) == 1;
		for (JSONObject item : list(pdata)) {
			JSONObject part = null;
			for (JSONObject candidate : list(s.data(accessory ? "accessories" : "catalogue").getJSONArray("parts")))
				if (candidate.getInt(accessory ? "ID" : "Partid") == intOf(plain(s, item.opt("PartId"))))
					part = candidate;
			lines.put(new JSONObject().put("PartNo", part == null ? plain(s, item.opt("PartId")) : part.getString("partNumber"))
					.put("Description", part == null ? "" : part.getString(accessory ? "partName" : "description"))
					.put("Qty", intOf(plain(s, item.opt("Qty")))).put("Price", number(plain(s, item.opt("Price")))));
		}
		String date = plain(s, p.opt("OrderDate"));
		LocalDateTime placedAt = date.matches("\\d{4}/\\d{2}/\\d{2}.*") ? LocalDate.parse(date.substring(0, 10).replace('/', '-')).atTime(12, 0) : LocalDateTime.now();
		String orderNo = plain(s, p.opt("OrderNo"));
		int orderId = intOf(plain(s, p.opt("OrderId")));
		String distributor = plain(s, p.opt("DistributorId"));
		return new JSONObject().put("OrderId", orderId > 0 ? orderId : 6001 + index)
				.put("OrderNo", orderNo.isEmpty() ? "ORD-" + (6001 + index) : orderNo)
				.put("DistributorId", intOf(distributor.isEmpty() ? plain(s, p.opt("distributorid")) : distributor))
				.put("UserId", intOf(plain(s, p.opt("userid")))).put("OrderType", plain(s, p.opt("Ordertypename")))
				.put("OrderDate", placedAt.toString()).put("Status", 0).put("PaymentMode", "N/A").put("Remarks", plain(s, p.opt("OrderNote")))
				.put("ShipDays", 0).put("Weight", "N/A").put("OtherCharges", "N/A").put("ShipCharges", money(number(plain(s, p.opt("ShippingCost")))))
				.put("Customer", new JSONObject().put("FirstName", plain(s, p.opt("fname"))).put("LastName", plain(s, p.opt("lname")))
						.put("Mobile", plain(s, p.opt("phone"))).put("Address1", plain(s, p.opt("address1"))).put("Address2", plain(s, p.opt("address2")))
						.put("City", plain(s, p.opt("cityname"))).put("State", plain(s, p.opt("statename"))).put("ZipCode", plain(s, p.opt("pincode")))
						.put("Email", plain(s, p.opt("email"))))
				.put("Lines", lines).put("Shipments", new JSONArray());
	}

	/** A stored value as text: decrypted when it is one of the app's encrypted fields. */
	static String plain(StubServer s, Object value) {
		if (value == null || value == JSONObject.NULL)
			return "";
		String text = String.valueOf(value);
		try {
			return s.decrypt(text);
		} catch (Exception e) {
			return text;
		}
	}

	static List<JSONObject> page(StubServer s, List<JSONObject> rows, int page) throws Exception {
		int size = s.data("orders").getInt("pageSize");
		int from = Math.max(page - 1, 0) * size;
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + size, rows.size()));
	}

	/** The distributor's returns, newest first. */
	static List<JSONObject> returnsOf(StubServer s, int distributor) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject ret : list(s.data("orders").getJSONArray("returns")))
			if (ret.getInt("DistributorId") == distributor)
				found.add(ret);
		found.sort(Comparator.comparing((JSONObject r) -> r.optString("RequestDate")).reversed());
		return found;
	}

	/** One page of returns (page 0: all of them), each with the whole count. */
	static JSONArray returnRows(StubServer s, List<JSONObject> found, int page) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject ret : page == 0 ? found : page(s, found, page)) {
			double amount = 0;
			for (JSONObject line : list(ret.getJSONArray("Lines")))
				amount += line.getInt("Qty") * line.getDouble("UnitPrice");
			rows.put(new JSONObject().put("ID", ret.getInt("ID")).put("Name", ret.getString("Name")).put("TotalCount", found.size())
					.put("RequestNo", ret.getString("RequestNo")).put("RequestDate", date(ret.getString("RequestDate")).format(STAMP))
					.put("Amount", money(amount)).put("InvoiceNo", ret.getString("InvoiceNo"))
					.put("InvoiceDate", date(ret.getString("InvoiceDate")).format(STAMP)).put("Status", ret.getString("Status"))
					.put("ROStatus", ret.getString("ROStatus")).put("Type", ret.getInt("Type")).put("Returnable", ret.getBoolean("Returnable"))
					.put("ShipmentNo", ret.getString("ShipmentNo")).put("TagNo", ret.getString("TagNo")));
		}
		return rows;
	}

	/** The shipped lines of an order: by part (part-wise) or by shipment (shipment-wise). */
	static JSONArray shippedLines(StubServer s, JSONObject order, boolean byPart) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		if (order != null)
			for (JSONObject shipment : list(order.getJSONArray("Shipments")))
				for (JSONObject line : list(shipment.getJSONArray("Lines"))) {
					String partNo = line.getString("PartNo");
					int shipments = 0;
					for (JSONObject other : list(order.getJSONArray("Shipments")))
						for (JSONObject otherLine : list(other.getJSONArray("Lines")))
							if (otherLine.getString("PartNo").equals(partNo))
								shipments++;
					rows.add(new JSONObject().put("PartNo", partNo).put("Description", orderLine(order, partNo).getString("Description"))
							.put("Qty", line.getInt("Qty")).put("ShipNo", shipment.getString("ShipNo"))
							.put("ShipDate", LocalDate.parse(shipment.getString("ShipDate")).format(LIST_DATE))
							.put("Courier", shipment.getString("Courier")).put("DocketNo", shipment.getString("DocketNo"))
							.put("Status", shipment.getString("Status")).put("Visible", "True")
							.put("ShipCount", shipments).put("TotalQty", shipped(order, partNo)));
				}
		if (byPart)
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("PartNo")));
		return new JSONArray(rows);
	}

	static JSONObject tracking(JSONObject shipment, String itemName, int quantity, JSONArray items) throws Exception {
		return new JSONObject().put("Message", "").put("ID", shipment.getInt("ID")).put("ShipNo", shipment.getString("ShipNo"))
				.put("ItemName", itemName).put("ShipDate", LocalDate.parse(shipment.getString("ShipDate")).format(SHIP_DATE))
				.put("DeliveryDate", LocalDate.parse(shipment.getString("DeliveryDate")).format(SHIP_DATE))
				.put("ETA", shipment.getString("ETA")).put("ExpectedDate", shipment.getString("ExpectedDate"))
				.put("Status", shipment.getString("Status")).put("Quantity", String.valueOf(quantity)).put("Items", items);
	}

	static JSONObject orderById(StubServer s, String id) throws Exception {
		for (JSONObject order : orders(s))
			if (String.valueOf(order.getInt("OrderId")).equals(id.trim()))
				return order;
		return null;
	}

	static JSONObject orderByNo(StubServer s, String orderNo) throws Exception {
		for (JSONObject order : orders(s))
			if (order.getString("OrderNo").equalsIgnoreCase(orderNo.trim()))
				return order;
		return null;
	}

	static JSONObject orderLine(JSONObject order, String partNo) throws Exception {
		for (JSONObject line : list(order.getJSONArray("Lines")))
			if (line.getString("PartNo").equals(partNo))
				return line;
		return new JSONObject().put("Description", "");
	}

	static int shipped(JSONObject order, String partNo) throws Exception {
		int qty = 0;
		for (JSONObject shipment : list(order.getJSONArray("Shipments")))
			for (JSONObject line : list(shipment.getJSONArray("Lines")))
				if (line.getString("PartNo").equals(partNo))
					qty += line.getInt("Qty");
		return qty;
	}

	static int courier(JSONObject order) throws Exception {
		JSONArray shipments = order.getJSONArray("Shipments");
		return shipments.length() == 0 ? NO_COURIER : shipments.getJSONObject(0).getInt("CourierId");
	}

	static double amount(JSONObject order) throws Exception {
		double total = 0;
		for (JSONObject line : list(order.getJSONArray("Lines")))
			total += line.getInt("Qty") * line.getDouble("Price");
		return total;
	}

	static JSONObject user(StubServer s, int id) throws Exception {
		for (JSONObject user : list(s.data("account").getJSONArray("users")))
			if (user.getInt("ID") == id)
				return user;
		return null;
	}

	static LocalDateTime date(String iso) {
		return LocalDateTime.parse(iso);
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intOf(String text) {
		try {
			return (int) Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			items.add(array.getJSONObject(i));
		return items;
	}
}
