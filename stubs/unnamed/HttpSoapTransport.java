// Stand-in for ksoap2's HttpTransportSE (not served): POSTs the envelope to the service URL with the
// SOAPAction header and keeps the raw reply XML in `response`. A failed exchange throws IOException.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike ksoap2's HttpTransportSE, the reply is never parsed back into the envelope: its raw text
 * is kept in response, and debug is never read.
 */
public class HttpSoapTransport {

    final String url;
    public boolean debug;
    public String response;

    public HttpSoapTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    reply.write(buffer, 0, n);
                in.close();
            }
            response = reply.toString("UTF-8");
            if (status >= 400)
                throw new IOException("SOAP call " + soapAction + " failed: HTTP " + status);
        } finally {
            connection.disconnect();
        }
    }
}
