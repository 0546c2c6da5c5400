package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the remote configuration relay server (a server that commands other machines, so
 * a plain stand-in). It listens on a loopback port and takes one app, one UTF-8 line per message:
 * it prints the device code of the app's "HELLO <code>" and answers "WAITING"; the operator's
 * lines come from a reader (standard input when run as a program): the first one sends
 * "OPERATOR", each is passed to the app as a command for the unit, and each line from the app is
 * printed; the end of the operator's input sends "BYE".
 *
 * Run beside the app: java -cp target/classes standin.RemoteConfigServer [port]
 */
public class RemoteConfigServer {

	private final ServerSocket server;
	private final BufferedReader operator;
	private final PrintStream out;

	public RemoteConfigServer(int port, Reader operator, PrintStream out) throws IOException {
		this.server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		this.operator = new BufferedReader(operator);
		this.out = out;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/**
	 * Serves one app until the operator's input ends or the app goes away.
	 */
	public void run() throws IOException {
		try (Socket app = server.accept()) {
			final BufferedReader fromApp = new BufferedReader(
					new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter toApp = new PrintWriter(new OutputStreamWriter(app.getOutputStream(), StandardCharsets.UTF_8), true);
			String hello = fromApp.readLine();
			if (hello == null || !hello.startsWith("HELLO ")) {
				out.println("not an X-Tag app: " + hello);
				return;
			}
			out.println("device code: " + hello.substring(6));
			toApp.println("WAITING");
			Thread relay = new Thread(() -> {
				try {
					String line;
					while ((line = fromApp.readLine()) != null) {
						out.println("< " + line);
					}
				} catch (IOException e) {
					// the app went away
				}
				out.println("app disconnected");
			});
			relay.start();
			boolean first = true;
			String line;
			while ((line = operator.readLine()) != null && relay.isAlive()) {
				if (first) {
					toApp.println("OPERATOR");
					first = false;
				}
				toApp.println(line);
			}
			toApp.println("BYE");
			try {
				relay.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} finally {
			server.close();
		}
	}

	public static void main(String[] args) throws IOException {
		RemoteConfigServer server = new RemoteConfigServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
		System.out.println("listening on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
