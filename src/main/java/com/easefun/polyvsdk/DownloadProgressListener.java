/*
 * Callback contract receiving total and current download sizes and a success signal.
 */
package com.easefun.polyvsdk;

public interface DownloadProgressListener {  
    public void onDownloadSize(long totalsize,long currentSize);  
    public void onDownloadSuccess();
}
