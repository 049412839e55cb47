/*
 * Stores and reads the app's user, dealer, currency, rights and flag values in one private
 * SharedPreferences file, writing through a single Editor obtained at construction. Most string
 * values pass through OrderDialogs.encryptSecret on write and OrderDialogs.decryptSecret on read,
 * while names, the rights module, dates and a few other values are stored as given. Most setters
 * call commit right after their puts, which writes to disk synchronously. Callers either share one
 * lazily built instance through getInstance or construct their own, as the list adapters do, and
 * every instance works on the same named file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class AppPreferences {
    /**
     * Every getter reads from this object, while writes go through editor, which was obtained from
     * it once in the constructor.
     */
    SharedPreferences prefs;
    /**
     * One Editor is reused by every setter of this instance, and puts stay pending in it until the
     * next commit on this instance.
     */
    SharedPreferences.Editor editor;
    /**
     * Private mode keeps the file readable only by this app.
     */
    int mode = Context.MODE_PRIVATE;
    Context context;
    /**
     * Set once by getInstance with an unsynchronized null check, so first use is expected on a
     * single thread.
     */
    static AppPreferences instance;
    /**
     * Static, so each constructor call, including those made by the adapters, replaces it with a
     * fresh empty list shared by all instances.
     */
    private static ArrayList<Integer> cachedIds;

    public AppPreferences(Context context) {
        this.context = context;
        // Every instance opens the same named file, so a value committed by one instance is seen
        // by any other.
        prefs = this.context.getSharedPreferences("IntelliPref", mode);

        editor = prefs.edit();

        cachedIds = new ArrayList<Integer>();
    }

    public static AppPreferences getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance, which keeps the
        // context it was built with.
        if (instance == null) instance = new AppPreferences(context);
        return instance;
    }

    public void saveCredentials(String user, String password) {
        // Any exception from encryptSecret or commit is printed and swallowed, so the caller gets
        // no failure signal.
        try {

            editor.putString("UserName", OrderDialogs.encryptSecret(user));
            editor.putString("password", OrderDialogs.encryptSecret(password));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCredentials() {
        // Joins user and password with a slash, so stored "u1" and "p1" come back as "u1/p1".
        return OrderDialogs.decryptSecret(prefs.getString("UserName", "")) + "/" + OrderDialogs.decryptSecret(prefs.getString("password", ""));
    }

    public void setSecondaryValue(String name) {
        // Stored under the key "0"; the adapters read it back as the order type they pass to
        // addOrderIllustrationData.
        editor.putString("0", OrderDialogs.encryptSecret(name));
        editor.commit();
    }

    public String getSecondaryValue() {
        return OrderDialogs.decryptSecret(prefs.getString("0", ""));
    }

    public boolean isAuthorized() {
        return prefs.getBoolean("isautho", false);
    }

    public void setAuthorized(boolean isauthorized) {
        editor.putBoolean("isautho", isauthorized);
        editor.commit();
    }

    public boolean isBooleanFlag() {
        return prefs.getBoolean("isboolean", false);
    }

    public void setBooleanFlag(boolean isboolean) {
        editor.putBoolean("isboolean", isboolean);
        editor.commit();
    }

    /*License Date*/
    public String getLicenseDate() {
        // The default for an unset key is null here, unlike most getters, and that null is handed
        // to decryptSecret.
        return OrderDialogs.decryptSecret(prefs.getString("licensedate", null));
    }

    public void setLicenseDate(String date) {
        editor.putString("licensedate", OrderDialogs.encryptSecret(date));
        editor.commit();
    }

    public boolean isIndicatorShowAcc() {
        return prefs.getBoolean("IsIndicaterShowAcc", false);
    }

    public void setIndicatorShowHot(Boolean check) {

        this.editor.putBoolean("IsIndicaterShowHot", check);
        this.editor.commit();
    }

    public void setIndicatorShow(Boolean check) {

        this.editor.putBoolean("IsIndicaterShow", check);
        this.editor.commit();
    }

    public void setIndicatorShowAcc(Boolean check) {

        this.editor.putBoolean("IsIndicaterShowAcc", check);
        this.editor.commit();
    }

    public String getDealerCode() {
        return OrderDialogs.decryptSecret(prefs.getString("dealer_code", ""));
    }

    public void setDealerCode(String name) {
        editor.putString("dealer_code", OrderDialogs.encryptSecret(name));
        editor.commit();
    }

    public void setDealerName(String name) {
        editor.putString("dealer_name", OrderDialogs.encryptSecret(name));
        editor.commit();
    }

    public void setUselessData(String data) {
        // Stored as given, without encryptSecret.
        editor.putString("useless_data", data);
        editor.commit();
    }

    public void clearKeepUselessData() {
        // Read before the clear because the clear removes it.
        String data = prefs.getString("useless_data", "");
        // Editor.commit applies clear before any put made in the same edit, whatever the call
        // order, so the put below survives and only useless_data remains.
        editor.clear();
        editor.putString("useless_data", data);
        editor.commit();
    }

    public String getUselessData() {
        return prefs.getString("useless_data", null);
    }

    public String getDealerName() {
        return OrderDialogs.decryptSecret(prefs.getString("dealer_name", ""));
    }

    public String getRightModuleDate() {
        // Returns null when no date was ever stored.
        return prefs.getString("rightmoduleDate", null);
    }

    public void setRightModuleDate(String date) {
        editor.putString("rightmoduleDate", date);
        editor.commit();
    }

    public void setRightsModule(String data) {
        // Stored raw; the list adapters split it on "#" and read fields 4 and 6 as ordering and
        // price rights, so it must hold at least seven fields.
        editor.putString("rightsModule", data);
        editor.commit();
    }

    public String getRightsModule() {
        return prefs.getString("rightsModule", null);
    }

    /**
     * First and last name are stored as given; the other five values go through encryptSecret.
     */
    public void saveUser(String UserID, String languageId, String Role,
                         String CountryId, String firstName, String lastName, String dealerCode) {
        editor.putString("UserID", OrderDialogs.encryptSecret(UserID));
        editor.putString("lngid", OrderDialogs.encryptSecret(languageId));
        editor.putString("roleid", OrderDialogs.encryptSecret(Role));
        editor.putString("CountryId", OrderDialogs.encryptSecret(CountryId));
        editor.putString("Fname", firstName);
        editor.putString("Lname", lastName);
        editor.putString("dealerCode", OrderDialogs.encryptSecret(dealerCode));
        editor.commit();
    }

    public String getUserId() {
        return prefs.getString("UserID", "");
    }

    public boolean isIndicatorShowHot() {
        return prefs.getBoolean("IsIndicaterShowHot", false);
    }

    public String getUserInfo() {
        StringBuilder userInfoTag = new StringBuilder();
        // Seven fields joined by "#", in the order user id, role, country, language, first name,
        // last name, dealer code, which differs from saveUser's parameter order: u7, r2, c1, l1,
        // fn, ln, d9 give "u7#r2#c1#l1#fn#ln#d9".
        userInfoTag.append(OrderDialogs.decryptSecret(prefs.getString("UserID", ""))).append("#")
                .append(OrderDialogs.decryptSecret(prefs.getString("roleid", ""))).append("#")
                .append(OrderDialogs.decryptSecret(prefs.getString("CountryId", ""))).append("#")
                .append(OrderDialogs.decryptSecret(prefs.getString("lngid", ""))).append("#")
                .append(prefs.getString("Fname", "")).append("#")
                .append(prefs.getString("Lname", "")).append("#")
                .append(OrderDialogs.decryptSecret(prefs.getString("dealerCode", "")));
        return userInfoTag.toString();
    }

    /*CatCurrency*/
    public void saveCurrency(String Currency, String CId) {
        editor.putString("CId", OrderDialogs.encryptSecret(CId));
        editor.putString("Currency", OrderDialogs.encryptSecret(Currency));
        editor.commit();
    }

    public String getCurrencyInfo() {
        // CId comes first, then "&&", then Currency, so "5" and "USD" give "5&&USD".
        return OrderDialogs.decryptSecret(prefs.getString("CId", "")) + "&&" + OrderDialogs.decryptSecret(prefs.getString("Currency", ""));
    }

    public String getCId() {
        return OrderDialogs.decryptSecret(prefs.getString("CId", ""));
    }

    public void setCurrencyId(int cId) {
        // An int key kept apart from the encrypted string CId; getCurrencyId returns 0 when it was
        // never set.
        editor.putInt("CurrencyID", cId);
        editor.commit();
    }

    public int getCurrencyId() {
        return prefs.getInt("CurrencyID", 0);
    }


    /*CatCurrency END*/

    public String getEmail() {
        return OrderDialogs.decryptSecret(prefs.getString("Email", ""));
    }


    public void setAppUpgradeTime(String name) {
        editor.putString("app_upgrade_time", name);
        editor.commit();
    }


    public boolean isUserHint() {
        return prefs.getBoolean("isUserHint", false);
    }

    public void setUserHint(boolean check) {
        editor.putBoolean("isUserHint", check);
        editor.commit();
    }

    public void setAllReady(String name) {
        editor.putString("Is_Allready", name);
        editor.commit();
    }

    public void setNotificationState(int value) {
        editor.putInt("notificationState", value);
        editor.commit();
    }

    public int getNotificationState() {
        // Returns 0 when no state was ever stored.
        return prefs.getInt("notificationState", 0);
    }

    public String getFirstTimeNotificationStatus() {
        return prefs.getString("first_time_notification_enabled_status", "");
    }

    public void setFirstTimeNotificationStatus(String status) {
        editor.putString("first_time_notification_enabled_status", status);
    }

    public void saveFcmToken(String regId, int thisVersion) {
        // Token and app version go out in one commit, so both are written together.
        editor.putString("fcmId", OrderDialogs.encryptSecret(regId));
        editor.putInt("appVersion", thisVersion);
        editor.commit();
    }

    public int getAppVersion() {
        return prefs.getInt("appVersion", 0);
    }

    public String getFcmId() {
        return OrderDialogs.decryptSecret(prefs.getString("fcmId", ""));
    }


}
