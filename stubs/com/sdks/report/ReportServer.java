package com.sdks.report;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the charge report server: an HTTP server on 127.0.0.1, at the port and path of the
 * given report URL, that keeps the body of each report it receives.
 */
public class ReportServer {
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer sServer;

	public static synchronized void start(String url) throws IOException {
		if (sServer != null) return;
		URI uri = URI.create(url);
		sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		sServer.createContext(uri.getPath(), exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		sServer.start();
	}
}
