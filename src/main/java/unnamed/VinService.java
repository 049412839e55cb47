/*
 * Calls three remote operations on one endpoint and returns each raw response string, with helpers
 * that parse XML text and read an element's text. Each call builds a request with named
 * parameters, wraps it in an envelope, sends it through the transport and reads the transport's
 * response field. Any exception is swallowed, and the method then returns null.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VinService {
	
	/**
	 * Set once when the class loads, from the intelli.vinUrl system property if it is present and
	 * a local default otherwise. The field is public and non-final, and each call reads it when it
	 * creates its transport.
	 */
	public static String endpoint = System.getProperty("intelli.vinUrl", "http://127.0.0.1:8080/Service/VinService.asmx");
	
	/**
	 * Sends base as VariantId and sbom as LngId, and returns the transport's response, or null if
	 * anything throws.
	 */
	public String fetchAggregate(String base, String sbom) {
		
		String aggLevel = null;
		
		try {
			
			String namespace ="http://tempuri.org/";
			SoapRequest request = new SoapRequest(namespace, "VinSearchAggregate");
			request.addParam("VariantId", base);
			request.addParam("LngId", sbom);
			
			SoapEnvelope envelope = new SoapEnvelope(110);
			envelope.dotNet = true;
			envelope.setRequest(request);
			request.addParam("VinSearchAggregate", 0);
			envelope.body = request;
			HttpSoapTransport transport = new HttpSoapTransport(endpoint);  
			transport.debug = true;
			transport.call(namespace + "VinSearchAggregate", envelope);
			aggLevel = transport.response;
		}
		catch (ClientProtocolException e) {
		}
		catch (Exception e) {
		}
		
		return aggLevel;
	}
	
	/**
	 * Only the first descendant with this tag anywhere under parent is used; when there is none,
	 * item(0) is null and the result is empty text.
	 */
	public String getElementText(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		Node textNode = list.item(0);
		return getNodeText(textNode);
	}
	
	/**
	 * Returns the value of the first direct text child, skipping elements and CDATA sections.
	 * Returns empty text when elem is null or has no text child.
	 */
	public final String getNodeText(Node elem) {
		String value = "";
		if (elem != null) {
			if (elem.hasChildNodes()) {
				Node childNode = elem.getFirstChild();
				while (childNode != null) {
					if (childNode.getNodeType() == Node.TEXT_NODE) {
						return childNode.getNodeValue();
					}
					childNode = childNode.getNextSibling();
				}
			}
		}
		return value;
	}
	
	public Document parseXml(String xml) {
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects any DOCTYPE declaration; a parser that lacks this feature throws here and
			// then parses without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		DocumentBuilder db;
		try {
			db = factory.newDocumentBuilder();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xml));
			// Parse failures are logged and leave document null, so callers must check the result.
			document = db.parse(inStream);
		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
		}
		catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		}
		return document;
	}
	
	/**
	 * Needs at least four values, sent in order as UserId, VinNo, EngineNo and countryid; with
	 * fewer, the array access throws, the exception is caught and the result is null.
	 */
	public String searchVin(String... params) 
	{
		String result = null;
		
		try {
			
			String namespace ="http://tempuri.org/";
			SoapRequest request = new SoapRequest(namespace, "VinSearch");
			request.addParam("UserId", params[0]);
			request.addParam("VinNo", params[1]);
			request.addParam("EngineNo", params[2]);
			request.addParam("countryid", params[3]);
			
			SoapEnvelope envelope = new SoapEnvelope(110);
			envelope.dotNet = true;
			envelope.setRequest(request);
			request.addParam("VinSearch", 0);
			envelope.body = request;
			HttpSoapTransport transport = new HttpSoapTransport(endpoint);  
			transport.debug = true;
			transport.call(namespace + "VinSearch", envelope);
			
			result = transport.response;
		}
		catch (ClientProtocolException e) {
		}
		catch (Exception e) {
		}
		
		return result;
	}
	
	public String searchAssembly(String... params) 
	{
		String result = null;
		
		// StartDate is today's date as a day, a short English month name and a four-digit year,
		// with the US locale fixed so month names don't follow the device language.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",
				Locale.US);
		
		try {
			
			String namespace ="http://tempuri.org/";
			SoapRequest request = new SoapRequest(namespace, "VinSearchAssembly");
			
			// params[0] goes to SBOMID, [2] to ModelID, [3] to AggregateID and [4] to LngId, so at
			// least five values are needed.
			request.addParam("AggregateID", params[3]);
			request.addParam("StartDate", dateFormat.format(new Date()));
			request.addParam("ModelID", params[2]);
			request.addParam("SBOMID", params[0]);			
			request.addParam("LngId", params[4]);
			SoapEnvelope envelope = new SoapEnvelope(110);
			envelope.dotNet = true;
			envelope.setRequest(request);
			request.addParam("VinSearchAssembly", 0);
			envelope.body = request;
			HttpSoapTransport transport = new HttpSoapTransport(endpoint);  
			transport.debug = true;
			transport.call(namespace + "VinSearchAssembly", envelope);
			
			result = transport.response;
		}
		catch (ClientProtocolException e) {
		}
		catch (Exception e) {
		}
		
		return result;
	}
	
}
