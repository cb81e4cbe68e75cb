/*
 * Stand-in for the app's server (api.appmaker.example and imgs.appmaker.example), which cannot be had here.
 * Start it from the project's root: java stubs/AppServer.java PORT (0 takes a free port; the port is printed).
 * Point the JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT; the library's URLs stay as they are.
 * - service host, /service/getClient.action (GET or POST): the site named by siteId, in the query or the
 *   posted form body, answered from stubs/sites/<siteId>.xml; 404 for an unknown site.
 * - image host: the file under stubs/ that the path names; 404 when there is none.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AppServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", AppServer::handle);
		server.start();
		System.out.println("AppServer listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Path file;
		if (exchange.getRequestHeaders().getFirst("Host").startsWith("api.")) {
			String form = exchange.getRequestURI().getRawQuery() + "&"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			file = path.equals("/service/getClient.action") ? Path.of("stubs/sites", siteId(form) + ".xml") : null;
		} else {
			file = Path.of("stubs", path);
		}
		byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null)
			exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String siteId(String form) {
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals("siteId"))
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
		}
		return null;
	}
}
