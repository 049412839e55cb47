package unnamed;

/**
 * The service roots the app talks to. A setting whose default is this machine; the tests and the
 * start point it at the stub server.
 */
public class ApiConfig {
	public static String baseUrl = System.getProperty("intelli.baseUrl", "http://127.0.0.1:8080/Service/");
	public static String brand = "DEMO";
}
