/*
 * Stand-in for the movie feed's server, which can't be had here: serves the files of this folder
 * (movies.xml and the posters that it points at) over HTTP, at the host and port of the feed's
 * address.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class FeedServer
{
	public static HttpServer start(String feedUrl) throws IOException
	{
		URI uri = URI.create(feedUrl);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", exchange -> {
			File file = new File("stubs", new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile())
			{
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			else
			{
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
