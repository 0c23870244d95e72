/*
 * Cordova plugin that lets page script send error reports through ACRA. execute wraps its first
 * argument in a RuntimeException and passes it to ACRA's reporter, either silently or as a normal
 * exception.
 */
package org.selsalor.cordova.acra;

import android.util.Log;

import org.acra.ACRA;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class Reporter extends CordovaPlugin {
    static final String TAG = "ACRA_Application";

    @Override
    public void initialize(CordovaInterface cordova,
                                      CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(TAG, "Initialized");
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // optString gives an empty string instead of throwing when the argument is missing, so the
        // message may be empty.
        String msg = args.optString(0);
        RuntimeException e = new RuntimeException(msg);
        if (action.equals("handleSilentException")) {
            ACRA.getErrorReporter().handleSilentException(e);
            return true;
        }
        if (action.equals("handleException")) {
            ACRA.getErrorReporter().handleException(e);
            return true;
        }
        // Returning false tells Cordova that the action is unknown.
        return false;
    }
}
