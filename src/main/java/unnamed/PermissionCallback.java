package unnamed;

public interface PermissionCallback {
	void onGranted();

	void onDenied();

	/** Denied with "never ask again". */
	void onRationale();
}
