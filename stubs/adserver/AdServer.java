// Stand-in for the ad and statistics server that Ad and Statistics name (adstats.example), which
// can't be had here. It listens for HTTP on one port and HTTPS on another, with the key of the
// javax.net.ssl.keyStore property. GET /banners/get/<appId> over HTTPS answers the banners JSON file
// it was given, read at each request (404 when there is no such file, or over plain HTTP);
// POST /statistics/set/<type>/<id>/<appId>?company=<name> answers "success" when <id> is a banner of
// that file and "unknown" when not. Every request it got is kept in requests. By hand:
// java -Djavax.net.ssl.keyStore=<file> -Djavax.net.ssl.keyStorePassword=<password> \
//   stubs/adserver/AdServer.java <port> <https port> <file>
package com.am.adlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class AdServer {
	
	private static final Pattern STATISTICS = Pattern.compile("/statistics/set/\\w+/(\\d+)/.*");
	
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;
	private final HttpsServer tlsServer;
	
	public AdServer(int port, int tlsPort, final Path file) throws IOException, NoSuchAlgorithmException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		tlsServer = HttpsServer.create(new InetSocketAddress(tlsPort), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		final HttpHandler handler = exchange -> {
			final String path = exchange.getRequestURI().toString();
			requests.add(exchange.getRequestMethod() + " " + path);
			byte[] body = "unknown".getBytes();
			int status = 200;
			final Matcher matcher = STATISTICS.matcher(path);
			if (path.startsWith("/banners/get/")) {
				if (exchange instanceof HttpsExchange && Files.exists(file)) {
					body = Files.readAllBytes(file);
				} else {
					status = 404;
				}
			} else if (matcher.matches() && Files.exists(file) && Pattern.compile(
					"\"id\"\\s*:\\s*" + matcher.group(1) + "\\b").matcher(Files.readString(file)).find()) {
				body = "success".getBytes();
			}
			answer(exchange, status, body);
		};
		server.createContext("/", handler);
		tlsServer.createContext("/", handler);
		server.start();
		tlsServer.start();
	}
	
	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
	
	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
	}
	
	public static void main(String[] args) throws Exception {
		new AdServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Paths.get(args[2]));
		System.out.println("Ad server on ports " + args[0] + " and " + args[1] + " (HTTPS) with " + args[2]);
	}
}
