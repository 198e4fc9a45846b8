// Stand-in for the ad and statistics server that Ad and Statistics name (adstats.example), which
// can't be had here. GET /banners/get/<appId> answers the banners JSON file it was given, read at
// each request (404 when there is no such file); POST /statistics/set/<type>/<id>/<appId>?company=<name>
// answers "success" when <id> is a banner of that file and "unknown" when not. Every request it got
// is kept in requests. By hand: java stubs/adserver/AdServer.java <port> <file>
package com.am.adlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	
	private static final Pattern STATISTICS = Pattern.compile("/statistics/set/\\w+/(\\d+)/.*");
	
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;
	
	public AdServer(int port, final Path file) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			final String path = exchange.getRequestURI().toString();
			requests.add(exchange.getRequestMethod() + " " + path);
			byte[] body = "unknown".getBytes();
			int status = 200;
			final Matcher matcher = STATISTICS.matcher(path);
			if (path.startsWith("/banners/get/")) {
				if (Files.exists(file)) {
					body = Files.readAllBytes(file);
				} else {
					status = 404;
				}
			} else if (matcher.matches() && Files.exists(file) && Pattern.compile(
					"\"id\"\\s*:\\s*" + matcher.group(1) + "\\b").matcher(Files.readString(file)).find()) {
				body = "success".getBytes();
			}
			answer(exchange, status, body);
		});
		server.start();
	}
	
	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
	
	public void stop() {
		server.stop(0);
	}
	
	public static void main(String[] args) throws IOException {
		new AdServer(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Ad server on port " + args[0] + " with " + args[1]);
	}
}
