// CMS stand-in: the CMS itself can't be had here. A small HTTP server (the JDK's own) on this
// machine serves the app data, images and PDFs from a data folder, and the member service:
// sign-in checks the member file, and a purchase is always refused (unpaid).
// Run alone: java stubs/cms/CmsStub.java [port] [data folder]   (defaults: 8080 stubs/data)
package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class CmsStub {
	public final HttpServer server;
	private final File data;

	public CmsStub(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String json = new String(Files.readAllBytes(new File(CmsStub.this.data, "app.json").toPath()),
						StandardCharsets.UTF_8);
				// Download paths in the data name this server.
				send(exchange, 200, json.replace("$CMS", url()).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(new File(CmsStub.this.data, "files"),
						new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile())
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, new byte[0]);
			}
		});
		server.createContext("/member/login", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = form(exchange);
				String[] member = member(form.get("email"), form.get("password"));
				answer(exchange, member == null ? "{\"status\":\"0\",\"error\":\"Wrong email or password\"}"
						: "{\"status\":\"1\",\"name\":\"" + member[4] + "\",\"credit\":" + member[2]
								+ ",\"use credit\":" + member[3] + "}");
			}
		});
		server.createContext("/member/purchase", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = form(exchange);
				String[] member = member(form.get("email"), form.get("pcode"));
				// Billing is not to be had: every purchase is refused and the credits stay.
				answer(exchange, member == null ? "{\"status\":\"0\",\"error\":\"Unknown member\"}"
						: "{\"status\":\"0\",\"error\":\"Payment refused\",\"credit Remain\":" + member[2] + "}");
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The member file's line for email and password: email, password, credit, used credit, name. */
	private String[] member(String email, String password) throws IOException {
		for (String line : Files.readAllLines(new File(data, "members.tsv").toPath(), StandardCharsets.UTF_8)) {
			String[] member = line.split("\t");
			if (member.length == 5 && member[0].equals(email) && member[1].equals(password))
				return member;
		}
		return null;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2)
				form.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		CmsStub stub = new CmsStub(new File(args.length > 1 ? args[1] : "stubs/data"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("CMS stand-in at " + stub.url());
	}
}
