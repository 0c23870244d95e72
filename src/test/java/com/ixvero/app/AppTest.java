/*
 * Robolectric tests that start MainActivity and drive the Reporter plugin through Cordova's plugin
 * manager, as a page call would. They then wait for the matching report to arrive at a local HTTP
 * collector that listens on acra_url's port and checks the same credentials. The collector is
 * static and is built on the first test only, because its server is never stopped and a second one
 * on that port could not bind.
 */
package com.ixvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import collector.Collector;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    // The collector stand-in at the address, and with the credentials, that the app reports to.
    private static Collector collector;

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (collector == null) {
            collector = new Collector(Uri.parse(activity.getString(R.string.acra_url)).getPort(),
                    activity.getString(R.string.acra_username), activity.getString(R.string.acra_password));
        }
        // Emptied before each test so that reports left from earlier tests cannot satisfy a later
        // wait.
        collector.reports.clear();
    }

    private CordovaWebView webView() {
        // Finds the web view by id 100, the same id startLoadsTheIndexPage uses, and casts it to
        // reach its Cordova web view.
        return ((SystemWebView) activity.findViewById(100)).getCordovaWebView();
    }

    // What the page's cordova.exec(ok, fail, "Reporter", action, args) comes to.
    private void exec(String action, String args) {
        // The args string is a JSON array, and "Reporter1" serves only as the callback id.
        webView().getPluginManager().exec("Reporter", action, "Reporter1", args);
    }

    // Waits, with a bound, for the report whose stack trace starts with the given text.
    private Map<String, String> awaitReport(String stackTraceStart) throws InterruptedException {
        Map<String, String> report;
        // Each poll waits up to 30 seconds and yields null on timeout, which ends the loop.
        // Reports whose stack trace does not match are discarded, so each unrelated arrival
        // restarts the 30-second wait.
        while ((report = collector.reports.poll(30, TimeUnit.SECONDS)) != null) {
            if (report.get("STACK_TRACE").startsWith(stackTraceStart)) {
                return report;
            }
        }
        throw new AssertionError("No report reached the collector: " + stackTraceStart);
    }

    @Test
    public void startLoadsTheIndexPage() throws Exception {
        WebView view = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(view).getLastLoadedUrl());
        // open throws if www/index.html is not packaged in the assets, so the test also checks
        // that the page exists.
        activity.getAssets().open("www/index.html").close();
    }

    @Test
    public void silentExceptionIsReportedWithoutToast() throws Exception {
        exec("handleSilentException", "[\"silent failure\"]");
        Map<String, String> report = awaitReport("java.lang.RuntimeException: silent failure");
        assertEquals("true", report.get("IS_SILENT"));
        // A silent exception must reach the collector without any toast being shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void exceptionIsReportedWithToast() throws Exception {
        exec("handleException", "[\"shown failure\"]");
        awaitReport("java.lang.RuntimeException: shown failure");
        // ACRA shows the toast from a thread of its own.
        for (int tries = 0; tries < 100 && ShadowToast.shownToastCount() == 0; tries++) {
            // Polls at most 100 times at 100 ms each, so it waits about 10 seconds for the toast.
            Thread.sleep(100);
        }
        assertEquals(activity.getString(R.string.acra_toast_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingMessageIsReportedEmptyAndUnknownActionIsRefused() throws Exception {
        exec("handleSilentException", "[]");
        // With an empty argument array the exception message is empty, so the stack trace's first
        // line ends right after the colon and space.
        awaitReport("java.lang.RuntimeException: \n");
        // execute returns false for an action the plugin does not handle; a fresh callback id is
        // used for this call.
        assertFalse(webView().getPluginManager().getPlugin("Reporter")
                .execute("unknown", "[]", new CallbackContext("Reporter2", webView())));
    }
}
