/*
 * Runs one Resin process for all HTTP tests and gives them a small HTTP client. start launches
 * start.sh once, sends its output to target/resin-test.log and polls the monitor page until it
 * answers. request sends a GET or a form POST without following redirects and returns the status,
 * Location and body. readAll and appears let tests wait for lines the server writes to its output
 * files.
 */
package com.fennelin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Starts Resin once for all HTTP tests, the way the README does (./start.sh), and stops it when the
 * test JVM ends.
 */
public class ResinServer {
	public static final String BASE = "http://127.0.0.1:8080";
	private static Process process;

	public static class Answer {
		public int status;
		public String location;
		public String body;
	}

	/**
	 * Once the process exists, a repeat call returns at once, so every test class can call this
	 * from its own setup.
	 */
	public static synchronized void start() throws Exception {
		if (process != null) {
			return;
		}
		process = new ProcessBuilder("bash", "start.sh").redirectErrorStream(true)
				.redirectOutput(new File("target/resin-test.log")).start();
		// The hook stops Resin when the test JVM ends and waits for it to exit.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				// ending anyway
			}
		}));
		// Polls every 500 ms for up to 120 s. A refused connection throws IOException and means
		// the server is not ready yet, while a process that has ended fails at once.
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			if (!process.isAlive()) {
				throw new IllegalStateException("Resin ended; see target/resin-test.log");
			}
			try {
				get("/test/monitor.jsp");
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(500);
			}
		}
		throw new IllegalStateException("Resin did not answer; see target/resin-test.log");
	}

	public static String q(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	public static Answer get(String path, String... headers) throws Exception {
		return request("GET", path, null, headers);
	}

	public static Answer post(String path, String form) throws Exception {
		return request("POST", path, form);
	}

	private static Answer request(String method, String path, String form, String... headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		// Redirects are not followed, so tests can assert the 302 status and the Location header
		// themselves.
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod(method);
		// Headers come as name, value pairs; a trailing name with no value is ignored.
		for (int i = 0; i + 1 < headers.length; i += 2) {
			conn.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		Answer a = new Answer();
		a.status = conn.getResponseCode();
		a.location = conn.getHeaderField("Location");
		// For status 400 and above the body is on the error stream, which may be null, hence the
		// check below.
		InputStream in = a.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		a.body = body.toString("UTF-8");
		return a;
	}

	/** The text of every file in dir whose name starts with prefix. */
	public static String readAll(String dir, String prefix) throws Exception {
		StringBuilder sb = new StringBuilder();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(prefix)) {
					sb.append(new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				}
			}
		}
		return sb.toString();
	}

	/** Waits up to 10 s for text to appear in the files. */
	public static boolean appears(String dir, String prefix, String text) throws Exception {
		// 100 tries 100 ms apart give the 10 s limit.
		for (int i = 0; i < 100; i++) {
			if (readAll(dir, prefix).contains(text)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

}
