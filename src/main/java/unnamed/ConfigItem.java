package unnamed;

/** One row of the device licence check (GetAndroidImeiAvailability). */
public class ConfigItem {
	public Integer registeredCount;
	public Integer authStatus;
	public String licenseExpiryDate;
	public int deactivated;
	public String minimumVersion;
	public String updateAvailable;
}
