/*
 * Static helpers for hashing, fetching JSON over HTTP, parsing it into Video objects and
 * reversibly scrambling downloaded video files. Each network loader builds its own
 * DefaultHttpClient, sends a GET with a fixed User-Agent, reads the body through generateString
 * and shuts the client down in finally; failures print a stack trace and yield null. encodeVideo
 * and decodeVideo are inverses: encoding prepends the encode_head marker and XORs the first 1024
 * content bytes with a char key, while decoding checks for the marker, XORs that block back and
 * strips the marker. Both must be given the same key.
 */
package com.easefun.polyvsdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 * @ignore
 */
public class SDKUtil {
	 /**
	  * Marker at the start of encoded files; its byte length is the offset where content begins in
	  * them.
	  */
	 public static final String encode_head="polyv";
	 /**
	  * MD5摘要
	  * @param str
	  * @return
	  */
     public static String MD5(String str) {
         MessageDigest md5 = null;
         try {
             md5 = MessageDigest.getInstance("MD5");
         }
         catch (NoSuchAlgorithmException e) {
             return null;
         }

         // Bytes come from the platform default charset, unlike sha1, which fixes UTF-8.
         byte[] byteArray = md5.digest(str.getBytes());
         StringBuffer md5StrBuff = new StringBuffer();
         
         for (int i = 0; i < byteArray.length; i++) {                
           // Single-digit hex values get a leading zero so each byte gives two characters and the
           // digest 32; byte 0x0A becomes "0a", not "a".
           if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
           md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
           else
           md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
         }
         return md5StrBuff.toString();
     }
	 /**
     * 加载用户信息
     * @param userId
     * @return
     */
    public static JSONObject loadUserJson(String userId){
	       DefaultHttpClient httpclient = new DefaultHttpClient();
	        try {
	        	HttpGet httpget = new HttpGet("http://v.polyv.net/userjson/" + userId + ".js");
	        	httpget.addHeader("User-Agent", "polyv-android-sdk");
	            HttpResponse response = httpclient.execute(httpget);
	            HttpEntity entity = response.getEntity();
	             String body =  generateString(entity.getContent());
	             return new JSONObject(body);
	        	
	        }catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a body that is not valid JSON, comes back as null.
				return null;
			}finally {
				httpclient.getConnectionManager().shutdown();
			}
    }
    
    /**
     * 获取视频编号从tsurl中
     * @param tsurl
     * @return
     */
    public static String getVpidFromTsUrl(String tsurl){
    	try{
        	int lastidx = tsurl.lastIndexOf("/");
        	// The underscore is searched only after the last slash, so underscores in directory
        	// names are ignored.
        	int idx = tsurl.indexOf("_",lastidx);
        	// The end index idx+2 keeps the underscore and one character after it: for
        	// a/b/abc_1.ts, lastidx is 3, idx is 7 and the result is abc_1; a missing underscore
        	// or one at the very end makes substring throw, giving null.
        	return tsurl.substring(lastidx + 1, idx+2);
        }catch(Exception e){
        	return null;
        }
    }
    
    /**
	 * 根据vid返回下载文件
	 * 
	 * @param vid
	 * @return
	 */
	public static File getDownloadFileByVid(String vid) {
		File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), vid + ".mp4");
		return file;
	}

    /**
     * Scrambles the first 1024 bytes in place with no encode_head marker; a second call with the
     * same key restores them, and files under 1024 bytes are left unchanged.
     */
    public static void  saveVideo(String filePath,char encode){
    	RandomAccessFile raf = null;
    	try {
			raf = new RandomAccessFile(filePath,"rw");
			if(raf.length()<1024){
				raf.close();
				return;
			}
			byte[] buffer = new byte[1024];
			raf.read(buffer,0, buffer.length) ;
			for (int i = 0; i < buffer.length; i++) {
				// Only the low eight bits of the char key matter, since the result is cast back to
				// byte.
				buffer[i] = (byte) (buffer[i] ^ encode);
			}
			raf.seek(0);
			raf.write(buffer, 0, buffer.length);
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(raf);
		}
    }
    
    /**
     * Restores the block after the marker, then rewrites the file without the marker by way of
     * temp.mp4 in the download directory.
     */
    public static void  decodeVideo(String filePath,char encode){
    	RandomAccessFile raf = null;
    	FileOutputStream fos = null;
    	try {
    		File temp = new File(PolyvSDKClient.getInstance().getDownloadDir(),"temp.mp4");
    		File file = new File(filePath);
			if(temp.exists()){
				temp.createNewFile();
			}
			raf = new RandomAccessFile(filePath,"rw");
			byte[] headBytes = encode_head.getBytes();
			byte[] identy = new byte[headBytes.length];
			raf.read(identy,0, headBytes.length);
			
			// Files not starting with the marker, including ones shorter than it, whose buffer
			// stays zero-filled, are treated as not encoded and left alone.
			if(!encode_head.equals(new String(identy))){
				raf.close();
				return ;
			}	
			if(raf.length()<1024){
				raf.close();
				return;
			}
			
			// Undoes the XOR on the 1024 bytes after the marker, in place, before the copy below
			// reads them.
			raf.seek(headBytes.length);
			byte[] buffer = new byte[1024];
			raf.read(buffer,0, buffer.length) ;
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = (byte) (buffer[i] ^ encode);
			}
			raf.seek(headBytes.length);
			raf.write(buffer, 0, buffer.length);

			raf.seek(headBytes.length);
			fos = new FileOutputStream(temp);
			byte[] buff = new byte[1024];
			int len;
			while ((len = raf.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
			fos.close();
			raf.close();
			
			// fileCopy truncates the original and refills it from the temp file, which holds
			// everything after the marker, so the file ends up plain and marker-free.
			fileCopy(temp,file);
			temp.delete();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(fos, raf);
		}
    }
    /**
     * A plain file of length L becomes L plus the marker length: marker, the first 1024 bytes
     * XORed, then the rest unchanged; a 2000-byte file becomes 2005 bytes, scrambled at offsets 5
     * to 1028.
     */
    public static void encodeVideo(String filePath,char encode){
    	RandomAccessFile raf = null;
    	FileInputStream fis = null;
    	FileOutputStream fos = null;
    	File file = null;
    	try {
			raf = new RandomAccessFile(filePath,"rw");
			byte[] headBytes = encode_head.getBytes();
			byte[] identy = new byte[headBytes.length];
			raf.read(identy,0, headBytes.length);
			
			if(encode_head.equals(new String(identy))){
				//加过密
				raf.close();
				return ;
			}	
			raf.seek(0);
			if(raf.length()<1024){
				raf.close();
				return;
			}
			// The scrambled block is held in memory; the file is untouched until the final write.
			byte[] buffer = new byte[1024];
			raf.read(buffer,0, buffer.length) ;
			Log.i("SDKUtil b4 encode",buffer[0]+" "+buffer[1]);
			for (int i = 0; i < buffer.length; i++) {
				Log.i("SDKUtil into encode","异或");
				buffer[i] = (byte) (buffer[i] ^ encode);
			}
			Log.i("SDKUtil after encode",buffer[0]+" "+buffer[1]);
			
			// The original is copied out first because writing the marker at offset 0 overwrites
			// the first content bytes.
			file = File.createTempFile("tmp", null);    
			file.deleteOnExit();    
			// fis opens on the still-empty file but reads only after fos has written the copy, so
			// it sees the whole content.
			fis = new FileInputStream(file); 
			fos = new FileOutputStream(file);  
			raf.seek(0);
			byte[] buff = new byte[1024];
			int len;
			while ((len = raf.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
			raf.seek(0);
			
			// Marker then copy shifts the whole original right by the marker length.
			raf.write(headBytes);//写入标识
            int hasRead = 0;  
            while((hasRead=fis.read(buff))>0){  
            	raf.write(buff,0,hasRead);
            } 
			
			// Replaces the plain first block, now just after the marker, with the scrambled one.
			raf.seek(headBytes.length);
			raf.write(buffer, 0, buffer.length);
			
			raf.close();
			fis.close(); 
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(raf, fis, fos);
			// Delete-on-exit does not run on Android, so the copy is deleted here.
			if (file != null) {
				file.delete();
			}
		}
    }
    
    public static void fileCopy(File fromFile,File toFile){
    	FileInputStream ins = null;
    	FileOutputStream out = null;
    	FileChannel iChannel = null;
    	FileChannel oChannel = null;
    	try{
    		ins = new FileInputStream(fromFile);
    		out = new FileOutputStream(toFile);
    		iChannel = ins.getChannel();
			oChannel = out.getChannel();
			// The output file is truncated on open and receives the input from position 0 through
			// its full size.
			iChannel.transferTo(0, iChannel.size(), oChannel);
    	}catch(IOException e){
    		e.printStackTrace();
    	}finally{
    		close(ins, iChannel, out, oChannel);
    	}
    }
    
    /** Closes each one that was opened. */
    private static void close(Closeable... cs) {
    	// Each argument is closed on its own, nulls skipped, so one failure does not stop the
    	// rest; closing an already closed stream has no effect, so callers may close explicitly
    	// before this runs.
    	for (Closeable c : cs) {
    		try {
    			if (c != null) {
    				c.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
	/**
     * 加载视频信息
     * @param video
     * @return
     */
    public static JSONArray loadVideoInfo(String video){
    	  DefaultHttpClient httpclient = new DefaultHttpClient();
    	  try {
	            HttpGet httpget = new HttpGet("http://v.polyv.net/uc/video/info?vids=" + video);
	            httpget.addHeader("User-Agent", "polyv-android-sdk");
	            HttpResponse response = httpclient.execute(httpget);
	        	HttpEntity entity = response.getEntity();
	            String body =  generateString(entity.getContent());
	           	// The body must be a JSON array; an object or invalid text gives null.
	           	return new JSONArray(body);
            }catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally {
				httpclient.getConnectionManager().shutdown();
			}
    }
    
    public static String getPid(){
 	   Random r = new Random();
 	   long time = System.currentTimeMillis();
  	   // nextInt(1000000) is 0 to 999999, so the suffix is always a seven-digit number from
  	   // 1000000 to 1999999, following the millisecond time and an X.
  	   long random = 1000000+r.nextInt(1000000);  
  	   return time+"X"+random;
    }
    public static void stat(String pid, String vid, long flow, int pd,int sd){
    	DefaultHttpClient httpclient = new DefaultHttpClient();
  	  	try {
  	  	  String ts = System.currentTimeMillis()+"";
  	  	  String seed = "<sign-seed>";
  	  	  // Concatenated as strings, so 0 becomes the character 0: with pid p, vid v and pd 30 the
  	  	  // text hashed is the seed followed by pv030.
  	  	  String signKey = seed + pid + vid + 0 + pd;
  	  	  String sign = MD5(signKey);
	      String path ="http://prtas.videocc.net/v1/view?pid="+pid+"&uid="+PolyvSDKClient.getInstance().getUserId()+"&vid="+vid+"&flow=0&pd="+pd+"&sd="+sd+"&ts="+ts+"&sign="+sign+"&param1=android_sdk";
	      HttpGet httpget = new HttpGet(path);
	      httpget.addHeader("User-Agent", "polyv-android-sdk");
	      // The response body is never read, and any failure is ignored.
	      httpclient.execute(httpget);
  	  	}catch (Exception e) { 
  	  	}finally {
  	  		httpclient.getConnectionManager().shutdown();
  	  	}
    }
    
    
    /**
     * 加载视频信息，有缓存
     * @param video
     * @return
     */
    
    public static JSONObject loadVideoJson(String video){
	      String key = "videojsonCache_"+video;
          DefaultHttpClient httpclient = new DefaultHttpClient();
	      try {
	    	ACache mCache = ACache.get(PolyvSDKClient.getInstance().getCacheDir());
	        JSONObject jsonObject = mCache.getAsJSONObject(key);
	        // A null from the cache is a miss and leads to a network fetch.
	        if(jsonObject==null){
	        	HttpGet httpget = new HttpGet("http://v3.polyv.net/videojson/" + video + ".js");
	        	httpget.addHeader("User-Agent", "polyv-android-sdk");
	            HttpResponse response = httpclient.execute(httpget);
	            HttpEntity entity = response.getEntity();
	            String resp = generateString(entity.getContent());
	            jsonObject = new JSONObject(resp);
	            // Stored only after the body parses, so a failed fetch is not cached and is
	            // retried next call.
	            mCache.put(key, jsonObject, 60 * 60 * 3); //缓存3小时
	        }
	        
	        return jsonObject;
	        	
	      }catch (Exception e) {
			e.printStackTrace();
			return null;
		  }finally {
			httpclient.getConnectionManager().shutdown();
		  }
    }
    
    
    private static String generateString(InputStream stream){
	        InputStreamReader reader = null;
	        BufferedReader buffer = null;
	        StringBuilder sb = new StringBuilder();
	        try {
	        	 reader = new InputStreamReader(stream, "utf-8");
	        	 buffer = new BufferedReader(reader);
	            String cur;
				while ((cur = buffer.readLine()) != null) {
				    // Every line, the last included, gets a trailing newline, so original line
				    // endings all become \n.
				    sb.append(cur + "\n");
				}
	        } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally {
	            try {
	            	// Closing the reader also closes the stream it wraps; the separate stream
	            	// close covers a reader that was never built.
	            	if(reader!=null){
		            	reader.close();
	            	}
	            } catch (IOException e) {
					e.printStackTrace();
	            }
	            try {
	            	if(stream!=null){
		            	stream.close();
	            	}
	            } catch (IOException e) {
					e.printStackTrace();
	            }
	        }
	      	return sb.toString();
    }
    
    
    
	public static Video convertJsonToVideo(String jsonbody) throws JSONException {
		Log.i("SDKUtil","jsonbody->"+jsonbody);
		JSONObject jsonObj = new JSONObject(jsonbody);
		// Only the first element of data is used; a missing or empty array throws JSONException.
		JSONObject data = jsonObj.getJSONArray("data").getJSONObject(0);
		return Video.fromJSONObject(data);
	}

	public static ArrayList<Video> convertJsonToVideoList(String jsonbody) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonbody);
		JSONArray datalist = jsonObj.getJSONArray("data");
		ArrayList<Video> videolist = new ArrayList<Video>();
		
		// Converted in order; an empty data array yields an empty list.
		for (int i=0;i<datalist.length();i++){
			JSONObject data = jsonObj.getJSONArray("data").getJSONObject(i);
			videolist.add(Video.fromJSONObject(data));
		}
		return videolist;
	}
	public static String sha1(String password) {
		// Stays empty if hashing fails, so callers get an empty string rather than null, unlike
		// MD5.
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(password.getBytes("UTF-8"));
			sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}

	private static String byteToHex(final byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			// %02x prints a negative byte in its unsigned form, so each byte gives two lowercase
			// hex digits, 40 for SHA-1.
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}

	public static int getErrorCodeFromJson(String jsonbody) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonbody);
		// Throws JSONException if error is missing or not numeric.
		return jsonObj.getInt("error");
	}
}
