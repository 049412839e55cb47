/*
 * Keeps the app's local SQLite store: lines and named lists for two kinds of orders, two favourite
 * tables, an alternate-part table, per-user notifications and two capped search histories. Each
 * public method opens the helper's database, runs one or a few statements built from
 * EpcDatabaseSql's SQL and column names, and closes it again. Methods that call one another
 * therefore open and close in turn rather than share a handle. Most values pass through
 * OrderDialogs.encryptSecret on write and decryptSecret on read, and lookups bind encrypted
 * parameters. A column must therefore be written and queried with the same choice of plain or
 * encrypted text. Part rows are often keyed two ways, by a part number and by that number with a
 * fixed suffix appended, and several updates touch both.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evridex.intellicataloge.IntelliApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields of its own; all state lives in the database file whose name and version
 * EpcDatabaseSql supplies, and SQLiteOpenHelper runs onCreate or onUpgrade when a method first
 * asks for a writable database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opens the database under EpcDatabaseSql's name and version, with the default cursor factory.
     */
    public DatabaseHelper(Context context) {
        super(context, EpcDatabaseSql.getDatabaseName(), null, EpcDatabaseSql.getDatabaseVersion());
    }

    /**
     * The name and version arguments are ignored: like the one-argument constructor it always uses
     * EpcDatabaseSql's name and version, and only factory is passed on, so helpers built with
     * different names still share one file.
     */
    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, EpcDatabaseSql.getDatabaseName(), factory,
                EpcDatabaseSql.getDatabaseVersion());
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates all ten tables on a fresh database. onUpgrade's full-rebuild branch drops
        // exactly these ten and then calls this method, so a new table has to be added both here
        // and to that drop list.
        db.execSQL(EpcDatabaseSql.getCreateAlternetPartTable());

        String CREATE_EPC_ACC_FAV_TABLE = EpcDatabaseSql.getCreateEpcAccFavTable();

        String CREATE_EPC_FAV_TABLE = EpcDatabaseSql.getCreateEpcFavTable();


        String CREATE_EPC_ORDER_NAME_TABLE = EpcDatabaseSql.getCreateEpcOrderNameTable();


        String CREATE_EPC_ACC_ORDER_NAME_TABLE = EpcDatabaseSql.getCreateEpcAccOrderNameTable();


        String CREATE_EPC_ORDER_TABLE = EpcDatabaseSql.getCreateEpcOrderTable();


        String CREATE_EPC_ACC_ORDER_TABLE = EpcDatabaseSql.getCreateEpcAccOrderTable();


        db.execSQL(CREATE_EPC_ACC_ORDER_TABLE);

        db.execSQL(CREATE_EPC_ACC_ORDER_NAME_TABLE);

        db.execSQL(CREATE_EPC_ORDER_TABLE);

        db.execSQL(CREATE_EPC_ORDER_NAME_TABLE);

        db.execSQL(CREATE_EPC_FAV_TABLE);

        db.execSQL(CREATE_EPC_ACC_FAV_TABLE);

        // The notification and both search-history tables are created from public constants rather
        // than getters; onUpgrade recreates them from the same constants.
        db.execSQL(EpcDatabaseSql.CREATE_NOTIFICATION_TABLE);

        db.execSQL(EpcDatabaseSql.CREATE_SEARCH_HISTORY_TABLE);

        db.execSQL(EpcDatabaseSql.CREATE_SEARCH_HISTORY_ACCESSORY_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A real upgrade drops and recreates only the notification, both search-history and
        // alternate-part tables, so their rows are lost while order lines, order lists and both
        // favourite tables keep their data. Example: going from version 3 to 4 keeps a saved order
        // but empties the search history. A schema change to any other table therefore reaches
        // existing installs only through the rebuild branch.
        if (newVersion > oldVersion) {

            db.execSQL(EpcDatabaseSql.getDropNotificationTable());
            db.execSQL(EpcDatabaseSql.CREATE_NOTIFICATION_TABLE);

            db.execSQL(EpcDatabaseSql.getDropSearchHistoryTable());
            db.execSQL(EpcDatabaseSql.CREATE_SEARCH_HISTORY_TABLE);

            db.execSQL(EpcDatabaseSql.getDropSearchHistoryAccessoryTable());
            db.execSQL(EpcDatabaseSql.CREATE_SEARCH_HISTORY_ACCESSORY_TABLE);

            db.execSQL(EpcDatabaseSql.getDropAlternetPartTable());
            db.execSQL(EpcDatabaseSql.CREATE_ALTERNET_PART_TABLE);

        } else {

            // Drop older table if existed
            db.execSQL(EpcDatabaseSql.getDropEpcOrderTable());

            // Drop older table if existed
            db.execSQL(EpcDatabaseSql.getDropEpcAccOrderTable());

            // Drop older table if existed
            db.execSQL(EpcDatabaseSql.getDropEpcFavTable());

            // Drop older table if existed
            db.execSQL(EpcDatabaseSql.getDropEpcAccFavTable());

            // Drop older table if existed
            db.execSQL(EpcDatabaseSql.getDropEpcOrderNameTable());

            // Drop older table if existed
            db.execSQL(EpcDatabaseSql.getDropEpcAccOrderNameTable());

            // Drop older table if existed
            db.execSQL(EpcDatabaseSql.getDropAlternetPartTable());

            // With the drops above, this branch removes all ten tables that onCreate makes, so the
            // onCreate call below rebuilds an empty database; it runs when newVersion is not
            // greater than oldVersion.
            db.execSQL(EpcDatabaseSql.getDropNotificationTable());

            db.execSQL(EpcDatabaseSql.getDropSearchHistoryTable());

            db.execSQL(EpcDatabaseSql.getDropSearchHistoryAccessoryTable());

            // Create tables again
            onCreate(db);
        }

    }

    /**
     * Like getCursor, but only over the lines of one order list (the order id is bound encrypted,
     * as stored).
     */
    public Cursor getCursor(int id) {

        // The database is not closed here because the returned cursor still reads from it; the
        // caller owns the cursor and must close it.
        SQLiteDatabase database = this.getWritableDatabase();

        return database.rawQuery(EpcDatabaseSql.getSelectEpcOrderSummariesByOrderId(),
                new String[]{OrderDialogs.encryptSecret(String.valueOf(id))});
    }

    /**
     * Returns every row of the order-summary query, unfiltered; as with getCursor(int), the
     * database stays open and the caller closes the cursor.
     */
    public Cursor getCursor() {

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectEpcOrderSummaries(), null);

        return cursor;
    }

    /**
     * Looks up an alternate-part row whose part number is either id or id plus the fixed suffix,
     * and uses only the first row returned. It packs five of that row's fields into one string
     * separated by "#@": part number, price, quantity, image and availability. It returns null
     * when nothing matches.
     */
    public String getSummary(String id) {

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectAlternetPartsByPartNos(),
                new String[]{
                        OrderDialogs.encryptSecret(id),
                        OrderDialogs
                                .encryptSecret(id + "Intellinet")});

        String product = null;

        if (cursor.moveToFirst()) {
            // Only columns 1, 3 and 6 are decrypted; columns 2 and 8 are used exactly as stored.
            String partNumber = OrderDialogs
                    .decryptSecret(cursor.getString(1));
            String price = cursor.getString(2);
            String quantity = OrderDialogs.decryptSecret(cursor
                    .getString(3));
            String image = OrderDialogs.decryptSecret(cursor.getString(6));
            String availability = cursor.getString(8);

            // A blank or whitespace-only availability becomes one space, so the last packed field
            // is never empty. Example: "A1", "10.0", "2", "x.png" and "" give
            // "A1#@10.0#@2#@x.png#@ ". Column 8 is expected to be non-null, since trim is called
            // on it.
            if (availability.trim().equalsIgnoreCase("")) {
                availability = " ";
            }
            product = partNumber + "#@" + price + "#@" + quantity
                    + "#@" + image + "#@" + availability;
        }

        cursor.close();

        database.close();

        return product;

    }

    /**
     * Collects the order-table lines of one order whose part number is either id or id plus the
     * fixed suffix, so both forms of a part come back together. Column 0, the row key, goes into
     * minOrder, and the decrypted column 6 goes into leadDays, the field addOrderItem writes as
     * the order id. Quantity and lead days must decrypt to integers, or parseInt throws
     * NumberFormatException out of the method.
     */
    public ArrayList<PartItem> getItems(int ordername, String id) {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();


        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectEpcOrdersByOrderIdAndPartNos(),
                new String[]{
                        OrderDialogs.encryptSecret(String.valueOf(ordername)),
                        OrderDialogs.encryptSecret(id),
                        OrderDialogs
                                .encryptSecret(id + "Intellinet")});

        if (cursor.moveToFirst()) {
            do {
                PartItem catalogItem = new PartItem();
                catalogItem.setMinOrder(Integer.parseInt(cursor
                        .getString(0)));
                catalogItem.setPartNumber(OrderDialogs
                        .decryptSecret(cursor.getString(1)));
                // The title is read as plain text because addOrderItem stores it unencrypted.
                catalogItem.setTitle(cursor.getString(2));
                catalogItem.setQuantity(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(3))));
                catalogItem.setPrice(OrderDialogs.decryptSecret(cursor
                        .getString(4)));
                catalogItem.setStatus(OrderDialogs.decryptSecret(cursor
                        .getString(5)));
                catalogItem.setLeadDays(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(6))));
                // The image column is decrypted here because addOrderItem encrypts getImageUrl
                // into this table's part id column.
                catalogItem.setImageUrl(OrderDialogs.decryptSecret(cursor
                        .getString(7)));
                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());

            for (int i = catalogItems.size(); i > cursor.getCount(); i--)
                catalogItems.remove(i);
        }

        cursor.close();

        database.close();

        return catalogItems;
    }

    /**
     * Marks one accessory order list visible by writing encrypted "1" into the visibility column
     * of the acc order-name row whose id is encrypted automsg. getItemsActive and getMaxValue
     * later select on that same encrypted "1". Other rows are left as they are; resetFlagZero is
     * the call that writes encrypted "0".
     */
    public void updateFlag(int automsg) {

        String automsgstr = String.valueOf(automsg);

        SQLiteDatabase database = this.getWritableDatabase();

        try {
            database.execSQL(
                    EpcDatabaseSql.getUpdateEpcAccOrderNameVisibilityById(),
                    new String[]{OrderDialogs.encryptSecret("1"),
                            OrderDialogs
                                    .encryptSecret(automsgstr)});

        } catch (Exception e) {
            // Failures are only printed and the finally block still closes the database, so the
            // caller cannot tell whether the row changed.
            e.printStackTrace();
        } finally {
            database.close();
        }

    }

    /**
     * Stores one bookmark in the acc favourite table. The caller's id goes in plain as the acc id,
     * which removeBookmark uses as the delete key and getBookmarks parses back from column 0.
     * Every other field is encrypted: name goes into the part number column, description into the
     * part name column and subtitle into the upper-case price column.
     */
    public void addItem(CatalogItem item) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getAccIdColumn(), item.getId());
        values.put(EpcDatabaseSql.getCategoryTypeIdColumn(),
                OrderDialogs.encryptSecret(item.getCategoryTypeId()));
        values.put(EpcDatabaseSql.getVehicleIdColumn(),
                OrderDialogs.encryptSecret(item.getVehicleKey()));
        values.put(EpcDatabaseSql.getAccTypeIdColumn(),
                OrderDialogs.encryptSecret(item.getAccTypeId()));
        values.put(EpcDatabaseSql.getPartNoColumn(), OrderDialogs
                .encryptSecret(item.getName()));
        values.put(EpcDatabaseSql.getPartNameColumn(),
                OrderDialogs.encryptSecret(item.getDescription()));
        values.put(EpcDatabaseSql.getPriceUpperColumn(),
                OrderDialogs.encryptSecret(item.getSubtitle()));

        SQLiteDatabase db = this.getWritableDatabase();

        db.insert(EpcDatabaseSql.getEpcAccFavTableName(), null, values);
        db.close();

    }

    /**
     * Inserts one history record into the favourite table. The category id is encrypted into the
     * ass id column, which removeHistoryRecord and hasHistoryRecord match on. The thumbnail URL
     * goes plain into the ass date column, and the description is encrypted into the model column,
     * which getHistoryRecords does not read back.
     */
    public void addFavourite(FavouriteItem catalogItem) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getFavAssNameColumn(),
                OrderDialogs.encryptSecret(catalogItem.getTitle()));
        values.put(EpcDatabaseSql.getAssIdColumn(),
                OrderDialogs.encryptSecret(catalogItem.getCategoryId()));
        values.put(EpcDatabaseSql.getAssDateColumn(),
                catalogItem.getThumbUrl());
        values.put(EpcDatabaseSql.getKeyPathColumn(),
                OrderDialogs.encryptSecret(catalogItem.getKeyPath()));

        values.put(EpcDatabaseSql.getFigNoColumn(),
                OrderDialogs.encryptSecret(catalogItem.getFigNo()));

        values.put(EpcDatabaseSql.getModelIdColumn(),
                OrderDialogs.encryptSecret(catalogItem.getModelId()));

        values.put(EpcDatabaseSql.getModelColumn(),
                OrderDialogs.encryptSecret(catalogItem.getDescription()));

        SQLiteDatabase db = this.getWritableDatabase();

        db.insert(EpcDatabaseSql.getEpcFavTableName(), null, values);
        db.close();

    }

    /**
     * Adds one line to the accessory order table. The order id travels in PartItem's leadDays and
     * is stored encrypted in the order id column, which removeItem, updateCount and updatePrice
     * match on. The title and image URL are stored plain, the image URL in the acc part id column.
     */
    public void addPart(PartItem product) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getPartNoColumn(), OrderDialogs
                .encryptSecret(product.getPartNumber()));
        values.put(EpcDatabaseSql.getDescriptionColumn(),
                (product.getTitle()));
        values.put(EpcDatabaseSql.getQuantityColumn(), OrderDialogs
                .encryptSecret(String.valueOf(product.getQuantity())));
        values.put(EpcDatabaseSql.getPriceColumn(),
                OrderDialogs.encryptSecret(product.getPrice()));
        values.put(EpcDatabaseSql.getOrderIdColumn(), OrderDialogs
                .encryptSecret(String.valueOf(product.getLeadDays())));
        values.put(EpcDatabaseSql.getAccPartIdColumn(),
                (product.getImageUrl()));

        SQLiteDatabase db = this.getWritableDatabase();

        db.insert(EpcDatabaseSql.getEpcAccOrderTableName(), null, values);
        db.close();

    }

    /**
     * Sets the encrypted quantity on every acc order line with this part number in order automsg;
     * if none exists, nothing changes. Only the exact id is matched, not its suffixed form, unlike
     * updateOrderCount.
     */
    public void updateCount(String id, int count, int automsg) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getQuantityColumn(),
                OrderDialogs.encryptSecret(String.valueOf(count)));

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(
                EpcDatabaseSql.getEpcAccOrderTableName(),
                values,
                EpcDatabaseSql.getPartNoColumn()
                        + " = ? AND "
                        + EpcDatabaseSql.getOrderIdColumn()
                        + " = ?",
                new String[]{OrderDialogs.encryptSecret(id),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});
        db.close();

    }

    /**
     * Writes the price as the encrypted text of String.valueOf(double) into the upper-case price
     * column, and the description as plain text, on acc order lines keyed by the encrypted part
     * number and order id. Example: 12.5 is stored as the ciphertext of "12.5", and 3 as that of
     * "3.0".
     */
    public void updatePrice(String id, String desc, double price,
                            int automsg) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getPriceUpperColumn(),
                OrderDialogs.encryptSecret(String.valueOf(price)));
        values.put(EpcDatabaseSql.getDescriptionColumn(),
                desc);

        SQLiteDatabase db = this.getWritableDatabase();

        db.update(
                EpcDatabaseSql.getEpcAccOrderTableName(),
                values,
                EpcDatabaseSql.getPartNoColumn()
                        + " = ? AND "
                        + EpcDatabaseSql.getOrderIdColumn()
                        + " = ?",
                new String[]{OrderDialogs.encryptSecret(id),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});
        db.close();

    }

    /**
     * Inserts an accessory order-list header with every field encrypted, including the numeric id
     * and the status. Queries on this table (updateFlag, setAccCode, getItemsActive,
     * clearCategory) therefore bind encrypted values. The status is trimmed before encryption so
     * that " 1 " and "1" store the same ciphertext.
     */
    public void addNote(String msg, String status, int id, String emailKey,
                        String timeStamp) {
        SQLiteDatabase db = null;


            try {
                ContentValues values = new ContentValues();
                values.put(EpcDatabaseSql.getAccOrderIdColumn(),
                        OrderDialogs.encryptSecret(String.valueOf(id)));
                values.put(EpcDatabaseSql.getAccOrderNameColumn(),
                        OrderDialogs.encryptSecret(msg));
                values.put(EpcDatabaseSql.getAccOrderVisibleColumn(),
                        OrderDialogs
                                .encryptSecret(status.trim()));
                values.put(EpcDatabaseSql.getAccOrderKeyColumn(),
                        OrderDialogs.encryptSecret(emailKey));
                values.put(EpcDatabaseSql
                        .getAccOrderCreatedDateColumn(), OrderDialogs
                        .encryptSecret(timeStamp));

                db = this.getWritableDatabase();

                db.insert(EpcDatabaseSql.getEpcAccOrderNameTableName(), null,
                        values);

                System.out.println("Added");

            } catch (Exception e) {
                // Insert errors are printed and swallowed; the finally block then closes the
                // database.
                e.printStackTrace();
            } finally {

                db.close();
            }
        }

    /**
     * Applies the same description, price, availability and ids to two order-table lines in order
     * automsg: the one under the part number and the one under the part number with the fixed
     * suffix. Either update may match no row. apartId is stored plain in the group id column,
     * while partId is encrypted into the apart id column.
     */
    public void updateItem(String id, String desc, String availability,
                           double price, String apartId, String partId, int automsg) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getDescriptionColumn(),
                (desc));
        values.put(EpcDatabaseSql.getPriceColumn(),
                OrderDialogs.encryptSecret(String.valueOf(price)));

        values.put(EpcDatabaseSql.getAvailabilityColumn(),
                OrderDialogs.encryptSecret(availability));
        values.put(EpcDatabaseSql.getGroupIdColumn(), (apartId));
        values.put(EpcDatabaseSql.getApartIdColumn(),
                OrderDialogs.encryptSecret(partId));

        SQLiteDatabase db = this.getWritableDatabase();

        db.update(
                EpcDatabaseSql.getEpcOrderTableName(),
                values,
                EpcDatabaseSql.getPartNoColumn()
                        + " = ? AND "
                        + EpcDatabaseSql.getOrderIdColumn()
                        + " = ?",
                new String[]{OrderDialogs.encryptSecret(id),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});

        // The same values go to the suffixed key, so both forms of the part end up with identical
        // details.
        db.update(
                EpcDatabaseSql.getEpcOrderTableName(),
                values,
                EpcDatabaseSql.getPartNoColumn()
                        + " = ? AND "
                        + EpcDatabaseSql.getOrderIdColumn()
                        + " = ?",
                new String[]{OrderDialogs.encryptSecret(id + "Intellinet"),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});

        db.close();

    }

    /**
     * Records a notification for the current user. It stores the current local time as text, the
     * unread flag as the string "true" and the encrypted user id from the app preferences.
     * getSessionFlag counts, and clearSessionFlags clears, exactly those rows whose flag is "true"
     * and whose user id matches that same ciphertext.
     */
    public void addLog(String msg, String webPage, String imageUrl, String webLink) {

        // The pattern gives an abbreviated month, a two-digit day, a four-digit year and a 12-hour
        // clock with an AM/PM marker, in the default locale, and the result is stored as text.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm aa");
        Date resultdate = new Date();

        String reportDate = null;
        // If formatting fails, the date column is written as null instead of aborting the insert.
        try {
            reportDate = sdf.format(resultdate);
        } catch (Exception e) {
            e.printStackTrace();
        }


        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getMessageColumn(), msg);
        values.put(EpcDatabaseSql.getPageColumn(), webPage);
        values.put(EpcDatabaseSql.getImageUrlColumn(), imageUrl);
        values.put(EpcDatabaseSql.getWebLinkColumn(), webLink);
        values.put(EpcDatabaseSql.getDateColumn(), reportDate);
        values.put(EpcDatabaseSql.getFlagColumn(), "true");
        // Tagging every row with the encrypted user id lets the notification readers below show
        // each user only their own rows, by binding the same encrypted id.
        values.put(EpcDatabaseSql.getUserIdColumn(),
                OrderDialogs.encryptSecret(String.valueOf(AppPreferences.getInstance(IntelliApp.instance).getUserId())));

        db.insert(EpcDatabaseSql.getNotificationTableName(), null, values);
        db.close();

    }

    /**
     * Rewrites one order-table line in order automsg, found by its current part number id. It
     * replaces the part number with p and sets price, availability, ids, description and quantity.
     * Unlike updateItem, only the unsuffixed key is matched.
     */
    public void updateDetails(String id, String p, String desc,
                              String availability, double price, String apartId, String partId,
                              int count, int automsg) {

        ContentValues values = new ContentValues();

        try {
            values.put(EpcDatabaseSql.getPartNoColumn(),
                    OrderDialogs.encryptSecret(p));
            // The price passes through formatPrice, is parsed back to a double and is turned into
            // text, so it is stored in Double.toString form. Example: if formatPrice yields
            // "12.50", the stored plaintext is "12.5". A non-numeric formatPrice result throws
            // NumberFormatException before the database is opened; the exception is caught below
            // and nothing is written.
            values.put(EpcDatabaseSql.getPriceColumn(),
                    OrderDialogs.encryptSecret(String.valueOf(Double
                            .parseDouble(OrderDialogs
                                    .formatPrice(String
                                            .valueOf(price))))));

            values.put(EpcDatabaseSql.getAvailabilityColumn(),
                    OrderDialogs.encryptSecret(availability));
            values.put(EpcDatabaseSql.getGroupIdColumn(),
                    (apartId));
            values.put(EpcDatabaseSql.getDescriptionColumn(),
                    (desc));
            values.put(EpcDatabaseSql.getApartIdColumn(),
                    OrderDialogs.encryptSecret(partId));
            values.put(EpcDatabaseSql.getQuantityColumn(), OrderDialogs
                    .encryptSecret(String.valueOf(count)));

            SQLiteDatabase db = this.getWritableDatabase();

            db.update(
                    EpcDatabaseSql
                            .getEpcOrderTableName(),
                    values,
                    EpcDatabaseSql
                            .getPartNoColumn()
                            + " = ? AND "
                            + EpcDatabaseSql
                            .getOrderIdColumn()
                            + " = ?",
                    new String[]{OrderDialogs.encryptSecret(id),
                            OrderDialogs
                                    .encryptSecret(String.valueOf(automsg))});

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one alternate-part row. The part number, quantity, formatted price and underscore
     * part number are encrypted, while description and availability are stored plain. getSummary
     * reads these rows by the encrypted part number, and removeEntry deletes them by the encrypted
     * suffixed form.
     */
    public void addRecord(String alternetPartNo, String description, String quantity,
                          String price, String alternetPartPartNoUnderscore, String availability) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getParentPartNoColumn(), OrderDialogs
                .encryptSecret(alternetPartNo));
        values.put(EpcDatabaseSql.getAltDescriptionColumn(), (description));
        values.put(EpcDatabaseSql.getAltQuantityColumn(),
                OrderDialogs.encryptSecret(quantity));
        values.put(EpcDatabaseSql.getAltPriceColumn(),
                OrderDialogs.encryptSecret(OrderDialogs.formatPrice(price)));
        values.put(EpcDatabaseSql.getPartNoUnderscoreColumn(),
                OrderDialogs
                        .encryptSecret(alternetPartPartNoUnderscore));
        // An empty availability is stored as one space, the same rule getSummary applies on read.
        // There is no trim here, so whitespace-only text is stored unchanged, and a null
        // availability throws before anything is written.
        if (availability.equalsIgnoreCase("")) {

            availability = " ";
        }
        values.put(EpcDatabaseSql.getParentPartAvailabilityColumn(),
                (availability));

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(EpcDatabaseSql.getAlternetPartTableName(), null,
                values);
        db.close();

    }

    /**
     * Deletes one acc order line for this part number in order automsg. The first match's column 0
     * is parsed into minOrder on a scratch PartItem and used as the plain row key for the delete,
     * so only that row goes even if several match. Returns true if a row was found, otherwise
     * false.
     */
    public boolean removeItem(String item, int automsg) {

        boolean result = true;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(
                EpcDatabaseSql.getSelectEpcAccOrderByPartNoAndOrderId(),
                new String[]{OrderDialogs.encryptSecret(item),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});

        PartItem product = new PartItem();

        if (cursor.moveToFirst()) {
            product.setMinOrder(Integer.parseInt(cursor.getString(0)));

            // Remove record
            db.delete(
                    EpcDatabaseSql.getEpcAccOrderTableName(),
                    EpcDatabaseSql
                            .getPlainIdColumn() + " = ?",
                    new String[]{String
                            .valueOf(product.getMinOrder())});

            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        db.close();

        return result;

    }

    public boolean removeItemForUser(String item, int automsg, String user) {

        boolean result = true;
        // removeEntry opens and closes its own connection first, deleting the alternate-part row
        // stored under item plus the fixed suffix, before this method opens the database again.
        this.removeEntry(item);

        SQLiteDatabase db = this.getWritableDatabase();

        String partNo = item.split("Intellinet")[0];

        // The order row is chosen by the encrypted user and order id only. Just the first match is
        // deleted, by its column 0 key, and the result reports whether any row matched.
        Cursor cursor = db.rawQuery(
                EpcDatabaseSql.getSelectEpcOrderByPartIdAndOrderId(),
                new String[]{
                        OrderDialogs.encryptSecret(user),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});

        PartItem product = new PartItem();

        if (cursor.moveToFirst()) {
            product.setMinOrder(Integer.parseInt(cursor.getString(0)));


            // Remove record
            db.delete(
                    EpcDatabaseSql.getEpcOrderTableName(),
                    EpcDatabaseSql.getIdColumn() + " = ?",
                    new String[]{String
                            .valueOf(product.getMinOrder())});

            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        db.close();

        return result;
    }

    /**
     * item is bound exactly as given, in the same form as the plain acc id that addItem stores,
     * while user is encrypted. The first hit's column 0 then serves as the acc id to delete.
     * Returns false when nothing matched.
     */
    public boolean removeBookmark(String item, String user) {

        boolean result = true;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db
                .rawQuery(
                        EpcDatabaseSql
                                .getSelectEpcAccFavByIdAndType(),
                        new String[]{item,
                                OrderDialogs.encryptSecret(user)});

        CatalogItem catalogItem = new CatalogItem();

        if (cursor.moveToFirst()) {
            catalogItem.setId(Integer.parseInt(cursor.getString(0)));

            // Remove record
            db.delete(EpcDatabaseSql.getEpcAccFavTableName(),
                    EpcDatabaseSql.getAccIdColumn() + " = ?",
                    new String[]{String.valueOf(catalogItem.getId())});

            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        db.close();

        return result;

    }

    /**
     * Returns 1 if the lookup finds at least one row for item and encrypted user, otherwise 0; the
     * Integer result is never null.
     */
    public Integer hasBookmark(String item, String user) {

        Integer result = 0;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db
                .rawQuery(
                        EpcDatabaseSql
                                .getSelectEpcAccFavByIdAndTypeAlt(),
                        new String[]{item,
                                OrderDialogs.encryptSecret(user)});

        CatalogItem catalogItem = new CatalogItem();

        if (cursor.moveToFirst() && String.valueOf(catalogItem.getId()) != null) {
            result = 1;
        }
        cursor.close();
        db.close();

        return result;

    }

    /**
     * Lists the acc order lines of order ordername whose part number equals encrypted automsg,
     * each mapped into a PartItem the same way as in getItems.
     */
    public ArrayList<PartItem> getItemsByCategory(
            int ordername, String automsg) {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database
                .rawQuery(
                        EpcDatabaseSql.getSelectEpcAccOrdersByOrderIdAndPartNo(),
                        new String[]{
                                OrderDialogs.encryptSecret(String
                                        .valueOf(ordername)),
                                OrderDialogs.encryptSecret(automsg)});
        PartItem catalogItem = new PartItem();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new PartItem();
                catalogItem.setMinOrder(Integer.parseInt(cursor
                        .getString(0)));
                catalogItem.setPartNumber(OrderDialogs
                        .decryptSecret(cursor.getString(1)));
                catalogItem.setTitle(cursor.getString(2));
                catalogItem.setQuantity(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(3))));
                catalogItem.setPrice(OrderDialogs.decryptSecret(cursor
                        .getString(4)));
                catalogItem.setStatus(OrderDialogs.decryptSecret(cursor
                        .getString(5)));
                catalogItem.setLeadDays(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(6))));
                // Column 7 is not decrypted here because addPart stores the image URL unencrypted
                // in this table.
                catalogItem.setImageUrl(cursor.getString(7));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);

            }
        }
        cursor.close();

        database.close();
        return catalogItems;
    }

    /**
     * Empties the order table and the order-name table. Accessory orders, favourites,
     * notifications and search history stay; createAllTables empties more.
     */
    public void resetTables() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(EpcDatabaseSql.getDeleteAllEpcOrders());
        db.execSQL(EpcDatabaseSql.getDeleteAllEpcOrderNames());
        db.close();

    }

    /**
     * Marks order-name row id visible. Both values are bound as plain strings because addOrderNote
     * stores this table's id and visibility unencrypted; getActiveItems and getCount then select
     * on plain "1".
     */
    public void setFlagById(int id) {

        String idstr = String.valueOf(id);

        SQLiteDatabase database = this.getWritableDatabase();

        try {
            database.execSQL(EpcDatabaseSql
                    .getUpdateEpcOrderNameVisibilityById(), new String[]{"1",
                    idstr});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            database.close();
        }

    }

    /**
     * Adds one line to the order table, the counterpart of addPart for the other order kind. The
     * status is encrypted into the availability column and the image URL into the part id column,
     * so getItems and getItemsByUser decrypt both. The order id is taken from getLeadDays.
     */
    public void addOrderItem(PartItem product) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getPartNoColumn(), OrderDialogs
                .encryptSecret(product.getPartNumber()));
        values.put(EpcDatabaseSql.getDescriptionColumn(),
                (product.getTitle()));
        values.put(EpcDatabaseSql.getQuantityColumn(), OrderDialogs
                .encryptSecret(String.valueOf(product.getQuantity())));
        values.put(EpcDatabaseSql.getPriceColumn(),
                OrderDialogs.encryptSecret(product.getPrice()));
        values.put(EpcDatabaseSql.getAvailabilityColumn(),
                OrderDialogs.encryptSecret(product.getStatus()));
        values.put(EpcDatabaseSql.getOrderIdColumn(), OrderDialogs
                .encryptSecret(String.valueOf(product.getLeadDays())));
        values.put(EpcDatabaseSql.getPartIdColumn(),
                OrderDialogs.encryptSecret(product.getImageUrl()));

        SQLiteDatabase db = this.getWritableDatabase();

        db.insert(EpcDatabaseSql.getEpcOrderTableName(), null, values);
        db.close();

    }

    // Removes the row stored under the part number with the "Intellinet" suffix
    public void removeEntry(String id) {

        try {
            // Any exception, including one raised while opening the database, is printed and
            // swallowed, so removeItemForUser goes on regardless.
            String suffixedId = id + "Intellinet";

            SQLiteDatabase database = this.getWritableDatabase();

            database.execSQL(
                    EpcDatabaseSql.getDeleteAlternetPartByPartNo(),
                    new String[]{OrderDialogs.encryptSecret(suffixedId)});

            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates an acc order-name row with both the new value and the id encrypted, the way addNote
     * stored them; setCode does the same for the order-name table but binds the id plain.
     */
    public void setAccCode(String newPartNo, int newOrderId) {

        String newOrderIdstr = String.valueOf(newOrderId);

        SQLiteDatabase database = this.getWritableDatabase();

        database.execSQL(
                EpcDatabaseSql.getUpdateEpcAccOrderName(),
                new String[]{OrderDialogs.encryptSecret(newPartNo),
                        OrderDialogs.encryptSecret(newOrderIdstr)});

        database.close();

    }

    /**
     * Sets the same encrypted quantity on both the plain and the suffixed part-number lines of
     * order automsg. Example: count 3 for "P1" updates the row keyed "P1" and the row keyed "P1"
     * plus the suffix, each only if it exists.
     */
    public void updateOrderCount(String id, int count, int automsg) {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getQuantityColumn(),
                OrderDialogs.encryptSecret(String.valueOf(count)));

        SQLiteDatabase db = this.getWritableDatabase();

        db.update(
                EpcDatabaseSql.getEpcOrderTableName(),
                values,
                EpcDatabaseSql.getPartNoColumn()
                        + " = ? AND "
                        + EpcDatabaseSql.getOrderIdColumn()
                        + " = ?",
                new String[]{OrderDialogs.encryptSecret(id),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});

        db.update(
                EpcDatabaseSql.getEpcOrderTableName(),
                values,
                EpcDatabaseSql.getPartNoColumn()
                        + " = ? AND "
                        + EpcDatabaseSql.getOrderIdColumn()
                        + " = ?",
                new String[]{OrderDialogs.encryptSecret(id + "Intellinet"),
                        OrderDialogs
                                .encryptSecret(String.valueOf(automsg))});

        db.close();

    }

    /**
     * Inserts an order-list header into the order-name table. Unlike addNote, it stores the id as
     * a plain Integer and the trimmed status and timestamp as plain text, and encrypts only the
     * message and email key. setFlagById, setCode, clearStatus, getActiveItems and getCount depend
     * on this and bind plain values.
     */
    public void addOrderNote(String msg, String status, int id, String emailKey,
                             String timeStamp) {
        SQLiteDatabase db = null;

        try {
            ContentValues values = new ContentValues();
            values.put(EpcDatabaseSql.getOrderIdPkColumn(), Integer.valueOf(id));
            values.put(EpcDatabaseSql.getOrderNameColumn(),
                    OrderDialogs.encryptSecret(msg));
            values.put(EpcDatabaseSql.getOrderVisibleColumn(),
                    status.trim());
            values.put(EpcDatabaseSql.getOrderKeyColumn(),
                    OrderDialogs.encryptSecret(emailKey));
            values.put(EpcDatabaseSql.getOrderCreatedDateColumn(),
                    timeStamp);

            db = this.getWritableDatabase();

            db.insert(EpcDatabaseSql.getEpcOrderNameTableName(), null,
                    values);

            System.out.println("Added");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.close();
        }
    }

    /**
     * Returns the quantity of the first order-table line with this part number, as text, or ""
     * when no line matches. Decrypting, parsing and printing it again normalises the number, so a
     * stored "007" comes back as "7". A non-numeric quantity throws NumberFormatException.
     */
    public String getQuantityByPartNo(String id) {

        String quantity = "";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectEpcOrdersByPartNo(),
                new String[]{OrderDialogs.encryptSecret(id)});

        PartItem catalogItem = new PartItem();

        if (cursor.moveToFirst()) {
            catalogItem.setQuantity(Integer.parseInt(OrderDialogs
                    .decryptSecret(cursor.getString(3))));
            quantity = Integer.valueOf(catalogItem.getQuantity()).toString();
        }
        cursor.close();

        database.close();

        return quantity;

    }

    /**
     * Lists every acc order line of order ordername through the descending query. Column 5 is
     * skipped, so status stays unset on these items, and the image column is used as stored.
     */
    public ArrayList<PartItem> getItemsByIdOnly(int ordername) {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database
                .rawQuery(
                        EpcDatabaseSql.getSelectEpcAccOrdersByOrderIdDesc(),
                        new String[]{OrderDialogs
                                .encryptSecret(String.valueOf(ordername))});
        PartItem catalogItem = new PartItem();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new PartItem();

                catalogItem.setMinOrder(Integer.parseInt(cursor
                        .getString(0)));
                catalogItem.setPartNumber(OrderDialogs
                        .decryptSecret(cursor.getString(1)));
                catalogItem.setTitle(cursor.getString(2));
                catalogItem.setQuantity(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(3))));
                catalogItem.setPrice(OrderDialogs.decryptSecret(cursor
                        .getString(4)));
                catalogItem.setLeadDays(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(6))));
                catalogItem.setImageUrl(cursor.getString(7));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();

        database.close();

        return catalogItems;
    }

    /**
     * Deletes every row of the favourite table, which holds the records getHistoryRecords returns;
     * bookmarks in the acc favourite table survive.
     */
    public void clearFlags() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(EpcDatabaseSql.getDeleteAllEpcFavs());
        db.close();

    }

    /**
     * Binds the new value encrypted but the id plain, matching the plain id that addOrderNote
     * writes into the order-name table.
     */
    public void setCode(String newPartNo, int newOrderId) {

        String newOrderIdstr = String.valueOf(newOrderId);

        SQLiteDatabase database = this.getWritableDatabase();

        database.execSQL(
                EpcDatabaseSql.getUpdateEpcOrderName(),
                new String[]{OrderDialogs.encryptSecret(newPartNo),
                        newOrderIdstr});

        database.close();

    }

    /**
     * Deletes every bookmark in the acc favourite table, which holds the rows getBookmarks
     * returns; the favourite table that getHistoryRecords reads is left alone.
     */
    public void clearHistory() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(EpcDatabaseSql.getDeleteAllEpcAccFavs());
        db.close();

    }

    /**
     * Deletes every acc order line whose order id is the encrypted id, matching how addPart stores
     * it; errors are printed and swallowed.
     */
    public void deleteById(int id) {

        try {

            SQLiteDatabase database = this.getWritableDatabase();

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcAccOrdersByOrderId(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});

            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * tst is encrypted and matched against the ass id column, which addFavourite fills from
     * getCategoryId. The first hit's column 0 key is used to delete that single row, and the
     * result says whether anything matched.
     */
    public boolean removeHistoryRecord(String tst) {

        boolean result = true;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db
                .rawQuery(
                        EpcDatabaseSql.getSelectEpcFavByAssId(),
                        new String[]{OrderDialogs.encryptSecret(tst)});

        FavouriteItem catalogItem = new FavouriteItem();

        if (cursor.moveToFirst()) {

            catalogItem.setId(Integer.parseInt(cursor.getString(0)));

            // Remove record
            db.delete(EpcDatabaseSql.getEpcFavTableName(),
                    EpcDatabaseSql.getIdColumn() + " = ?",
                    new String[]{String.valueOf(catalogItem.getId())});

            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        db.close();

        return result;

    }

    /**
     * Returns 1 if the alternative lookup finds any favourite row for encrypted tst, otherwise 0.
     */
    public Integer hasHistoryRecord(String tst) {

        Integer result = 0;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db
                .rawQuery(
                        EpcDatabaseSql.getSelectEpcFavByAssIdAlt(),
                        new String[]{OrderDialogs
                                .encryptSecret(tst)});

        FavouriteItem catalogItem = new FavouriteItem();

        if (cursor.moveToFirst() && String.valueOf(catalogItem.getId()) != null) {
            result = 1;
        }

        cursor.close();
        db.close();

        return result;

    }

    /**
     * Reads every acc favourite row back into a CatalogItem, reversing addItem. Column 0 is parsed
     * as the plain id, and columns 1 to 6 are decrypted into category type, vehicle key, acc type,
     * name, description and subtitle.
     */
    public List<CatalogItem> getBookmarks() {

        List<CatalogItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectAllEpcAccFavs(), null);

        CatalogItem catalogItem = new CatalogItem();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new CatalogItem();

                catalogItem.setId(Integer.parseInt(cursor.getString(0)));
                catalogItem.setAccTypeId(OrderDialogs
                        .decryptSecret(cursor.getString(3)));
                catalogItem.setName(OrderDialogs.decryptSecret(cursor
                        .getString(4)));
                catalogItem.setDescription(OrderDialogs
                        .decryptSecret(cursor.getString(5)));
                catalogItem.setCategoryTypeId(OrderDialogs
                        .decryptSecret(cursor.getString(1)));
                catalogItem.setVehicleKey(OrderDialogs
                        .decryptSecret(cursor.getString(2)));
                catalogItem.setSubtitle(OrderDialogs
                        .decryptSecret(cursor.getString(6)));

                catalogItems.add(catalogItem);

            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();
        database.close();

        return catalogItems;
    }

    /**
     * Does the same as deleteById, but on the order table: it removes every line whose order id is
     * the encrypted id.
     */
    public void deleteItem(int id) {

        try {

            SQLiteDatabase database = this.getWritableDatabase();

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcOrdersByOrderId(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});

            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * id is bound as the encrypted parameter of the descending order-id query. This reader takes
     * the widest set of columns: besides getItems' eight, column 8 becomes a plain stock count and
     * column 9 a decrypted detail URL.
     */
    public ArrayList<PartItem> getItemsByUser(int id) {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database
                .rawQuery(
                        EpcDatabaseSql.getSelectEpcOrdersByOrderIdDesc(),
                        new String[]{OrderDialogs
                                .encryptSecret(String.valueOf(id))});
        PartItem catalogItem = new PartItem();
        String user = id + "";
        Log.d("idd", user);

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new PartItem();

                catalogItem.setMinOrder(Integer.parseInt(cursor
                        .getString(0)));
                catalogItem.setPartNumber(OrderDialogs
                        .decryptSecret(cursor.getString(1)));
                catalogItem.setTitle(cursor.getString(2));
                catalogItem.setQuantity(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(3))));
                catalogItem.setPrice(OrderDialogs.decryptSecret(cursor
                        .getString(4)));
                catalogItem.setStatus(OrderDialogs.decryptSecret(cursor
                        .getString(5)));
                catalogItem.setLeadDays(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(6))));
                catalogItem.setImageUrl(OrderDialogs.decryptSecret(cursor
                        .getString(7)));
                catalogItem.setStockCount(cursor.getString(8));
                catalogItem.setDetailUrl(OrderDialogs.decryptSecret(cursor.getString(9)));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();
        database.close();
        return catalogItems;
    }

    /**
     * Rebuilds FavouriteItems from the favourite table. The thumbnail in column 3 is read plain,
     * as addFavourite wrote it, and the other text columns are decrypted. The description that
     * addFavourite stores is not read back, so these items come back without it.
     */
    public List<FavouriteItem> getHistoryRecords() {

        List<FavouriteItem> catalogItems = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectAllEpcFavs(), null);

        FavouriteItem product = new FavouriteItem();

        if (cursor.moveToFirst()) {
            do {

                product = new FavouriteItem();

                product.setId(Integer.parseInt(cursor.getString(0)));
                product.setTitle(OrderDialogs.decryptSecret(cursor
                        .getString(1)));
                product.setCategoryId(OrderDialogs
                        .decryptSecret(cursor.getString(2)));
                product.setThumbUrl(cursor.getString(3));
                product.setKeyPath(OrderDialogs.decryptSecret(cursor
                        .getString(4)));

                product.setFigNo(OrderDialogs.decryptSecret(cursor
                        .getString(5)));

                product.setModelId(OrderDialogs.decryptSecret(cursor
                        .getString(6)));

                catalogItems.add(product);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();
        database.close();

        return catalogItems;
    }

    /**
     * Adds a term to the accessory search history with at most 20 entries and no duplicates. The
     * steps run in order, each on its own connection: trim at exactly 20, then delete any existing
     * copy, then insert, so a repeated term becomes a newly inserted row. Example: with 20 terms
     * including "brake", adding "brake" trims one row, removes the old "brake" to leave 18, and
     * the insert makes 19.
     */
    public void addSearch(String searchable) {
        trimSearchTerms();

        List<String> list = getSearchTerms();
        // contains uses String.equals, so matching is case-sensitive: "Brake" and "brake" are kept
        // as two separate terms.
        if (list.contains(searchable)) {
            removeSearch(searchable);
        }
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getSearchableDataColumn(), searchable);
        database.insert(EpcDatabaseSql.getSearchHistoryAccessoryTableName(),
                null, values);
        database.close();
    }

    /**
     * Lists every acc order-list header. Because addNote encrypts every field, columns 1 to 4 are
     * decrypted, and column 3 must decrypt to an integer to become the sequence.
     */
    public ArrayList<PartItem> getProducts() {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectAllEpcAccOrderNames(), null);

        PartItem catalogItem = new PartItem();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new PartItem();
                catalogItem.setModel(OrderDialogs.decryptSecret(cursor
                        .getString(1)));
                catalogItem.setCategory(OrderDialogs.decryptSecret(cursor
                        .getString(2)));

                catalogItem.setSequence(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(3))));
                catalogItem.setBrand(OrderDialogs.decryptSecret(cursor
                        .getString(4)));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();

        database.close();
        return catalogItems;
    }

    /**
     * Removes an accessory order list: first its lines, then its header row, with the id encrypted
     * the way addNote and addPart stored it. For a positive id, a third statement runs with the
     * same bound value; for zero or a negative id, only the first two run.
     */
    public void clearCategory(int id) {

        SQLiteDatabase database = this.getWritableDatabase();
        if (id > 0) {
            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcAccOrdersByOrderIdAlt(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcAccOrderNameById(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});
            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcAccOrderNamesByVisibleAlt(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});
        } else {

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcAccOrdersByOrderIdAlt(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcAccOrderNameById(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});


        }
        database.close();
    }

    /**
     * Deletes every row of the accessory search history equal to searchable, so all duplicates go
     * at once; the result is false whether or not a row existed.
     */
    public boolean removeSearch(String searchable) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(EpcDatabaseSql.getSearchHistoryAccessoryTableName(), EpcDatabaseSql.getSearchableDataColumn() + " = ?",
                new String[]{searchable});
        db.close();
        return false;
    }

    /**
     * Lists the acc order-list headers whose visibility is encrypted "1", the value updateFlag
     * writes, and decodes them the same way as getProducts.
     */
    public ArrayList<PartItem> getItemsActive() {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database
                .rawQuery(
                        EpcDatabaseSql.getSelectEpcAccOrderNamesByVisible(),
                        new String[]{OrderDialogs
                                .encryptSecret("1")});

        PartItem catalogItem = new PartItem();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new PartItem();

                catalogItem.setModel(OrderDialogs.decryptSecret(cursor
                        .getString(1)));
                catalogItem.setCategory(OrderDialogs.decryptSecret(cursor
                        .getString(2)));
                catalogItem.setSequence(Integer.parseInt(OrderDialogs
                        .decryptSecret(cursor.getString(3))));

                catalogItem.setBrand(OrderDialogs.decryptSecret(cursor
                        .getString(4)));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();

        database.close();
        return catalogItems;
    }

    /**
     * The order-table counterpart of clearCategory. Lines are matched by encrypted order id, but
     * the header statements bind the id plain because addOrderNote stores it unencrypted. Example:
     * id 5 deletes the lines carrying the ciphertext of "5" and the headers matching "5".
     */
    public void clearStatus(int id) {

        SQLiteDatabase database = this.getWritableDatabase();
        if (id > 0) {
            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcOrdersByOrderIdAlt(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcOrderNameById(),
                    new String[]{String.valueOf(id)});
            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcOrderNamesByVisibleAlt(),
                    new String[]{String.valueOf(id)});
        } else {

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcOrdersByOrderIdAlt(),
                    new String[]{OrderDialogs
                            .encryptSecret(String.valueOf(id))});

            database.execSQL(
                    EpcDatabaseSql.getDeleteEpcOrderNameById(),
                    new String[]{String.valueOf(id)});


        }
        database.close();

    }

    /**
     * Runs the same cap, de-duplicate and insert sequence as addSearch, but on the main
     * search-history table through trimSearchHistory, getSearchHistory and removeSearchTerm; the
     * insert's connection is opened only after those helpers have closed theirs.
     */
    public void addSearchTerm(String termToBeAdded) {

        trimSearchHistory();

        SQLiteDatabase database;

        List<String> list = getSearchHistory();
        if (list.contains(termToBeAdded)) {
            removeSearchTerm(termToBeAdded);
        }
        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getSearchableDataColumn(), termToBeAdded);
        database = this.getWritableDatabase();
        database.insert(EpcDatabaseSql.getSearchHistoryTableName(), null,
                values);
        database.close();

    }

    /**
     * Lists every order-list header. Only columns 1 and 2 are decrypted; columns 3 and 4 are read
     * as stored, in line with the plain values addOrderNote writes, and column 3 must parse as an
     * integer.
     */
    public ArrayList<PartItem> getSubscriptions() {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectAllEpcOrderNames(), null);

        PartItem catalogItem = new PartItem();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new PartItem();

                catalogItem.setModel(OrderDialogs.decryptSecret(cursor
                        .getString(1)));
                catalogItem.setCategory(OrderDialogs.decryptSecret(cursor
                        .getString(2)));
                catalogItem.setSequence(Integer.parseInt(cursor
                        .getString(3)));

                catalogItem.setBrand(cursor.getString(4));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();

        database.close();

        return catalogItems;
    }

    /**
     * Deletes every copy of the term from the main search history; returns false regardless of the
     * outcome.
     */
    public boolean removeSearchTerm(String searchToBeDeleted) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(EpcDatabaseSql.getSearchHistoryTableName(), EpcDatabaseSql.getSearchableDataColumn() + " = ?",
                new String[]{searchToBeDeleted});
        db.close();
        return false;
    }

    /**
     * Deletes one notification. ordername is bound plain to the notification lookup, and the first
     * hit's column 0 key, carried in VehicleDetail's year field, is the id the delete matches.
     * Returns whether a row was found.
     */
    public boolean removeSubscription(int ordername) {

        boolean result = true;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                EpcDatabaseSql.getSelectNotificationById(),
                new String[]{String.valueOf(ordername)});

        VehicleDetail vehicleDetail = new VehicleDetail();

        if (cursor.moveToFirst()) {

            vehicleDetail.setYear(Integer.parseInt(cursor.getString(0)));

            db.delete(EpcDatabaseSql.getNotificationTableName(),
                    EpcDatabaseSql.getIdColumn() + " = ?",
                    new String[]{String.valueOf(vehicleDetail.getYear())});

            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        db.close();

        return result;
    }

    /**
     * Lists the order-list headers whose plain visibility is "1", as set by setFlagById; columns 3
     * and 4 are read plain, as in getSubscriptions.
     */
    public ArrayList<PartItem> getActiveItems() {
        ArrayList<PartItem> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectEpcOrderNamesByVisible(),
                new String[]{"1"});

        PartItem catalogItem = new PartItem();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new PartItem();

                catalogItem.setModel(OrderDialogs.decryptSecret(cursor
                        .getString(1)));
                catalogItem.setCategory(OrderDialogs.decryptSecret(cursor
                        .getString(2)));
                catalogItem.setSequence(Integer.parseInt(cursor
                        .getString(3)));

                catalogItem.setBrand(cursor.getString(4));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();

        database.close();
        return catalogItems;
    }

    /**
     * Runs the acc order-name visibility update with encrypted "0", the counterpart of
     * updateFlag's encrypted "1"; errors are printed and the database still closes.
     */
    public void resetFlagZero() {

        SQLiteDatabase database = this.getWritableDatabase();

        try {
            database.execSQL(
                    EpcDatabaseSql.getUpdateEpcAccOrderNameVisibility(),
                    new String[]{OrderDialogs
                            .encryptSecret("0")});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            database.close();
        }

    }

    /**
     * Runs the order-name visibility update with plain "0", the counterpart of the plain "1" that
     * setFlagById writes; errors are printed and the database still closes.
     */
    public void resetFlagOne() {

        SQLiteDatabase database = this.getWritableDatabase();

        try {

            database.execSQL(
                    EpcDatabaseSql.getUpdateEpcOrderNameVisibility(),
                    new String[]{"0"});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            database.close();
        }

    }

    /**
     * Walks every row of the acc order-id query for visible rows (encrypted "1") and keeps the
     * decrypted value of the last row, or 0 when there are none. Which value is last depends on
     * the query's ordering. Example: rows "2", "9", "4" returned in that order give 4.
     */
    public int getMaxValue() {

        int max = 0;

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database
                .rawQuery(
                        EpcDatabaseSql.getSelectAccOrderIdsByVisible(),
                        new String[]{OrderDialogs
                                .encryptSecret("1")});

        if (cursor.moveToFirst()) {
            do {
                max = Integer.parseInt(OrderDialogs.decryptSecret(cursor.getString(0)));
            } while (cursor.moveToNext());
        } else
            System.out.println();
        cursor.close();

        database.close();
        return max;
    }

    /**
     * Applies the same last-row rule as getMaxValue to the order-name table, binding plain "1" and
     * parsing column 0 without decryption; returns 0 when nothing matches.
     */
    public int getCount() {

        int count = 0;

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database
                .rawQuery(
                        EpcDatabaseSql.getSelectOrderIdsByVisible(),
                        new String[]{"1"});

        if (cursor.moveToFirst()) {
            do {
                count = Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        } else
            System.out.println();
        cursor.close();

        database.close();

        return count;
    }

    /**
     * Creates nothing: it empties the order, order-name, alternate-part, acc order, acc order-name
     * and both favourite tables through nine delete statements, and leaves notifications and
     * search history alone. The statements run one at a time outside a transaction, so an
     * exception stops the rest, earlier deletions stay done, and the error is only printed.
     */
    public void createAllTables() {

        SQLiteDatabase db = this.getWritableDatabase();

        try {

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcOrdersAlt());

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcOrderNamesAlt());

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcOrderNamesAlt2());

            db.execSQL(EpcDatabaseSql.getDeleteAllAlternetParts());

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcAccOrdersAlt());

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcAccOrderNames());

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcAccOrderNamesAlt());

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcFavsAlt());

            db.execSQL(EpcDatabaseSql.getDeleteAllEpcAccFavsAlt());

            db.close();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.close();


        }

    }

    /**
     * Lists the current user's notifications through the descending user-id query, binding the
     * same encrypted user id that addLog stores. Column 0 goes into VehicleDetail as an int,
     * columns 1 to 5 as plain strings, and column 6 is decrypted into model.
     */
    public ArrayList<VehicleDetail> getSubscriptionsForSession() {

        ArrayList<VehicleDetail> catalogItems = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectNotificationsByUserIdDesc(),
                new String[]{OrderDialogs.encryptSecret(String.valueOf(AppPreferences.getInstance(IntelliApp.instance).getUserId()))});

        VehicleDetail catalogItem = new VehicleDetail();

        if (cursor.moveToFirst()) {
            do {
                catalogItem = new VehicleDetail();
                catalogItem.setYear(cursor.getInt(0));
                catalogItem.setMake(cursor.getString(1));
                catalogItem.setColor(cursor.getString(2));
                catalogItem.setTrim(cursor.getString(3));
                catalogItem.setEngine(cursor.getString(4));
                catalogItem.setBody(cursor.getString(5));
                catalogItem.setModel(OrderDialogs.decryptSecret(cursor.getString(6)));

                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
            for (int i = catalogItems.size(); i > cursor.getCount(); i--) {
                catalogItems.remove(i);
            }
        }
        cursor.close();
        database.close();

        return catalogItems;

    }

    /**
     * Counts the current user's notifications whose flag is the string "true" and returns the
     * count as text, for example "3". It returns "" only if the count query yields no row;
     * VehicleDetail's doors field just carries the number.
     */
    public String getSessionFlag() {
        String count = "";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(EpcDatabaseSql.getCountUnreadNotifications(),
                new String[]{"true", OrderDialogs.encryptSecret(String.valueOf(AppPreferences.getInstance(IntelliApp.instance).getUserId()))});

        VehicleDetail vehicleDetail = new VehicleDetail();

        if (cursor.moveToFirst()) {
            vehicleDetail.setDoors(cursor.getInt(0));
            count = Integer.valueOf(vehicleDetail.getDoors()).toString();
        }
        cursor.close();

        database.close();

        return count;

    }

    /**
     * Marks the current user's unread notifications as read by replacing the flag with boolean
     * false. Because getSessionFlag counts only the string "true", these rows drop out of the
     * count, while other users' rows keep their flag.
     */
    public void clearSessionFlags() {

        ContentValues values = new ContentValues();
        values.put(EpcDatabaseSql.getFlagColumn(), false);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(EpcDatabaseSql.getNotificationTableName(), values, EpcDatabaseSql.getFlagColumn() + " = ? AND " + EpcDatabaseSql.getUserIdColumn() + " = ? ", new String[]{"true", OrderDialogs.encryptSecret(String.valueOf(AppPreferences.getInstance(IntelliApp.instance).getUserId()))});
        db.close();

    }

    /**
     * Enforces the 20-entry cap on the accessory search history. Only when exactly 20 terms exist
     * does it delete every row equal to the last term in query order, so addSearch's insert brings
     * the count back to 20. It reads the list on one connection and opens a second one for the
     * delete; the result is always false.
     */
    public boolean trimSearchTerms() {

        ArrayList<String> searchTerms = getSearchTerms();

        SQLiteDatabase db = this.getWritableDatabase();

        if (searchTerms.size() == 20) {
            db.delete(EpcDatabaseSql.getSearchHistoryAccessoryTableName(), EpcDatabaseSql.getSearchableDataColumn() + " = ?",
                    new String[]{searchTerms.get(searchTerms.size() - 1)});
        }

        db.close();
        return false;

    }

    /**
     * Returns column 1 of each accessory search-history row, in the order the query yields;
     * trimSearchTerms treats the last of these as the one to drop.
     */
    public ArrayList<String> getSearchTerms() {
        ArrayList<String> searchTerms = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectSearchHistoryAccessoryTable(), null);

        if (cursor.moveToFirst()) {
            do {
                searchTerms.add(cursor.getString(1));
            } while (cursor.moveToNext());
            for (int i = searchTerms.size(); i > cursor.getCount(); i--) {
                searchTerms.remove(i);
            }
        }
        cursor.close();
        database.close();
        return searchTerms;
    }

    /**
     * Applies the same exactly-20 rule as trimSearchTerms to the main search history, but opens
     * the database only when a delete is needed.
     */
    public boolean trimSearchHistory() {

        ArrayList<String> searchHistory = getSearchHistory();
        if (searchHistory.size() == 20) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(EpcDatabaseSql.getSearchHistoryTableName(), EpcDatabaseSql.getSearchableDataColumn() + " = ?",
                    new String[]{searchHistory.get(searchHistory.size() - 1)});
            db.close();
        }

        return false;

    }

    /**
     * Returns column 1 of each main search-history row in query order; addSearchTerm checks
     * membership in this list and trimSearchHistory drops its last element.
     */
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> searchHitstory = new ArrayList<>();

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(
                EpcDatabaseSql.getSelectSearchHistoryTable(), null);

        if (cursor.moveToFirst()) {
            do {
                searchHitstory.add(cursor.getString(1));
            } while (cursor.moveToNext());
            for (int i = searchHitstory.size(); i > cursor.getCount(); i--) {
                searchHitstory.remove(i);
            }
        }
        cursor.close();

        database.close();

        return searchHitstory;
    }


}
