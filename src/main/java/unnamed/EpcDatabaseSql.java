/*
 * Holds the SQL text for a local SQLite database. It has CREATE and DROP statements for the
 * EpcOrder, EpcAccOrder, EpcOrderName, EpcAccOrderName, EpcFav, EpcAccFav, alternetpart,
 * notification_table and search history tables, plus select, insert, update and delete statements
 * with ? placeholders. Most statements are built at class initialisation by joining table and
 * column names returned from the static getters further down. They are reached as public static
 * fields or through a getter of matching name. Callers bind arguments positionally, in the order
 * the ? marks appear in each string.
 */
package unnamed;

/**
 * The getters called inside field initialisers return string literals, so those fields work
 * whatever their declaration order. A getter that returned another static field would yield null
 * if an initialiser declared earlier than that field called it.
 */
public class EpcDatabaseSql {
	
	/*ALL custom database sql done here*/

	//create Database table

	public static String CREATE_ALTERNET_PART_TABLE = "CREATE TABLE alternetpart("
			+ "_id INTEGER PRIMARY KEY,"
			+ "parentpartno TEXT,"
			+ "description TEXT,"
			+ "quantity TEXT,"
			+ "partno TEXT,"
			+ "partName TEXT,"
			+ "price TEXT,"
			+ "partno_ TEXT,"
			+ "parent_part_availability TEXT)";

	/**
	 * EpcAccFav keys on a column named id rather than _id, and spells its price column Price.
	 * SQLite matches column names case-insensitively, so Price and price refer to the same column.
	 */
	public static String CREATE_EPC_ACC_FAV_TABLE = "CREATE TABLE EpcAccFav("
			+ "id INTEGER PRIMARY KEY,"
			+ "CategoryTypeId TEXT,"
			+ "VehicleId TEXT,"
			+ "acctypeid TEXT,"
			+ "partno TEXT,"
			+ "partName TEXT,"
			+ "Price TEXT)";

	/**
	 * EpcFav is keyed by _id. INSERT_EPC_FAV fills every other column, so SQLite assigns _id
	 * itself: one more than the current largest key.
	 */
	public static String CREATE_EPC_FAV_TABLE = "CREATE TABLE EpcFav("
			+ "_id INTEGER PRIMARY KEY,"
			+ "favassname TEXT,"
			+ "assid TEXT,"
			+ "assdate TEXT,"
			+ "keypath TEXT,"
			+ "figno TEXT,"
			+ "modelid TEXT,"
			+ "model TEXT)";

	/**
	 * The update and delete statements below address EpcOrderName rows by oID and filter or set
	 * them through ovisible.
	 */
	public static String CREATE_EPC_ORDER_NAME_TABLE = "CREATE TABLE EpcOrderName ("
			+ "oID INTEGER PRIAMARY KEY,"
			+ " oname TEXT,"

			+ "oKey TEXT,"
			+ "ovisible TEXT,"
			+ "createddate TEXT)";

	/**
	 * EpcAccOrderName has the same shape as EpcOrderName with Acc-prefixed names. Its statements
	 * use AccoID as the row key and Accovisible as the filter.
	 */
	public static String CREATE_EPC_ACC_ORDER_NAME_TABLE = "CREATE TABLE EpcAccOrderName ("
			+ "AccoID INTEGER PRIAMARY KEY,"
			+ " Acconame TEXT,"

			+ "AccoKey TEXT,"
			+ "Accovisible TEXT,"
			+ " acccreateddate TEXT )";

	/**
	 * quantity is declared INTEGER while the other non-key columns are TEXT, so quantities stored
	 * here compare and sort numerically. INSERT_EPC_ORDER fills only partno, description and
	 * quantity, leaving price, availability, orderid, partid, gID and ApartID null.
	 */
	public static String CREATE_EPC_ORDER_TABLE = "CREATE TABLE EpcOrder("
			+ "_id INTEGER PRIMARY KEY,"
			+ "partno TEXT,"
			+ "description TEXT,"
			+ "quantity INTEGER,"
			+ "price TEXT,"
			+ "availability TEXT,"
			+ "orderid TEXT,"
			+ "partid TEXT,"
			+ "gID TEXT,"
			+ "ApartID TEXT )";

	/**
	 * EpcAccOrder keys on id and has a single ACCpartid where EpcOrder has partid, gID and
	 * ApartID. Its queries therefore order by getPlainIdColumn rather than getIdColumn.
	 */
	public static String CREATE_EPC_ACC_ORDER_TABLE = "CREATE TABLE EpcAccOrder("
			+ "id INTEGER PRIMARY KEY,"
			+ "partno TEXT,"
			+ "description TEXT,"
			+ "quantity INTEGER,"
			+ "price TEXT,"
			+ "availability TEXT,"
			+ "orderid TEXT,"
			+ "ACCpartid TEXT )";


	/**
	 * Each row carries a user_id and a flag. The notification queries further down filter on
	 * user_id, and the count query also matches flag against a bound value.
	 */
	public static String CREATE_NOTIFICATION_TABLE = "CREATE TABLE notification_table("
			+ "_id INTEGER PRIMARY KEY,"
			+ "message TEXT," + "page TEXT," + "image_url TEXT,"
			+ "web_link TEXT," + "date TEXT," + "flag TEXT," + "user_id TEXT )";

	/**
	 * The UNIQUE constraint on searchable_data makes a plain insert of text already present fail
	 * with a constraint error, so each search string is stored once.
	 */
	public static String CREATE_SEARCH_HISTORY_TABLE = "CREATE TABLE search_history_table("
			+ "_id INTEGER PRIMARY KEY,"
			+ "searchable_data TEXT UNIQUE )";


	/**
	 * Same layout and uniqueness rule as search_history_table, kept in a separate table.
	 */
	public static String CREATE_SEARCH_HISTORY_ACCESSORY_TABLE = "CREATE TABLE search_history_accessory_table("
			+ "_id INTEGER PRIMARY KEY,"
			+ "searchable_data TEXT UNIQUE )";


	//select
	public static String SELECT_ALTERNET_PARTS_BY_PART_NOS = "Select * from " + getAlternetPartTableName()
			+ " where partno_ in(?,?)";

	
	/**
	 * Resolves to " delete from alternetpart where partno_ = ?". It matches the same partno_
	 * column that SELECT_ALTERNET_PARTS_BY_PART_NOS filters on with exactly two values in its
	 * in(?,?).
	 */
	public static String DELETE_ALTERNET_PART_BY_PART_NO = " delete from " + getAlternetPartTableName()
			+ " where " + getPartNoUnderscoreColumn() + " = ?";

	//Drop table
	public static String DROP_EPC_ORDER_TABLE = "DROP TABLE IF EXISTS EpcOrder";
	/**
	 * Every DROP statement uses IF EXISTS, so running one where the table was never created does
	 * nothing instead of raising an error.
	 */
	public static String DROP_EPC_ACC_ORDER_TABLE = "DROP TABLE IF EXISTS EpcAccOrder";
	public static String DROP_EPC_FAV_TABLE = "DROP TABLE IF EXISTS EpcFav";
	public static String DROP_EPC_ACC_FAV_TABLE = "DROP TABLE IF EXISTS EpcAccFav";
	public static String DROP_EPC_ORDER_NAME_TABLE = "DROP TABLE IF EXISTS EpcOrderName";
	public static String DROP_EPC_ACC_ORDER_NAME_TABLE = "DROP TABLE IF EXISTS EpcAccOrderName";
	public static String DROP_ALTERNET_PART_TABLE = "DROP TABLE IF EXISTS alternetpart";

	//insert
	public static String INSERT_EPC_ACC_ORDER = "insert into "
			+ getEpcAccOrderTableName() + " (" + getPartNoColumn() + ","
			+ getDescriptionColumn() + "," + getQuantityColumn()
			+ ")values(?, ?,?)";

	/**
	 * Resolves to "insert into EpcOrder (partno,description,quantity)values(?,?,?)". The three
	 * arguments must be bound in that column order.
	 */
	public static String INSERT_EPC_ORDER = "insert into "
			+ getEpcOrderTableName() + " (" + getPartNoColumn() + ","
			+ getDescriptionColumn() + "," + getQuantityColumn()
			+ ")values(?,?,?)";

	/**
	 * Orders by id descending. SQLite gives an omitted INTEGER PRIMARY KEY one more than the
	 * largest existing key, so the most recently inserted rows come first.
	 */
	public static String SELECT_ALL_EPC_ACC_ORDERS = "Select distinct * FROM "
			+ getEpcAccOrderTableName() + " order by " + getPlainIdColumn()
			+ " desc";

	/**
	 * Same newest-first ordering, but on _id because that is EpcOrder's key.
	 */
	public static String SELECT_ALL_EPC_ORDERS = "Select distinct * FROM "
			+ getEpcOrderTableName() + " order by " + getIdColumn() + " desc";

	/**
	 * The bracket-quoted aliases make a cursor over this result expose columns named SR.NO., PART
	 * NO., DESCRIPTION and QTY. instead of the table's own names.
	 */
	public static String SELECT_EPC_ACC_ORDER_SUMMARIES = "Select "
			+ getPlainIdColumn() + " as [SR.NO.],"
			+ getPartNoColumn() + " as [PART NO.],"
			+ getDescriptionColumn() + " as DESCRIPTION,"
			+ getQuantityColumn() + " as [QTY.] "
			+ " FROM " + getEpcAccOrderTableName();

	/**
	 * Resolves to "Select * FROM EpcAccOrder WHERE partno =  ?" and takes one part number.
	 */
	public static String SELECT_EPC_ACC_ORDERS_BY_PART_NO = "Select * FROM "
			+ getEpcAccOrderTableName() + " WHERE " + getPartNoColumn()
			+ " =  ?";

	/**
	 * Returns one row with one column: the number of rows whose id is not null. For an INTEGER
	 * PRIMARY KEY column that is every row.
	 */
	public static String COUNT_EPC_ACC_ORDERS = "Select count("
			+ getPlainIdColumn() + ") FROM " + getEpcAccOrderTableName();

	/**
	 * Same single-value row count for EpcOrder, taken over _id.
	 */
	public static String COUNT_EPC_ORDERS = "Select count("
			+ getIdColumn() + ") FROM " + getEpcOrderTableName();

	/**
	 * Same text as SELECT_EPC_ACC_ORDERS_BY_PART_NO.
	 */
	public static String SELECT_EPC_ACC_ORDERS_BY_PART_NO_ALT = "Select * FROM "
			+ getEpcAccOrderTableName() + " WHERE " + getPartNoColumn()
			+ " =  ?";

	/**
	 * Same text as SELECT_EPC_ORDERS_BY_PART_NO, declared further down.
	 */
	public static String SELECT_EPC_ORDERS_BY_PART_NO_ALT = "Select * FROM "
			+ getEpcOrderTableName() + " WHERE " + getPartNoColumn()
			+ " =  ?";

	/**
	 * No WHERE clause, so this removes every EpcAccOrder row but keeps the table.
	 */
	public static String DELETE_ALL_EPC_ACC_ORDERS = "delete from "
			+ getEpcAccOrderTableName();

	public static String DELETE_ALL_EPC_ACC_ORDER_NAMES = "delete from "
			+ getEpcAccOrderNameTableName();

	/**
	 * Seven placeholders, bound in the order favassname, assid, assdate, keypath, figno, modelid,
	 * model.
	 */
	public static String INSERT_EPC_FAV = "insert into "
			+ getEpcFavTableName() + " (" + getFavAssNameColumn() + ","
			+ getAssIdColumn() + "," + getAssDateColumn() + ","
			+ getKeyPathColumn() + "," + getFigNoColumn() + ","
			+ getModelIdColumn() + "," + getModelColumn()
			+ ")values(?,?,?,?,?,?,?)";

	public static String getDropAlternetPartTable() {
		return DROP_ALTERNET_PART_TABLE;
	}

	public static String getDropNotificationTable() {
		return "DROP TABLE IF EXISTS notification_table";
	}

	public static String getDropSearchHistoryTable() {
		return "DROP TABLE IF EXISTS search_history_table";
	}

	public static String getDropSearchHistoryAccessoryTable() {
		return "DROP TABLE IF EXISTS search_history_accessory_table";
	}



	public static String getSelectEpcOrderSummaries() {
		return SELECT_EPC_ORDER_SUMMARIES;
	}

	/**
	 * Builds a new string on each call by appending a filter to SELECT_EPC_ORDER_SUMMARIES. The
	 * result ends "FROM EpcOrder where orderid = ?", so it returns the same aliased columns but
	 * takes one order id.
	 */
	public static String getSelectEpcOrderSummariesByOrderId() {
		return SELECT_EPC_ORDER_SUMMARIES + " where " + getOrderIdColumn() + " = ?";
	}



	public static String getSelectEpcOrdersByPartNo() {
		return SELECT_EPC_ORDERS_BY_PART_NO;
	}

	public static String getSelectEpcAccOrderByPartNoAndOrderId() {
		return SELECT_EPC_ACC_ORDER_BY_PART_NO_AND_ORDER_ID;
	}

	public static String getSelectEpcOrderByPartIdAndOrderId() {
		return SELECT_EPC_ORDER_BY_PART_ID_AND_ORDER_ID;
	}

	public static String getDeleteAllEpcOrders() {
		return DELETE_ALL_EPC_ORDERS;
	}

	public static String getDeleteAllEpcOrderNames() {
		return DELETE_ALL_EPC_ORDER_NAMES;
	}

	public static String getSelectEpcAccFavByIdAndType() {
		return SELECT_EPC_ACC_FAV_BY_ID_AND_TYPE;
	}

	public static String getSelectEpcFavByAssId() {
		return SELECT_EPC_FAV_BY_ASS_ID;
	}

	public static String getDeleteAllEpcFavs() {
		return DELETE_ALL_EPC_FAVS;
	}

	public static String getDeleteAllEpcAccFavs() {
		return DELETE_ALL_EPC_ACC_FAVS;
	}

	public static String getSelectAllEpcAccFavs() {
		return SELECT_ALL_EPC_ACC_FAVS;
	}

	public static String getSelectEpcAccFavByIdAndTypeAlt() {
		return SELECT_EPC_ACC_FAV_BY_ID_AND_TYPE_ALT;
	}

	public static String getSelectAllEpcFavs() {
		return SELECT_ALL_EPC_FAVS;
	}

	public static String getSelectEpcFavByAssIdAlt() {
		return SELECT_EPC_FAV_BY_ASS_ID_ALT;
	}

	public static String getSelectAllEpcAccOrderNames() {
		return SELECT_ALL_EPC_ACC_ORDER_NAMES;
	}

	public static String getSelectEpcAccOrderNamesByVisible() {
		return SELECT_EPC_ACC_ORDER_NAMES_BY_VISIBLE;
	}

	public static String getSelectAllEpcOrderNames() {
		return SELECT_ALL_EPC_ORDER_NAMES;
	}

	public static String getSelectEpcOrderNamesByVisible() {
		return SELECT_EPC_ORDER_NAMES_BY_VISIBLE;
	}

	public static String getUpdateEpcAccOrderNameVisibility() {
		return UPDATE_EPC_ACC_ORDER_NAME_VISIBILITY;
	}

	public static String getUpdateEpcOrderNameVisibility() {
		return UPDATE_EPC_ORDER_NAME_VISIBILITY;
	}

	public static String getUpdateEpcAccOrderNameVisibilityById() {
		return UPDATE_EPC_ACC_ORDER_NAME_VISIBILITY_BY_ID;
	}

	public static String getUpdateEpcOrderNameVisibilityById() {
		return UPDATE_EPC_ORDER_NAME_VISIBILITY_BY_ID;
	}

	public static String getCreateAlternetPartTable() {
		return CREATE_ALTERNET_PART_TABLE;
	}

	public static String getDropEpcOrderTable() {
		return DROP_EPC_ORDER_TABLE;
	}

	public static String getDropEpcAccOrderTable() {
		return DROP_EPC_ACC_ORDER_TABLE;
	}

	public static String getDropEpcFavTable() {
		return DROP_EPC_FAV_TABLE;
	}

	public static String getDropEpcAccFavTable() {
		return DROP_EPC_ACC_FAV_TABLE;
	}

	public static String getDropEpcOrderNameTable() {
		return DROP_EPC_ORDER_NAME_TABLE;
	}

	public static String getDropEpcAccOrderNameTable() {
		return DROP_EPC_ACC_ORDER_NAME_TABLE;
	}

	/**
	 * The EpcOrder counterpart of SELECT_EPC_ACC_ORDER_SUMMARIES: same aliases, with _id feeding
	 * the SR.NO. column.
	 */
	public static String SELECT_EPC_ORDER_SUMMARIES = "Select "
			+ getIdColumn() + " as [SR.NO.],"
			+ getPartNoColumn() + " as [PART NO.],"
			+ getDescriptionColumn() + " as DESCRIPTION,"
			+ getQuantityColumn() + " as [QTY.] "
			+ " FROM " + getEpcOrderTableName();

	public static String SELECT_EPC_ORDERS_BY_PART_NO = "Select * FROM "
			+ getEpcOrderTableName() + " WHERE " + getPartNoColumn()
			+ " =  ?";

	/**
	 * Bind the part number first, then the order id. The text ends "WHERE partno =  ? and orderid=
	 * ?".
	 */
	public static String SELECT_EPC_ACC_ORDER_BY_PART_NO_AND_ORDER_ID = "Select * FROM "
			+ getEpcAccOrderTableName()
			+ " WHERE "
			+ getPartNoColumn()
			+ " =  ? and "
			+ getOrderIdColumn()
			+ "= ?";

	/**
	 * Filters on partid, not partno. Bind the part id first, then the order id.
	 */
	public static String SELECT_EPC_ORDER_BY_PART_ID_AND_ORDER_ID = "Select * FROM "
			+ getEpcOrderTableName()
			+ " WHERE "
			+ getPartIdColumn()
			+ " = ? and "
			+ getOrderIdColumn()
			+ "= ?";

	public static String DELETE_ALL_EPC_ORDERS = "delete from "
			+ getEpcOrderTableName();

	public static String DELETE_ALL_EPC_ORDER_NAMES = "delete from "
			+ getEpcOrderNameTableName();

	/**
	 * Binds id, then acctypeid. Because id is EpcAccFav's key, at most one row can match.
	 */
	public static String SELECT_EPC_ACC_FAV_BY_ID_AND_TYPE = "Select * FROM "
			+ getEpcAccFavTableName() + " WHERE " + getPlainIdColumn()
			+ " =  ? and " + getAccTypeIdColumn() + "= ?";

	/**
	 * assid carries no uniqueness constraint, so several EpcFav rows can match one value.
	 */
	public static String SELECT_EPC_FAV_BY_ASS_ID = "Select * FROM "
			+ getEpcFavTableName() + " WHERE " + getAssIdColumn() + " =  ?";

	public static String DELETE_ALL_EPC_FAVS = "delete from "
			+ getEpcFavTableName();

	public static String DELETE_ALL_EPC_ACC_FAVS = "delete from "
			+ getEpcAccFavTableName();

	/**
	 * Newest-first listing of EpcAccFav by its id key.
	 */
	public static String SELECT_ALL_EPC_ACC_FAVS = "Select distinct * FROM "
			+ getEpcAccFavTableName() + " order by " + getPlainIdColumn()
			+ " desc";

	/**
	 * Same text as SELECT_EPC_ACC_FAV_BY_ID_AND_TYPE.
	 */
	public static String SELECT_EPC_ACC_FAV_BY_ID_AND_TYPE_ALT = "Select * FROM "
			+ getEpcAccFavTableName() + " WHERE " + getPlainIdColumn()
			+ " =  ? and " + getAccTypeIdColumn() + "= ?";

	public static String SELECT_ALL_EPC_FAVS = "Select distinct * FROM "
			+ getEpcFavTableName() + " order by " + getIdColumn() + " desc";

	public static String SELECT_EPC_FAV_BY_ASS_ID_ALT = "Select * FROM "
			+ getEpcFavTableName() + " WHERE " + getAssIdColumn() + " =  ?";

	public static String SELECT_ALL_EPC_ACC_ORDER_NAMES = "Select * FROM "
			+ getEpcAccOrderNameTableName();

	/**
	 * Takes the value to match in Accovisible. SELECT_ALL_EPC_ACC_ORDER_NAMES returns rows without
	 * that filter.
	 */
	public static String SELECT_EPC_ACC_ORDER_NAMES_BY_VISIBLE = "Select * FROM "
			+ getEpcAccOrderNameTableName()
			+ " where "
			+ getAccOrderVisibleColumn() + "=?";

	public static String SELECT_ALL_EPC_ORDER_NAMES = "Select * FROM "
			+ getEpcOrderNameTableName();

	public static String SELECT_EPC_ORDER_NAMES_BY_VISIBLE = "Select * FROM "
			+ getEpcOrderNameTableName() + " where "
			+ getOrderVisibleColumn() + "=?";

	/**
	 * No WHERE clause, so the one bound value is written into Accovisible on every EpcAccOrderName
	 * row. The _BY_ID variant below limits the change to one AccoID.
	 */
	public static String UPDATE_EPC_ACC_ORDER_NAME_VISIBILITY = " update "
			+ getEpcAccOrderNameTableName() + " set "
			+ getAccOrderVisibleColumn() + " =?";

	/**
	 * Likewise sets ovisible on every EpcOrderName row.
	 */
	public static String UPDATE_EPC_ORDER_NAME_VISIBILITY = " update "
			+ getEpcOrderNameTableName() + " set "
			+ getOrderVisibleColumn() + " = ? ";

	/**
	 * Two placeholders: the new Accovisible value first, then the AccoID of the row to change.
	 */
	public static String UPDATE_EPC_ACC_ORDER_NAME_VISIBILITY_BY_ID = " update "
			+ getEpcAccOrderNameTableName()
			+ " set "
			+ getAccOrderVisibleColumn()
			+ " = ? "
			+ " where "
			+ getAccOrderIdColumn()
			+ " = ?";

	/**
	 * Two placeholders: the new ovisible value first, then the oID of the row.
	 */
	public static String UPDATE_EPC_ORDER_NAME_VISIBILITY_BY_ID = " update "
			+ getEpcOrderNameTableName() + " set "
			+ getOrderVisibleColumn() + " = ? " + " where "
			+ getOrderIdPkColumn() + " = ?";

	public static int getDatabaseVersion() {
		return 36;
	}

	/**
	 * The statements above are built from these names, so renaming one here changes every
	 * statement that uses its getter. The CREATE TABLE strings spell names literally and would not
	 * follow such a rename.
	 */
	public static String getEpcOrderTableName() {
		return "EpcOrder";
	}

	public static String getEpcAccOrderTableName() {
		return "EpcAccOrder";
	}

	public static String getEpcOrderNameTableName() {
		return "EpcOrderName";
	}

	public static String getEpcAccOrderNameTableName() {
		return "EpcAccOrderName";
	}

	public static String getEpcFavTableName() {
		return "EpcFav";
	}

	public static String getEpcAccFavTableName() {
		return "EpcAccFav";
	}

	public static String getAlternetPartTableName() {
		return "alternetpart";
	}

	public static String getAccPartIdColumn() {
		return "ACCpartid";
	}

	/**
	 * _id is the key column of EpcOrder, EpcFav, alternetpart, notification_table and both search
	 * history tables. EpcAccOrder and EpcAccFav use id instead.
	 */
	public static String getIdColumn() {
		return "_id";
	}

	public static String getPartNoColumn() {
		return "partno";
	}

	public static String getDescriptionColumn() {
		return "description";
	}

	public static String getQuantityColumn() {
		return "quantity";
	}

	public static String getPriceColumn() {
		return "price";
	}

	public static String getGroupIdColumn() {
		return "gID";
	}

	public static String getApartIdColumn() {
		return "ApartID";
	}

	public static String getAvailabilityColumn() {
		return "availability";
	}

	public static String getOrderIdColumn() {
		return "orderid";
	}

	public static String getPartIdColumn() {
		return "partid";
	}

	public static String getFavAssNameColumn() {
		return "favassname";
	}

	public static String getAssIdColumn() {
		return "assid";
	}

	public static String getAssDateColumn() {
		return "assdate";
	}

	public static String getKeyPathColumn() {
		return "keypath";
	}

	public static String getFigNoColumn() {
		return "figno";
	}

	public static String getModelIdColumn() {
		return "modelid";
	}

	public static String getModelColumn() {
		return "model";
	}

	/**
	 * Takes one order id and lists that order's EpcAccOrder rows, highest id first.
	 */
	public static String SELECT_EPC_ACC_ORDERS_BY_ORDER_ID_DESC = " select * from "
			+ getEpcAccOrderTableName()
			+ " where "
			+ getOrderIdColumn()
			+ " = ? order by " + getPlainIdColumn() + " desc";

	/**
	 * Removes only the EpcAccOrder rows whose orderid matches. EpcAccOrderName rows are not
	 * touched by this statement.
	 */
	public static String DELETE_EPC_ACC_ORDERS_BY_ORDER_ID = " delete from "
			+ getEpcAccOrderTableName() + " where " + getOrderIdColumn()
			+ " = ?";

	/**
	 * Deletes every EpcAccOrderName row whose Accovisible equals the bound value.
	 */
	public static String DELETE_EPC_ACC_ORDER_NAMES_BY_VISIBLE = " delete  from "
			+ getEpcAccOrderNameTableName()
			+ " where "
			+ getAccOrderVisibleColumn() + " = ?";

	public static String DELETE_EPC_ORDER_NAMES_BY_VISIBLE = " delete  from "
			+ getEpcOrderNameTableName()
			+ " where "
			+ getOrderVisibleColumn() + " = ?";

	/**
	 * Removes all EpcOrder rows that carry the bound orderid.
	 */
	public static String DELETE_EPC_ORDERS_BY_ORDER_ID = " delete from "
			+ getEpcOrderTableName() + " where " + getOrderIdColumn() + " = ?";

	public static String SELECT_EPC_ORDERS_BY_ORDER_ID_DESC = " select * from "
			+ getEpcOrderTableName()
			+ " where "
			+ getOrderIdColumn()
			+ " = ? order by " + getIdColumn() + " desc";

	/**
	 * Returns only the AccoID column, one row per EpcAccOrderName entry whose Accovisible matches.
	 */
	public static String getSelectAccOrderIdsByVisible() {

		return SELECT_ACC_ORDER_IDS_BY_VISIBLE;
	}

	public static String getSelectOrderIdsByVisible() {
		return SELECT_ORDER_IDS_BY_VISIBLE;
	}

	public static String SELECT_ACC_ORDER_IDS_BY_VISIBLE = " select "
			+ getAccOrderIdColumn()
			+ " from "
			+ getEpcAccOrderNameTableName() + " where "
			+ getAccOrderVisibleColumn() + " = ? ";

	/**
	 * Returns only oID, one row per EpcOrderName entry whose ovisible matches.
	 */
	public static String SELECT_ORDER_IDS_BY_VISIBLE = " select "
			+ getOrderIdPkColumn() + " from "
			+ getEpcOrderNameTableName() + " where "
			+ getOrderVisibleColumn() + " = ? ";

	/**
	 * Bind the new Acconame first, then the AccoID.
	 */
	public static String UPDATE_EPC_ACC_ORDER_NAME = " update "
			+ getEpcAccOrderNameTableName() + " set "
			+ getAccOrderNameColumn() + " = ? where "
			+ getAccOrderIdColumn() + " = ?";

	public static String UPDATE_EPC_ORDER_NAME = " update "
			+ getEpcOrderNameTableName() + " set "
			+ getOrderNameColumn() + " = ? where " + getOrderIdPkColumn()
			+ " = ?";

	/**
	 * Bind the order id first, then a single part number.
	 */
	public static String SELECT_EPC_ACC_ORDERS_BY_ORDER_ID_AND_PART_NO = " select * from "
			+ getEpcAccOrderTableName()
			+ " where "
			+ getOrderIdColumn()
			+ " = ? and " + getPartNoColumn() + "= ?";

	/**
	 * Needs exactly three arguments: the order id, then two part numbers for in(?,?). Matching any
	 * other number of part numbers needs different text.
	 */
	public static String SELECT_EPC_ORDERS_BY_ORDER_ID_AND_PART_NOS = " select * from "
			+ getEpcOrderTableName()
			+ " where "
			+ getOrderIdColumn()
			+ " = ?"
			+ " and " + getPartNoColumn() + " in(?,?)";

	public static String DELETE_EPC_ORDERS_BY_ORDER_ID_ALT = " delete from "
			+ getEpcOrderTableName() + " where " + getOrderIdColumn() + " = ?";

	/**
	 * Deletes the single EpcOrderName row with the given oID.
	 */
	public static String DELETE_EPC_ORDER_NAME_BY_ID = "delete from "
			+ getEpcOrderNameTableName() + " where "
			+ getOrderIdPkColumn() + " = ?";

	public static String DELETE_EPC_ORDER_NAMES_BY_VISIBLE_ALT = " delete  from "
			+ getEpcOrderNameTableName()
			+ " where "
			+ getOrderVisibleColumn() + " = ?";

	public static String DELETE_ALL_EPC_ORDERS_ALT = " delete from "
			+ getEpcOrderTableName();

	public static String DELETE_ALL_EPC_ORDER_NAMES_ALT = " delete from "
			+ getEpcOrderNameTableName();

	public static String DELETE_ALL_EPC_ORDER_NAMES_ALT2 = " delete from "
			+ getEpcOrderNameTableName();

	/**
	 * Clears alternetpart entirely, whereas DELETE_ALTERNET_PART_BY_PART_NO removes only the rows
	 * for one partno_.
	 */
	public static String DELETE_ALL_ALTERNET_PARTS = " delete  from "
			+ getAlternetPartTableName();

	public static String DELETE_ALL_EPC_ACC_ORDERS_ALT = " delete from "
			+ getEpcAccOrderTableName();

	public static String DELETE_ALL_EPC_ACC_ORDER_NAMES2 = " delete from "
			+ getEpcAccOrderNameTableName();

	public static String DELETE_ALL_EPC_ACC_ORDER_NAMES_ALT = " delete from "
			+ getEpcAccOrderNameTableName();

	public static String DELETE_ALL_EPC_FAVS_ALT = " delete from "
			+ getEpcFavTableName();

	public static String DELETE_ALL_EPC_ACC_FAVS_ALT = " delete from "
			+ getEpcAccFavTableName();

	public static String DELETE_EPC_ACC_ORDERS_BY_ORDER_ID_ALT = " delete from "
			+ getEpcAccOrderTableName() + " where " + getOrderIdColumn() + " = ?";

	/**
	 * Deletes the EpcAccOrderName row with the given AccoID.
	 */
	public static String DELETE_EPC_ACC_ORDER_NAME_BY_ID = "delete from "
			+ getEpcAccOrderNameTableName() + " where "
			+ getAccOrderIdColumn() + " = ?";

	public static String DELETE_EPC_ACC_ORDER_NAMES_BY_VISIBLE_ALT = " delete  from "
			+ getEpcAccOrderNameTableName()
			+ " where "
			+ getAccOrderVisibleColumn() + " = ?";

	
	
	public static String getDatabaseName() {
		return "epcDB.db";
	}

	public static String getCreateEpcAccFavTable() {
		return CREATE_EPC_ACC_FAV_TABLE;
	}

	public static String getAccIdColumn() {
		return "id";
	}

	public static String getCategoryTypeIdColumn() {
		return "CategoryTypeId";
	}

	public static String getVehicleIdColumn() {
		return "VehicleId";
	}

	public static String getAccTypeIdColumn() {
		return "acctypeid";
	}

	public static String getPartNameColumn() {
		return "partName";
	}

	/**
	 * Upper-case spelling matching EpcAccFav's Price column. EpcOrder, EpcAccOrder and
	 * alternetpart use getPriceColumn's lower-case price.
	 */
	public static String getPriceUpperColumn() {
		return "Price";
	}

	public static String getParentPartNoColumn() {
		return "parentpartno";
	}

	/**
	 * These three return the same names as getDescriptionColumn, getQuantityColumn and
	 * getPriceColumn, applied to alternetpart's columns.
	 */
	public static String getAltDescriptionColumn() {
		return "description";
	}

	public static String getAltQuantityColumn() {
		return "quantity";
	}

	public static String getAltPriceColumn() {
		return "price";
	}

	/**
	 * alternetpart holds both partno and partno_. Its select and delete statements match on
	 * partno_.
	 */
	public static String getPartNoUnderscoreColumn() {
		return "partno_";
	}

	public static String getParentPartAvailabilityColumn() {
		return "parent_part_availability";
	}

	public static String getOrderNameColumn() {
		return "oname";
	}

	public static String getOrderVisibleColumn() {
		return "ovisible";
	}

	public static String getOrderIdPkColumn() {
		return "oID";
	}

	public static String getOrderKeyColumn() {
		return "oKey";
	}

	public static String getOrderCreatedDateColumn() {
		return "createddate";
	}

	public static String getAccOrderNameColumn() {
		return "Acconame";
	}

	public static String getAccOrderVisibleColumn() {
		return "Accovisible";
	}

	public static String getAccOrderIdColumn() {
		return "AccoID";
	}

	public static String getAccOrderKeyColumn() {
		return "AccoKey";
	}

	public static String getAccOrderCreatedDateColumn() {
		return "acccreateddate";
	}

	/**
	 * Returns the same name as getAccIdColumn. The EpcAccOrder and EpcAccFav statements are built
	 * with this one.
	 */
	public static String getPlainIdColumn() {
		return "id";
	}

	/**
	 * Private, so code outside this class reaches it only through
	 * getSelectNotificationsByUserIdDesc. It lists one user's notifications with the highest _id
	 * first.
	 */
	private static String SELECT_NOTIFICATIONS_BY_USER_ID_DESC = " select * from "
			+ getNotificationTableName()
			+ " WHERE "
			+ getUserIdColumn()
			+ "=?"
			+ " Order by "
			+ getIdColumn()
			+ " DESC";

	private static String SELECT_NOTIFICATION_BY_ID = "Select * FROM "
			+ getNotificationTableName() + " WHERE " + getIdColumn() + "=?";

	/**
	 * Bind the flag value first, then the user id. The result is one row holding the count of
	 * matching notifications.
	 */
	private static String COUNT_UNREAD_NOTIFICATIONS = "Select count("
			+ getIdColumn() + ") FROM " + getNotificationTableName()
			+ " where " + getFlagColumn() + "= ? AND " + getUserIdColumn()
			+ "=?";

	public static String getSelectNotificationsByUserIdDesc() {
		return SELECT_NOTIFICATIONS_BY_USER_ID_DESC;
	}

	public static String getSelectNotificationById() {
		return SELECT_NOTIFICATION_BY_ID;
	}

	public static String getCountUnreadNotifications() {
		return COUNT_UNREAD_NOTIFICATIONS;
	}

	public static String getCreateEpcFavTable() {
		return CREATE_EPC_FAV_TABLE;
	}

	public static String getCreateEpcOrderNameTable() {
		return CREATE_EPC_ORDER_NAME_TABLE;
	}

	public static String getCreateEpcAccOrderNameTable() {
		return CREATE_EPC_ACC_ORDER_NAME_TABLE;
	}

	public static String getCreateEpcOrderTable() {
		return CREATE_EPC_ORDER_TABLE;
	}

	public static String getCreateEpcAccOrderTable() {
		return CREATE_EPC_ACC_ORDER_TABLE;
	}

	public static String getSearchHistoryTableName() {
		return "search_history_table";

	}

	public static String getSearchHistoryAccessoryTableName() {
		return "search_history_accessory_table";

	}

	public static String getPageColumn() {
		return "page";
	}

	public static String getNotificationTableName() {
		return "notification_table";
	}

	public static String getMessageColumn() {
		return "message";
	}

	public static String getImageUrlColumn() {
		return "image_url";
	}

	public static String getWebLinkColumn() {
		return "web_link";
	}

	public static String getDateColumn() {
		return "date";
	}

	public static String getUserIdColumn() {
		return "user_id";
	}

	public static String getFlagColumn() {
		return "flag";
	}

	public static String getSearchableDataColumn() {
		return "searchable_data";
	}

	public static String getSelectAlternetPartsByPartNos() {
		return SELECT_ALTERNET_PARTS_BY_PART_NOS;
	}

	public static String getDeleteAlternetPartByPartNo() {
		return DELETE_ALTERNET_PART_BY_PART_NO;
	}

	/**
	 * Builds " select * from search_history_table Order by _id DESC" on each call, so the most
	 * recently inserted searches come first.
	 */
	public static String getSelectSearchHistoryTable() {
		return " select * from "
				+ EpcDatabaseSql.getSearchHistoryTableName()
				+ " Order by "
				 + EpcDatabaseSql.getIdColumn()
				+ " DESC";

	}

	/**
	 * Same newest-first listing for search_history_accessory_table.
	 */
	public static String getSelectSearchHistoryAccessoryTable() {
		return " select * from "
				+ EpcDatabaseSql.getSearchHistoryAccessoryTableName()
				+ " Order by "
			+ EpcDatabaseSql.getIdColumn()
				+ " DESC";

	}

	/**
	 * Each Alt statement returned here and below has the same text as its non-Alt counterpart
	 * apart from a leading space.
	 */
	public static String getDeleteAllEpcOrdersAlt() {
		return DELETE_ALL_EPC_ORDERS_ALT;
	}

	public static String getDeleteAllEpcOrderNamesAlt() {
		return DELETE_ALL_EPC_ORDER_NAMES_ALT;
	}


	public static String getDeleteAllEpcOrderNamesAlt2() {
		return DELETE_ALL_EPC_ORDER_NAMES_ALT2;
	}

	public static String getDeleteAllAlternetParts() {
		return DELETE_ALL_ALTERNET_PARTS;
	}

	public static String getDeleteAllEpcAccOrdersAlt() {
		return DELETE_ALL_EPC_ACC_ORDERS_ALT;
	}

	/**
	 * Returns DELETE_ALL_EPC_ACC_ORDER_NAMES2, not the DELETE_ALL_EPC_ACC_ORDER_NAMES field; the
	 * two differ only by a leading space.
	 */
	public static String getDeleteAllEpcAccOrderNames() {
		return DELETE_ALL_EPC_ACC_ORDER_NAMES2;
	}

	public static String getDeleteAllEpcAccOrderNamesAlt() {
		return DELETE_ALL_EPC_ACC_ORDER_NAMES_ALT;
	}

	public static String getDeleteAllEpcFavsAlt() {
		return DELETE_ALL_EPC_FAVS_ALT;
	}

	public static String getDeleteAllEpcAccFavsAlt() {
		return DELETE_ALL_EPC_ACC_FAVS_ALT;
	}

	public static String getSelectEpcAccOrdersByOrderIdDesc() {
		return SELECT_EPC_ACC_ORDERS_BY_ORDER_ID_DESC;
	}

	public static String getDeleteEpcAccOrdersByOrderId() {
		return DELETE_EPC_ACC_ORDERS_BY_ORDER_ID;
	}

	public static String getDeleteEpcOrdersByOrderId() {
		return DELETE_EPC_ORDERS_BY_ORDER_ID;
	}

	public static String getSelectEpcOrdersByOrderIdDesc() {
		return SELECT_EPC_ORDERS_BY_ORDER_ID_DESC;
	}

	public static String getUpdateEpcAccOrderName() {
		return UPDATE_EPC_ACC_ORDER_NAME;
	}

	public static String getUpdateEpcOrderName() {
		return UPDATE_EPC_ORDER_NAME;
	}

	public static String getSelectEpcAccOrdersByOrderIdAndPartNo() {
		return SELECT_EPC_ACC_ORDERS_BY_ORDER_ID_AND_PART_NO;
	}

	public static String getSelectEpcOrdersByOrderIdAndPartNos() {
		return SELECT_EPC_ORDERS_BY_ORDER_ID_AND_PART_NOS;
	}

	public static String getDeleteEpcOrdersByOrderIdAlt() {
		return DELETE_EPC_ORDERS_BY_ORDER_ID_ALT;
	}

	public static String getDeleteEpcOrderNameById() {
		return DELETE_EPC_ORDER_NAME_BY_ID;
	}

	public static String getDeleteEpcOrderNamesByVisibleAlt() {
		return DELETE_EPC_ORDER_NAMES_BY_VISIBLE_ALT;
	}

	public static String getDeleteEpcAccOrdersByOrderIdAlt() {
		return DELETE_EPC_ACC_ORDERS_BY_ORDER_ID_ALT;
	}

	public static String getDeleteEpcAccOrderNameById() {
		return DELETE_EPC_ACC_ORDER_NAME_BY_ID;
	}

	public static String getDeleteEpcAccOrderNamesByVisibleAlt() {
		return DELETE_EPC_ACC_ORDER_NAMES_BY_VISIBLE_ALT;
	}
}
