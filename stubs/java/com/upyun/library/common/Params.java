// Stand-in for Upyun's upload SDK (com.upyun.library.common.Params): names of the upload policy fields.
package com.upyun.library.common;

public class Params {
    public static final String BUCKET = "bucket";
    public static final String SAVE_KEY = "save-key";
    public static final String EXPIRATION = "expiration";
    public static final String DATE = "date";
}
