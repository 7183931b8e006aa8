// Stand-in for the Polyv SDK's ACache: a small file cache in one folder. Written from this
// project's callers (SDKUtil.loadVideoJson); only get, put(JSONObject, seconds) and
// getAsJSONObject. Each key is one file: first line the expiry time (ms), then the JSON text.
package com.easefun.polyvsdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/** A cache kept in dir; the folder is created if missing. */
	public static ACache get(File dir) {
		dir.mkdirs();
		return new ACache(dir);
	}

	/** Stores value under key for saveTimeSeconds seconds from now. */
	public void put(String key, JSONObject value, int saveTimeSeconds) {
		long expiry = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		Writer w = null;
		try {
			w = new OutputStreamWriter(new FileOutputStream(fileFor(key)), "UTF-8");
			w.write(expiry + "\n" + value.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(w);
		}
	}

	/** The stored value, or null when the key is missing, unreadable or its time is past. */
	public JSONObject getAsJSONObject(String key) {
		File file = fileFor(key);
		if (!file.isFile()) return null;
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			long expiry = Long.parseLong(r.readLine().trim());
			if (System.currentTimeMillis() >= expiry) {
				close(r);
				r = null;
				file.delete();
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (String line; (line = r.readLine()) != null;) sb.append(line).append('\n');
			return new JSONObject(sb.toString());
		} catch (IOException | RuntimeException | JSONException e) {
			return null;
		} finally {
			close(r);
		}
	}

	private File fileFor(String key) {
		try {
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
