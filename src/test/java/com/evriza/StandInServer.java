/*
 * Launches two node scripts as child processes, the web service on 8099 and the video cloud on 80,
 * and keeps them in static fields. start launches only the one that is not running, so calling it
 * again is harmless. stop ends both and clears the fields. launch returns only once the port
 * accepts a TCP connection. It polls for up to 10 seconds, with a 200 ms connect timeout and 50 ms
 * pauses, and throws if the port never opens.
 */
package com.evriza;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts and stops the stand-in web service (stubs/server) and the video cloud's stand-in
 * (stubs/cloud, port 80) for the tests and the start command.
 */
public class StandInServer {
	public static final int PORT = 8099;
	public static final int CLOUD_PORT = 80;
	private static Process proc, cloud;

	public static synchronized void start() throws Exception {
		if (proc == null || !proc.isAlive()) proc = launch("stubs/server/server.js", PORT);
		if (cloud == null || !cloud.isAlive()) cloud = launch("stubs/cloud/cloud.js", CLOUD_PORT);
	}

	private static Process launch(String script, int port) throws Exception {
		// Runs from the working directory so the relative script paths resolve; all output is
		// discarded.
		Process p = new ProcessBuilder("node", script, String.valueOf(port))
				.directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", port), 200);
				return p;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException(script + " did not start on port " + port);
	}

	public static synchronized void stop() throws Exception {
		for (Process p : new Process[] { proc, cloud }) {
			if (p != null) {
				p.destroy();
				// Waits for each process to exit before returning.
				p.waitFor();
			}
		}
		proc = cloud = null;
	}
}
