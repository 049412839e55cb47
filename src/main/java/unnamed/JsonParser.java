/*
 * Turns the raw reply text of each server call into model objects, one static method per reply.
 * Each method parses the text as a JSON array and walks its rows in order, copying named keys into
 * the fields of a fresh object per row. List methods collect these objects in an ArrayList;
 * tree-shaped ones add them as children of a root node. Keys read with opt calls fall back to an
 * empty string, 0 or the given default when absent, while get calls throw. Every method but
 * parseVerifiedAddresses prints a JSONException and returns what was built before it; that one
 * fills the shared OrderDialogs.shipAddresses list and lets the exception reach its caller.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Parses the server's replies: one static method per reply, taking the raw reply text. */
public class JsonParser {

	/** InventoryStatistics: [{DealerCount, PartCount}] → the two counters. */
	public static IntPair parseInventoryStats(String body) {
		// The pair is made before parsing, so an unreadable body, or an empty array where
		// getJSONObject(0) throws, still returns this object with whatever values it starts with.
		IntPair pair = new IntPair();
		try {
			// Only the first row is read; any further rows are ignored.
			JSONObject row = new JSONArray(body).getJSONObject(0);
			pair.first = row.optInt("DealerCount");
			pair.second = row.optInt("PartCount");
		} catch (JSONException e) {
			// The exception is printed and swallowed, so the caller receives the pair either way.
			e.printStackTrace();
		}
		return pair;
	}

	/** GetPartDesInvPool: [{Id, PartDesc}] → the suggestion texts, in reply order. */
	public static ArrayList<String> parsePartDescriptions(String body) {
		ArrayList<String> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			// Each PartDesc lands at the same index as its Id in parsePartIds, so the two lists
			// can be paired by position when both parse the same body.
			for (int i = 0; i < rows.length(); i++)
				items.add(rows.getJSONObject(i).optString("PartDesc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetPartDesInvPool: the part ids, in the same order as parsePartDescriptions. */
	public static ArrayList<Integer> parsePartIds(String body) {
		ArrayList<Integer> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			// A missing Id gives 0 rather than skipping the row, so this list keeps the same
			// length as the descriptions. A row that is not an object throws in both methods,
			// stopping both lists at the same index.
			for (int i = 0; i < rows.length(); i++)
				items.add(rows.getJSONObject(i).optInt("Id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetInventory: one row per dealer holding the part. */
	public static ArrayList<Category> parseInventoryItems(String body) {
		ArrayList<Category> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				// Every field is read with optString, so numbers such as Stock, Price, Distance
				// and the coordinates arrive as their text. A missing key leaves an empty string,
				// and only a row that is not a JSON object ends the loop. Rows keep reply order;
				// nothing here sorts by distance.
				JSONObject row = rows.getJSONObject(i);
				Category item = new Category();
				item.partNumber = row.optString("PartNo");
				item.description = row.optString("Description");
				item.name = row.optString("DealerName");
				item.stock = row.optString("Stock");
				item.amount = row.optString("Price");
				item.address = row.optString("Address");
				item.phone = row.optString("Phone");
				item.email = row.optString("Email");
				item.distance = row.optString("Distance");
				item.hours = row.optString("Hours");
				item.website = row.optString("Website");
				item.latitude = row.optString("Latitude");
				item.longitude = row.optString("Longitude");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetAndroidImeiAvailability: one row per registration of this device. */
	public static ArrayList<ConfigItem> parseConfigItems(String body) {
		ArrayList<ConfigItem> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ConfigItem item = new ConfigItem();
				// registeredCount and authStatus are Integer fields, so optInt's result is boxed;
				// a missing key gives 0, not null.
				item.registeredCount = row.optInt("RegisteredCount");
				item.authStatus = row.optInt("AuthStatus");
				item.licenseExpiryDate = row.optString("LicenseExpiryDate");
				item.deactivated = row.optInt("Deactivated");
				item.minimumVersion = row.optString("MinimumVersion");
				item.updateAvailable = row.optString("UpdateAvailable");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** OrderMasterListNew: one page of the distributor's orders; TotalCount is the whole count. */
	public static ArrayList<SearchRecord> parseSearchRecords(String body) {
		ArrayList<SearchRecord> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				SearchRecord item = new SearchRecord();
				item.index = row.optInt("OrderId");
				item.sortKey = row.optString("OrderNo");
				item.name = row.optString("OrderType");
				item.color = row.optString("OrderDate");
				item.dateText = row.optString("Items");
				// The fallback 0 turns a missing or non-numeric Amount into 0.0; the one-argument
				// optDouble would give NaN instead.
				item.price = row.optDouble("Amount", 0);
				item.pageSize = row.optInt("Status");
				item.end = row.optInt("CourierId");
				// Per the reply format noted above, TotalCount is the count of all the
				// distributor's orders, not of this page. It goes into rank, while this array
				// holds only the rows of one page.
				item.rank = row.optInt("TotalCount");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** OrderReports: the header of one order. */
	public static ArrayList<ModelItem> parseModelItems(String body) {
		// The header comes back as a list; an unreadable reply gives an empty list rather than
		// null.
		ArrayList<ModelItem> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ModelItem item = new ModelItem();
				// OrderID and ShipDays are read as ints. The weight and money fields (TotWt,
				// OthersCharges, ShipCharges, GrandTotal) stay as text, so any arithmetic on them
				// needs parsing first.
				item.orderID = row.optInt("OrderID");
				item.orderNo = row.optString("OrderNo");
				item.userName = row.optString("UserName");
				item.custId = row.optString("CustId");
				item.trackingFrom = row.optString("TrackingFrom");
				item.trackingTo = row.optString("TrackingTo");
				item.remarks = row.optString("Remarks");
				item.shipDays = row.optInt("ShipDays");
				item.orderDate = row.optString("OrderDate");
				item.totWt = row.optString("TotWt");
				item.paymentmode = row.optString("PaymentMode");
				item.courierCompany = row.optString("CourierCompany");
				item.othersCharges = row.optString("OthersCharges");
				item.shipCharges = row.optString("ShipCharges");
				item.grandTotal = row.optString("GrandTotal");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetOrderDetailList: the lines of one order (part, quantities, price, amount). */
	public static ArrayList<VehicleSpecs> parseVehicleSpecs(String body) {
		ArrayList<VehicleSpecs> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				VehicleSpecs item = new VehicleSpecs();
				// The order line's values go into VehicleSpecs fields as assigned here: fuelType
				// holds the part number; seats, doors and gears the ordered, shipped and pending
				// quantities; length the price; weight the line amount.
				item.fuelType = row.optString("PartNo");
				item.seats = row.optInt("Qty");
				item.doors = row.optInt("ShippedQty");
				item.gears = row.optInt("PendingQty");
				// Price and Amount fall back to 0.0 when missing or non-numeric, avoiding NaN.
				item.length = row.optDouble("Price", 0);
				item.weight = row.optDouble("Amount", 0);
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetOrderDetailListCount: ordered and dispatched quantity of each line of one order. */
	public static ArrayList<OrderItem> parseOrderItems(String body) {
		ArrayList<OrderItem> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				OrderItem item = new OrderItem();
				item.qty = row.optInt("Qty");
				// amount takes DispatchQty, a count of units, not money; for example, Qty 5 with
				// DispatchQty 3 gives qty 5 and amount 3.
				item.amount = row.optInt("DispatchQty");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetShipOrderDetails: the customer and delivery address of one order. */
	public static ArrayList<OrderItem> parseOrderHistory(String body) {
		// Uses the same OrderItem type as parseOrderItems but fills only the name, contact and
		// address fields, leaving qty and amount unset here.
		ArrayList<OrderItem> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				OrderItem item = new OrderItem();
				item.firstName = row.optString("FirstName");
				item.lastName = row.optString("LastName");
				item.custMobile = row.optString("CustMobile");
				item.addressLine = row.optString("AddressLine");
				item.addressLine2 = row.optString("AddressLine2");
				item.deliveryDate = row.optString("DeliveryDate");
				item.zipCode = row.optString("ZipCode");
				item.state = row.optString("State");
				item.city = row.optString("City");
				item.mobileNo = row.optString("MobileNo");
				item.eMail = row.optString("EMail");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetShipInfoDetails / GetShipInfoDetailsshipwise: the shipped lines of one order. */
	public static ArrayList<ItemRecord> parseItems(String body) {
		ArrayList<ItemRecord> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				// Both ship-info replies share one row shape, so one row reader serves them and
				// also the nested Items of parseShipments.
				items.add(parseItemRecord(rows.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Shared row reader. The shipped-line keys go into the ItemRecord fields as assigned below,
	 * for example ShipNo in partNumber, DocketNo in price and TotalQty in childItem. A key missing
	 * from a row gives an empty string or 0.
	 */
	private static ItemRecord parseItemRecord(JSONObject row) {
		ItemRecord item = new ItemRecord();
		item.name = row.optString("PartNo");
		item.detail = row.optString("Description");
		item.count = row.optInt("Qty");
		item.partNumber = row.optString("ShipNo");
		item.description = row.optString("ShipDate");
		item.model = row.optString("Courier");
		item.price = row.optString("DocketNo");
		item.brand = row.optString("Status");
		item.visibleFlag = row.optString("Visible");
		item.itemCount = row.optInt("ShipCount");
		item.childItem = row.optInt("TotalQty");
		return item;
	}

	/** GetShipmentDetails: one shipment with its items; a non-empty Message means not found. */
	public static ArrayList<ShipmentInfo> parseShipments(String body, Context context) {
		ArrayList<ShipmentInfo> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ShipmentInfo item = new ShipmentInfo();
				item.shipmentId = row.optInt("ID");
				item.shipNo = row.optString("ShipNo");
				// Message is stored for every row; per the reply format noted above, a non-empty
				// value marks a shipment not found, so a miss shows in this field rather than in
				// an empty list.
				item.message = row.optString("Message");
				item.itemName = row.optString("ItemName");
				item.shipDate = row.optString("ShipDate");
				item.deliveryDate = row.optString("DeliveryDate");
				item.eta = row.optString("ETA");
				item.expectedDate = row.optString("ExpectedDate");
				item.status = row.optString("Status");
				item.quantity = row.optString("Quantity");
				JSONArray lines = row.optJSONArray("Items");
				// optJSONArray gives null when Items is absent or not an array, and the null test
				// in the loop condition then adds no lines.
				for (int j = 0; lines != null && j < lines.length(); j++) {
					item.items.add(parseItemRecord(lines.getJSONObject(j)));
				}
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetPartReturnList / GetPartReturnListNew: the distributor's return requests. */
	public static ArrayList<Group> parseGroups(String body) {
		ArrayList<Group> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Group item = new Group();
				item.id = row.optInt("ID");
				item.name = row.optString("Name");
				item.total = row.optInt("TotalCount");
				item.requestNo = row.optString("RequestNo");
				item.requestDate = row.optString("RequestDate");
				item.amount = row.optString("Amount");
				item.invoiceNo = row.optString("InvoiceNo");
				item.invoiceDate = row.optString("InvoiceDate");
				item.status = row.optString("Status");
				item.roStatus = row.optString("ROStatus");
				item.type = row.optInt("Type");
				// optBoolean gives false for a missing key and also accepts the text "true" or
				// "false", so Returnable may come as a JSON boolean or as that text.
				item.returnable = row.optBoolean("Returnable");
				item.shipmentNo = row.optString("ShipmentNo");
				item.tagNo = row.optString("TagNo");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetViewStats: the number of returns in each status, in the order the counts dialog shows. */
	public static ArrayList<Integer> parseSelectedIds(String body) {
		ArrayList<Integer> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				// Only Count is kept, so each number's meaning rests on its position; a reply that
				// reorders or drops a status shifts every count after it.
				items.add(rows.getJSONObject(i).optInt("Count"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetPartReturnChildDataList: the lines of one return request, each with the running totals. */
	public static ArrayList<CartLine> parsePartReturnItems(String body) {
		ArrayList<CartLine> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				CartLine item = new CartLine();
				item.lineNo = row.optInt("LineNo");
				item.partNumber = row.optString("PartNo");
				item.title = row.optString("PartName");
				item.description = row.optString("Description");
				item.location = row.optString("Location");
				item.quantity = row.optInt("Qty");
				// Missing prices become 0.0, not NaN. amount is taken as sent, not recomputed from
				// quantity times unitPrice.
				item.unitPrice = row.optDouble("UnitPrice", 0);
				item.amount = row.optDouble("Amount", 0);
				item.itemName = row.optString("ItemName");
				item.totalQuantity = row.optInt("TotalQty");
				// The request's running totals are copied onto each line as received, so they can
				// be read from whichever line is at hand.
				item.totalAmount = row.optDouble("TotalAmount", 0);
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * PartPriceAll: one row per price list. Each child: title = status, subtitle = description,
	 * icon = price, name = stock text; image = the price list's name, description = the currency
	 * shown before its amounts, label/url/group/type = its four amounts.
	 */
	public static ModelNode parseNode(String body) {
		// The root holds none of the row data; it only collects one child per price-list row.
		ModelNode node = new ModelNode(0);
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ModelNode child = new ModelNode();
				child.title = row.optString("Status");
				child.subtitle = row.optString("Description");
				child.icon = row.optString("Price");
				child.name = row.optString("Stock");
				child.image = row.optString("PriceList");
				child.description = row.optString("Currency");
				// The four amounts fall back to the text "0" when missing; for example, a row
				// without Amount3 gives group "0" rather than an empty string.
				child.label = row.optString("Amount1", "0");
				child.url = row.optString("Amount2", "0");
				child.group = row.optString("Amount3", "0");
				child.type = row.optString("Amount4", "0");
				node.addChild(child);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return node;
	}

	/** AutoCompletePartNo: the suggested part numbers. */
	public static ArrayList<String> parseList(String body) {
		ArrayList<String> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			// getString throws when a row lacks PartNo, which ends the loop and returns the
			// numbers gathered before that row. The opt-based parsers above would add an empty
			// entry instead.
			for (int i = 0; i < rows.length(); i++)
				items.add(rows.getJSONObject(i).getString("PartNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetAggrigateData: [{Id, CategoryName}], the aggregates of a model, as children (index = Id). */
	public static TreeNode parse(String body) {
		TreeNode node = new TreeNode(0);
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				TreeNode child = new TreeNode();
				// getInt and getString make both keys required; a row missing Id or CategoryName
				// stops parsing there, and the children already added are kept.
				child.index = row.getInt("Id");
				child.name = row.getString("CategoryName");
				node.addChild(child);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return node;
	}

	/** GetModelSearchData: [{Id, ModelCode, ModelName, CategoryName}], the models found, as children. */
	public static CategoryNode parseCategoryTree(String body) {
		CategoryNode node = new CategoryNode(0);
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				CategoryNode child = new CategoryNode();
				// All four keys are required. getInt also accepts an Id sent as numeric text such
				// as "12", but text like "abc" throws and ends the list.
				child.id = row.getInt("Id");
				child.code = row.getString("ModelCode");
				child.name = row.getString("ModelName");
				child.label = row.getString("CategoryName");
				node.addChild(child);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return node;
	}

	/**
	 * LiteratureList: [{ID, Description, ModelName, FileSize, UploadDate (MM/dd/yyyy), FileType}],
	 * the documents found, as children (size as mileage, file type as rating).
	 */
	public static VehicleRecord parseLiteratureList(String body) {
		VehicleRecord record = new VehicleRecord();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				VehicleRecord child = new VehicleRecord();
				// ID, FileSize and FileType must be numbers or numeric text for getInt. UploadDate
				// is kept as the text received, so no date parsing happens here.
				child.index = row.getInt("ID");
				child.name = row.getString("Description");
				child.model = row.getString("ModelName");
				child.mileage = row.getInt("FileSize");
				child.date = row.getString("UploadDate");
				child.rating = row.getInt("FileType");
				record.addChild(child);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}

	/** GetMapModelsDetails: [{ModelName, VariantName}], the vehicles a document applies to, as children. */
	public static VehicleRecord parseModelDetails(String body) {
		VehicleRecord record = new VehicleRecord();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				VehicleRecord child = new VehicleRecord();
				// ModelName goes into price and VariantName into color of each child; the root
				// record gets neither.
				child.price = row.getString("ModelName");
				child.color = row.getString("VariantName");
				record.addChild(child);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}

	/**
	 * GetAlternateParts (44) and AlternatePartList (43): [{PartNo, Description, Price, Stock, Qty,
	 * PartId}], one row per part: title = part number, subtitle = description, unit = price, note =
	 * stock status ("In Stock", "Limited Availability", "Sold Out"), minor = quantity, name = part id.
	 */
	public static ArrayList<ParamStore> parseParamStores(String body) {
		ArrayList<ParamStore> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ParamStore item = new ParamStore();
				// PartNo, Description, Price and Stock are required, while Qty and PartId are
				// optional: a row without them still parses, with minor 0 and an empty name. Price
				// stays text here, unlike parseParamNodes.
				item.title = row.getString("PartNo");
				item.subtitle = row.getString("Description");
				item.unit = row.getString("Price");
				item.note = row.getString("Stock");
				item.minor = row.optInt("Qty");
				item.name = row.optString("PartId");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * AddOrderIllustrationData (45): [{PartNo, Description, Price, Stock, Qty, PartId}], the part
	 * asked for: name = part number, label = description, code = stock status ("In Stock",
	 * "Limited Availability", "Sold Out"), ratio = price, count = quantity, unit = part id.
	 */
	public static ArrayList<ParamNode> parseParamNodes(String body) {
		ArrayList<ParamNode> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ParamNode item = new ParamNode();
				item.name = row.getString("PartNo");
				item.label = row.getString("Description");
				item.code = row.getString("Stock");
				// getDouble needs Price to be a number or numeric text; "12.50" becomes 12.5, but
				// text like "N/A" throws and ends the list.
				item.ratio = row.getDouble("Price");
				item.count = row.optInt("Qty");
				item.unit = row.optString("PartId");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** fillDistAddress: the distributor's addresses, with country, state and city as ids. */
	public static ArrayList<SearchItem> parseDistributorAddresses(String body) {
		ArrayList<SearchItem> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				SearchItem item = new SearchItem();
				item.firstName = row.optString("FirstName");
				item.lastName = row.optString("LastName");
				item.company = row.optString("Company");
				item.address1 = row.optString("Address1");
				item.email = row.optString("Email");
				item.phone = row.optString("Phone");
				item.countryId = row.optInt("CountryId");
				item.stateId = row.optInt("StateId");
				item.cityId = row.optInt("CityId");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** GetShippingAddress: the shipping addresses of earlier orders, with names for places. */
	public static ArrayList<AddressRecord> parseShippingAddresses(String body) {
		ArrayList<AddressRecord> items = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				AddressRecord item = new AddressRecord();
				item.firstName = row.optString("FirstName");
				item.lastName = row.optString("LastName");
				item.company = row.optString("Company");
				item.address1 = row.optString("Address1");
				item.address2 = row.optString("Address2");
				item.address3 = row.optString("Address3");
				item.postalCode = row.optString("PostalCode");
				item.city = row.optString("City");
				item.state = row.optString("State");
				item.country = row.optString("Country");
				item.phone = row.optString("Phone");
				item.email = row.optString("Email");
				item.addressId = row.optString("ID");
				item.deliveryName = row.optString("DeliveryName");
				item.deliveryId = row.optString("DeliveryId");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * The address verification (a street-address candidate list): each candidate's first delivery
	 * line, last line and ZIP code (with its +4 part) go into OrderDialogs.shipAddresses.
	 */
	public static void parseVerifiedAddresses(String body) throws JSONException {
		// The shared list is emptied first, so candidates from an earlier verification never mix
		// with these. If a later row throws, the list keeps only the candidates added before it.
		OrderDialogs.shipAddresses.clear();
		JSONArray rows = new JSONArray(body);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// components is required on every candidate; city_name is optional and becomes an
			// empty email field when absent.
			JSONObject components = row.getJSONObject("components");
			DealerInfo item = new DealerInfo();
			item.name = row.getString("delivery_line_1");
			item.phone = row.getString("last_line");
			item.email = components.optString("city_name");
			// ZIP and +4 are joined with a hyphen only when plus4_code is non-empty: zipcode
			// "12345" with plus4_code "6789" gives "12345-6789", and without it "12345".
			item.address = components.getString("zipcode")
					+ (components.optString("plus4_code").isEmpty() ? "" : "-" + components.getString("plus4_code"));
			OrderDialogs.shipAddresses.add(item);
		}
	}

	/**
	 * Addpart (41, 95): [{Remark, Validation, PartId, PartNo, GroupId, Description, Availability}],
	 * the check of one typed part number.
	 */
	public static ResultHolder parseAddPartResult(String body) {
		// Each row becomes one PartInfo entry in the holder, in reply order; an empty array
		// returns a holder with no entries.
		ResultHolder result = new ResultHolder();
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				PartInfo item = new PartInfo();
				item.remark = row.optString("Remark");
				item.validation = row.optString("Validation");
				// PartId is read as an int and GroupId as text; missing values give 0 and an empty
				// string rather than stopping the parse.
				item.partId = row.optInt("PartId");
				item.partNo = row.optString("PartNo");
				item.groupId = row.optString("GroupId");
				item.description = row.optString("Description");
				item.availability = row.optString("Availability");
				result.addEntry(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * AlternatePartList (39), the same rows as parseParamStores reads, as the children of one node:
	 * name = part number, label = description, code = stock status, ratio = price, count =
	 * quantity, unit = part id, rank = row index.
	 */
	public static ParamNode parseAlternateParts(Context context, String body) {
		// The root takes the context and holds no row data. Each row becomes a child with the same
		// field mapping as parseParamNodes, attached to this one tree.
		ParamNode tree = new ParamNode(context);
		try {
			JSONArray rows = new JSONArray(body);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ParamNode item = new ParamNode();
				item.name = row.getString("PartNo");
				item.label = row.getString("Description");
				item.code = row.getString("Stock");
				item.ratio = row.getDouble("Price");
				item.count = row.optInt("Qty");
				item.unit = row.optString("PartId");
				// rank stores the row's 0-based position in the reply, the same i as the loop; for
				// example, 2 for the third row.
				item.rank = i;
				tree.addChild(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tree;
	}
}
