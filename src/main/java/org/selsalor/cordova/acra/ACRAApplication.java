/*
 * Sets up crash reporting when the app process starts: it builds an ACRA configuration whose
 * report URL and basic-auth login and password come from string resources, asks for toast
 * interaction, installs it and then initialises ACRA.
 */
package org.selsalor.cordova.acra;

import android.app.Application;
import android.util.Log;

import com.ixvero.app.R;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

// ACRA.init reads the annotation first; the configuration set below replaces its values.
@ReportsCrashes(formKey = "")
public class ACRAApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRAConfiguration config = ACRA.getNewDefaultConfig(this);
        config.setFormUri(getString(R.string.acra_url));
        config.setFormUriBasicAuthLogin(getString(R.string.acra_username));
        config.setFormUriBasicAuthPassword(getString(R.string.acra_password));
        // TOAST mode needs its text before it is set.
        config.setResToastText(R.string.acra_toast_text);
        try {
            // If ACRA refuses toast mode, the error is only logged and the configuration is still
            // installed with the mode it already had.
            config.setMode(ReportingInteractionMode.TOAST);
        } catch (ACRAConfigurationException e) {
            Log.e(Reporter.TAG, "Could not set the report mode", e);
        }
        ACRA.setConfig(config);
        ACRA.init(this);
    }
}
