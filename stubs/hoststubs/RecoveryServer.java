package hoststubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the password-recovery server that LoginActivity posts to (form fields AppType,
 * Email, Pass, PassType). It sends no mail: it appends the mail it would send (to, and the
 * credential of the given type) to a file and answers "Successfully", as the app expects.
 * Run: java stubs/hoststubs/RecoveryServer.java [port] [mail file]; the app reaches it when the
 * system property recovery.url is http://127.0.0.1:[port]/.
 */
public class RecoveryServer {
	public static HttpServer Start(int port, File mails) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] field = pair.split("=", 2);
				if (field.length == 2)
					form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
			}
			try (Writer writer = new FileWriter(mails, true)) {
				writer.write("To: " + form.get("Email") + "\nSubject: your " + form.get("AppType") + " "
						+ form.get("PassType") + "\n\nYour " + form.get("PassType") + " is: " + form.get("Pass") + "\n\n");
			}
			byte[] answer = "Successfully".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File mails = new File(args.length > 1 ? args[1] : "recovery-mails.txt");
		Start(port, mails);
		System.out.println("Recovery server on http://127.0.0.1:" + port + "/, mails to " + mails.getAbsolutePath());
	}
}
