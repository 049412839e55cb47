package unnamed;

/** The signed-in user's session values, shared by the screens. */
public class AppSession {
	private static final AppSession instance = new AppSession();

	/** The currency symbol prices are shown with. */
	public String currency = "";
	/** "true" lets the part lists show prices (the rights' price flag must allow them too). */
	public String region = "true";
	/** The country whose prices and stock apply (sent as cid). */
	public Integer countryId = 0;
	/** The module rights, "#"-joined. */
	public String rights;
	public int loginState;
	public String userType;
	public String userId;
	public Integer roleId;
	public String imei;
	public String activeStatus;

	public static AppSession getInstance() {
		return instance;
	}
}
