// Stand-in for the SOAP request object VinService builds (ksoap2's SoapObject shape, which no Maven
// repository here serves): a method name in a namespace and its parameters in the order added.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SoapRequest {

    final String namespace;
    final String method;
    final List<String[]> params = new ArrayList<>();

    public SoapRequest(String namespace, String method) {
        this.namespace = namespace;
        this.method = method;
    }

    public SoapRequest addParam(String name, Object value) {
        params.add(new String[]{name, value == null ? null : String.valueOf(value)});
        return this;
    }
}
