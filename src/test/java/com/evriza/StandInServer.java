package com.evriza;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts and stops the stand-in web service (stubs/server) for the tests and the start command. */
public class StandInServer {
	public static final int PORT = 8099;
	private static Process proc;

	public static synchronized void start() throws Exception {
		if (proc != null && proc.isAlive()) return;
		proc = new ProcessBuilder("node", "stubs/server/server.js", String.valueOf(PORT))
				.directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("stand-in server did not start");
	}

	public static synchronized void stop() throws Exception {
		if (proc != null) {
			proc.destroy();
			proc.waitFor();
			proc = null;
		}
	}
}
