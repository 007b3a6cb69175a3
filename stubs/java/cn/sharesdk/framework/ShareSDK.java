// Stand-in for Mob's ShareSDK (cn.sharesdk.framework.ShareSDK): no share platforms can be had here,
// so sharing goes through Android's own share sheet (see cn.sharesdk.onekeyshare.OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /** The share sheet needs no app key or platform set-up, so there is nothing to prepare. */
    public static void initSDK(Context context) {
    }
}
