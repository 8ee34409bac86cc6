/*
 * handle accepts a request only if the SOAPAction header, with quotes removed, ends in
 * /UploadFeedback and the XML holds exactly one UploadFeedback element. It then saves the first
 * input element's text to a file named by the last path part of filename, so "a/b.txt" becomes
 * b.txt. Any exception becomes a 500 soap:Client Fault.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the maker's feedback web service (a SOAP 1.1 .asmx service, not reachable here).
 * It answers UploadFeedback(input, filename) on 127.0.0.1: it stores the input under the given file
 * name in a folder and answers an UploadFeedbackResponse whose result is OK; anything else gets a
 * SOAP Fault. stubs/hosts points the app's host name at this machine.
 * Start: java -cp target/classes standin.FeedbackService [port] [folder]  (defaults 80, target/feedback)
 */
public class FeedbackService implements HttpHandler
{

	static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";

	final File folder;

	public FeedbackService(File folder)
	{
		this.folder = folder;
	}

	public static HttpServer start(int port, File folder) throws IOException
	{
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new FeedbackService(folder));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80, new File(args.length > 1 ? args[1] : "target/feedback"));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String body;
		int status = 200;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !action.replace("\"", "").endsWith("/UploadFeedback")
					|| request.getElementsByTagNameNS("*", "UploadFeedback").getLength() != 1)
			{
				throw new IllegalArgumentException("unknown operation " + action);
			}
			String input = text(request, "input");
			String fileName = new File(text(request, "filename")).getName();
			OutputStream out = new FileOutputStream(new File(folder, fileName));
			out.write(input.getBytes("UTF-8"));
			out.close();
			body = "<UploadFeedbackResponse xmlns=\"http://vendor.example/\"><UploadFeedbackResult>OK</UploadFeedbackResult></UploadFeedbackResponse>";
		}
		catch (Exception e)
		{
			status = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] response = String.format(ENVELOPE, body).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, response.length);
		exchange.getResponseBody().write(response);
		exchange.close();
	}

	static String text(Document document, String name)
	{
		NodeList nodes = document.getElementsByTagNameNS("*", name);
		if (nodes.getLength() == 0)
		{
			throw new IllegalArgumentException("missing " + name);
		}
		return nodes.item(0).getTextContent();
	}

	static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
