package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the X-Tag unit at the far end of the Bluetooth serial link (a device, so a plain
 * stand-in). It holds the devices on its bus and their registers and answers the app's text
 * lines, all fields hex: "3 ff 1 0 0" lists the bus as "P <id> <type> <model>" lines ended by
 * "P 0 0 0"; "2 <obj> <reg> <default> <id>" answers "5 <obj> <reg> <stored value, else
 * default>"; "1 <obj> <reg> <data> <id>" stores and answers "5 <obj> <reg> <data>"; other bus
 * commands are only logged. Every line received is kept in {@link #received()}.
 */
public class XtagDevice {

	private final List<long[]> bus = new ArrayList<long[]>();
	private final Map<String, Long> registers = new HashMap<String, Long>();
	private final List<String> received = new ArrayList<String>();
	private volatile boolean linked = false;
	private String ignoredUntil = null;
	private int ignoredTimes = 0;

	public synchronized XtagDevice addDevice(long id, int type, int model) {
		bus.add(new long[] { id, type, model });
		return this;
	}

	public synchronized XtagDevice setRegister(long id, int object, int register, long value) {
		registers.put(key(id, object, register), value);
		return this;
	}

	public synchronized Long getRegister(long id, int object, int register) {
		return registers.get(key(id, object, register));
	}

	public synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	/**
	 * The unit logs but answers no line, as a unit out of reach, until it has received line the
	 * given number of times.
	 */
	public synchronized void ignoreUntil(String line, int times) {
		ignoredUntil = line;
		ignoredTimes = times;
	}

	/**
	 * Serves the link on a thread of its own: fromApp carries the app's lines, toApp the answers.
	 */
	public void serve(final InputStream fromApp, final OutputStream toApp) {
		linked = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder line = new StringBuilder();
				try {
					while (linked) {
						// the app never flushes, so a blocking read would lag: poll instead
						if (fromApp.available() == 0) {
							Thread.sleep(2);
							continue;
						}
						int c = fromApp.read();
						if (c == '\n') {
							String answer = answer(line.toString().trim());
							line.setLength(0);
							if (answer != null) {
								toApp.write(answer.getBytes(StandardCharsets.UTF_8));
								toApp.flush();
								// a line takes time on the serial link
								Thread.sleep(20);
							}
						} else if (c >= 0) {
							line.append((char) c);
						}
					}
				} catch (IOException | InterruptedException e) {
					linked = false;
				}
			}
		}, "xtag-unit");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Drops the link: the serving thread ends, so the app's next read fails as on a real socket.
	 */
	public void dropLink() {
		linked = false;
	}

	synchronized String answer(String line) {
		received.add(line);
		if (ignoredTimes > 0) {
			if (line.equals(ignoredUntil)) {
				ignoredTimes--;
			}
			return null;
		}
		String[] parts = line.split(" ");
		if (parts.length < 5) {
			return null;
		}
		int address = Integer.parseInt(parts[0], 16);
		int object = Integer.parseInt(parts[1], 16);
		int register = Integer.parseInt(parts[2], 16);
		long data = Long.parseLong(parts[3], 16);
		long id = Long.parseLong(parts[4], 16);
		if (address == 3 && object == 0xff && register == 1) {
			StringBuilder list = new StringBuilder();
			for (long[] device : bus) {
				list.append("P ").append(hex(device[0])).append(' ').append(hex(device[1])).append(' ')
						.append(hex(device[2])).append('\n');
			}
			return list.append("P 0 0 0\n").toString();
		} else if (address == 2) {
			Long stored = registers.get(key(id, object, register));
			return reply(object, register, stored != null ? stored : data);
		} else if (address == 1) {
			registers.put(key(id, object, register), data);
			return reply(object, register, data);
		}
		return null;
	}

	private static String reply(int object, int register, long value) {
		return "5 " + hex(object) + " " + hex(register) + " " + hex(value) + "\n";
	}

	private static String key(long id, int object, int register) {
		return hex(id) + ":" + hex(object) + ":" + hex(register);
	}

	private static String hex(long value) {
		return Long.toHexString(value);
	}
}
