/*
 * Receives an ApiResponse together with the request code the caller used to tell its requests
 * apart.
 */
package unnamed;

public interface ResponseListener {
	void onResponse(ApiResponse response, int requestCode);
}
