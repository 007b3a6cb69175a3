// Stand-in for Upyun's upload SDK (com.upyun.library.listener.UpProgressListener): told on the main
// thread how many bytes of an upload were sent.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWritten, long contentLength);
}
