// Stand-in for Google Play services' ConnectionResult (renamed; not served): why a ServicesClient
// could not connect.
package unnamed;

public class ConnectionStatus {

    public final int errorCode;
    public final String message;

    public ConnectionStatus(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionStatus{errorCode=" + errorCode + ", message=" + message + "}";
    }
}
