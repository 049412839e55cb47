package unnamed;

/** What a request hands back to its listener: the raw reply text, or the error and its message. */
public class ApiResponse {
	private final String data;
	private final boolean error;
	private final String message;

	public ApiResponse(String data, boolean error, String message) {
		this.data = data;
		this.error = error;
		this.message = message;
	}

	public boolean hasError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
