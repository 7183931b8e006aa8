// Stand-in for the Polyv SDK's PolyvSDKClient (the video cloud's client). Written from this
// project's callers; getVideoList is a plain local stand-in: it lists the *.mp4 files of the
// download folder instead of asking the cloud.
package com.easefun.polyvsdk;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class PolyvSDKClient {
	private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

	private PolyvSDKClient() {
	}

	public static PolyvSDKClient getInstance() {
		return INSTANCE;
	}

	/** Folder of downloaded videos (vid + ".mp4"); created on demand. */
	public File getDownloadDir() {
		return folder("polyvsdk-download");
	}

	/** Folder for ACache; created on demand. */
	public File getCacheDir() {
		return folder("polyvsdk-cache");
	}

	/** No account is configured in this stand-in. */
	public String getUserId() {
		return "";
	}

	/** Page (1-based) of size videos: the download folder's *.mp4 files, sorted by name. */
	public ArrayList<Video> getVideoList(int page, int size) {
		ArrayList<Video> videos = new ArrayList<Video>();
		String[] names = getDownloadDir().list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".mp4") && new File(dir, name).isFile();
			}
		});
		if (names == null || page < 1 || size < 1) return videos;
		Arrays.sort(names);
		long from = (long) (page - 1) * size;
		for (long i = from; i < names.length && i < from + size; i++) {
			String vid = names[(int) i].substring(0, names[(int) i].length() - ".mp4".length());
			videos.add(new Video(vid, vid));
		}
		return videos;
	}

	private static File folder(String name) {
		File dir = new File(System.getProperty("java.io.tmpdir"), name);
		dir.mkdirs();
		return dir;
	}
}
