/*
 * Contract for a smart-link run: start sends the Wi-Fi credentials, stop ends the run, and results
 * go to the listener.
 */
package com.sollerix.smartlink;

import android.content.Context;

/**
 * Sends the home Wi-Fi name and password to devices waiting to be configured and reports the
 * devices that joined.
 */
public interface ISmartLinker {

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();

    void setOnSmartLinkListener(OnSmartLinkListener listener);
}
