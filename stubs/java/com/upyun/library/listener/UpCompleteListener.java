// Stand-in for Upyun's upload SDK (com.upyun.library.listener.UpCompleteListener): told on the main
// thread whether an upload succeeded, with the storage service's JSON answer (its "url" is the path
// of the stored file in the bucket) or the error text.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
