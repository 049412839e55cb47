// Stand-in for ksoap2's SoapSerializationEnvelope (not served): wraps one SoapRequest in a SOAP 1.1
// envelope. version 110 is SOAP 1.1; dotNet writes the parameters unqualified under the method
// element's default namespace, as .NET services expect.
package unnamed;

public class SoapEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public boolean dotNet;
    public SoapRequest body;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setRequest(SoapRequest request) {
        body = request;
    }

    /** The envelope as XML text. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">")
                .append("<soap:Body>");
        if (body != null) {
            xml.append('<').append(body.method).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
            for (String[] p : body.params) {
                if (p[1] == null) {
                    xml.append('<').append(p[0]).append(" xsi:nil=\"true\"/>");
                } else {
                    xml.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
                }
            }
            xml.append("</").append(body.method).append('>');
        }
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
