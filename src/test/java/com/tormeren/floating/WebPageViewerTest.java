/*
 * Opens ActivityX5WebView the way the help rows do, with the page in "path" and orientation 1. It
 * checks the title bar, the back, forward and refresh buttons, sharing and closing, and the JS
 * bridge, through the ShadowWebView of the wrapped platform WebView. open() runs the main looper
 * for 100 ms so that setup work posted by the activity, such as the page load, has happened.
 * page() unwraps X5WebView with getView, because the shadow records calls on that inner view.
 */
package com.tormeren.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormeren.config2.AppSettings;
import com.tormeren.floating.layout.X5WebView;
import com.game.motionelf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;


/**
 * The web page viewer as FragmentA's tips and help rows open it: extra "path", portrait.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageViewerTest {
    private static final String PAGE = "http://www.vendor.example/a/u.php?u=1516701027";

    private ActivityX5WebView open() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.game.motionelf",
                ActivityX5WebView.class.getName());
        intent.putExtra("path", PAGE);
        intent.putExtra("orientation", 1);
        ActivityController<ActivityX5WebView> c = Robolectric.buildActivity(ActivityX5WebView.class, intent).setup();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return c.get();
    }

    private static WebView page(ActivityX5WebView a) {
        return (WebView) ((X5WebView) a.findViewById(R.id.webview)).getView();
    }

    @Test
    public void loadsPathShowsTitleAndNavigates() {
        ActivityX5WebView a = open();
        ShadowWebView web = shadowOf(page(a));
        // The URL from "path" is loaded as given.
        assertEquals(PAGE, web.getLastLoadedUrl());

        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onReceivedTitle(page(a), "FAQ");
        assertEquals("FAQ", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(a.findViewById(R.id.txtTitle).isShown() && a.findViewById(R.id.layout_back).isShown());
        // An empty title falls back to a string resource instead of leaving the bar blank.
        chrome.onReceivedTitle(page(a), "");
        assertEquals(a.getString(com.game.motionelf.StringResourceIds.str_lib_text_268),
                ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());

        // With two history entries and the last one current, a finished load (progress 100)
        // enables back and disables forward.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "&p=2");
        chrome.onProgressChanged(page(a), 100);
        assertTrue(a.findViewById(R.id.btn_left).isEnabled());
        assertFalse(a.findViewById(R.id.btn_right).isEnabled());
        a.findViewById(R.id.btn_left).performClick();
        assertEquals(1, web.getGoBackInvocations());
        // The load is reported as finished again so the button states refresh before the forward
        // tap.
        chrome.onProgressChanged(page(a), 100);
        a.findViewById(R.id.btn_right).performClick();
        assertEquals(1, web.getGoForwardInvocations());

        // The load done in open() may already count, so the count is read first and must rise by
        // exactly one.
        int reloads = web.getReloadInvocations();
        a.findViewById(R.id.btn_refresh).performClick();
        assertEquals(reloads + 1, web.getReloadInvocations());
    }

    @Test
    public void sharesThePageAndCloses() {
        ActivityX5WebView a = open();
        a.findViewById(R.id.btn_share).performClick();
        // Share opens a chooser wrapping a send intent whose text contains the page URL.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));

        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
        // Closing returns RESULT_OK with "result" 0.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("result", -1));
    }

    @Test
    public void answersItsJsBridge() {
        ActivityX5WebView a = open();
        // The bridge is registered under the name "Android".
        JsBridge bridge = (JsBridge) shadowOf(page(a)).getJavascriptInterface("Android");
        // With driver state 3 and connected, getX9Connected gives 1 for peripheral type 0 and 0
        // for type 1.
        AppSettings.driverState = 3;
        AppSettings.connectState = 1;
        AppSettings.peripheralType = 0;
        assertEquals(1, bridge.getX9Connected());
        AppSettings.peripheralType = 1;
        assertEquals(0, bridge.getX9Connected());

        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.rotate_tip).getVisibility());
        // lockSlide only hides the rotate tip after the main looper runs.
        bridge.lockSlide();
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, a.findViewById(R.id.rotate_tip).getVisibility());

        // goToBluetooth opens the system Bluetooth settings and finishes the viewer.
        bridge.goToBluetooth();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
    }
}
