/*
 * Checks SDKUtil's helpers under Robolectric. These are the hash format, the XOR encoding of a
 * video file in place and its reversal, copying a missing file, and parsing a video list. It also
 * checks loading video info and video JSON from the cloud server that StandInServer starts. After
 * the first load the video JSON still comes back with that server stopped, read through ACache
 * from PolyvSDKClient's cache folder.
 */
package com.evriza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.Video;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {

	@Test
	public void digestsAreLowercaseHexWithLeadingZeros() {
		// Lowercase hex, 32 characters for MD5 and 40 for SHA-1.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", SDKUtil.MD5("123456"));
		assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", SDKUtil.sha1("123456"));
	}

	@Test
	public void encodedVideoStartsWithHeadAndDecodesToOriginal() throws Exception {
		byte[] original = new byte[3000];
		// Bytes are i * 7 cut to 8 bits; since 7 and 256 share no factor, the first 256 bytes take
		// every value once.
		for (int i = 0; i < original.length; i++) original[i] = (byte) (i * 7);
		// The nanoTime suffix keeps this file from clashing with a file left by another run.
		File f = new File(PolyvSDKClient.getInstance().getDownloadDir(), "t" + System.nanoTime() + ".mp4");
		try {
			Files.write(f.toPath(), original);
			// temps counts files named tmp*.tmp in java.io.tmpdir; equal counts before and after
			// show encodeVideo leaves none behind.
			int temps = temps();
			SDKUtil.encodeVideo(f.getPath(), 'k');
			assertEquals(temps, temps()); // no copy left in the temp folder
			byte[] enc = Files.readAllBytes(f.toPath());
			assertEquals("polyv", new String(enc, 0, 5, "US-ASCII"));
			assertEquals(original.length + 5, enc.length);
			// Data follows the 5-byte "polyv" head, each byte XORed with the key: original[0] is
			// 0, so enc[5] must be 'k' itself.
			assertEquals((byte) (original[0] ^ 'k'), enc[5]);
			SDKUtil.decodeVideo(f.getPath(), 'k');
			assertArrayEquals(original, Files.readAllBytes(f.toPath()));
		} finally {
			// Deleted in finally so the .mp4 does not stay in the download folder, which
			// PolyvSDKClient.getVideoList lists.
			f.delete();
		}
	}

	private static int temps() {
		return new File(System.getProperty("java.io.tmpdir")).list((d, n) -> n.startsWith("tmp") && n.endsWith(".tmp")).length;
	}

	@Test
	public void copyFromMissingFileThrowsNothing() {
		File dir = PolyvSDKClient.getInstance().getDownloadDir();
		// Passes as long as no exception escapes fileCopy.
		SDKUtil.fileCopy(new File(dir, "missing.mp4"), new File(dir, "copy.mp4"));
	}

	@Test
	public void videoListFromJsonKeepsEachVid() throws Exception {
		List<Video> videos = SDKUtil.convertJsonToVideoList("{\"data\":[{\"vid\":\"v_a\",\"title\":\"A\"},{\"vid\":\"v_b\",\"title\":\"B\"}]}");
		assertEquals(Arrays.asList("v_a", "v_b"), Arrays.asList(videos.get(0).getVid(), videos.get(1).getVid()));
	}

	/** The video cloud's stand-in answers; a loaded video JSON is then answered from ACache. */
	@Test
	public void cloudAnswersVideoInfoAndVideoJsonIsCachedAfterFirstLoad() throws Exception {
		// Empties the cache first, so the first loadVideoJson has to ask the cloud rather than
		// find an entry from an earlier run.
		for (File f : PolyvSDKClient.getInstance().getCacheDir().listFiles()) f.delete();
		String vid = "e5a1c0b7d2f3a4b5c6d7e8f9a0b1c2d3_e";
		JSONObject json;
		StandInServer.start();
		try {
			// Two vids, comma separated; only the known one comes back, giving a length of 1.
			JSONArray info = SDKUtil.loadVideoInfo(vid + ",nosuchvid_e");
			assertEquals(1, info.length());
			assertEquals(vid, info.getJSONObject(0).getString("vid"));
			json = SDKUtil.loadVideoJson(vid);
			assertEquals("第一讲 经纪业务基本流程", json.getString("title"));
		} finally {
			StandInServer.stop();
		}
		assertEquals(json.toString(), SDKUtil.loadVideoJson(vid).toString()); // the cloud is down now
	}
}
