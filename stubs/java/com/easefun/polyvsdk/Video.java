// Stand-in for the Polyv SDK's Video: one video of the video cloud. Written from this project's
// callers; keeps only the video's vid and title.
package com.easefun.polyvsdk;

import org.json.JSONObject;

public class Video {
	private final String vid;
	private final String title;

	Video(String vid, String title) {
		this.vid = vid;
		this.title = title;
	}

	/** A video from the cloud's JSON: its "vid" and "title" fields ("" when absent). */
	public static Video fromJSONObject(JSONObject json) {
		return new Video(json.optString("vid"), json.optString("title"));
	}

	public String getVid() {
		return vid;
	}

	public String getTitle() {
		return title;
	}
}
