/*
 * Shared string constants: a registration URL, a sender id, a log tag, and an action name with its
 * message key.
 */
package ru.rallator.procoins.app.API;

public interface GcmConfig {
    String YOUR_SERVER_URL = "https://server.example/gcm_server_files/register.php";

    String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

    String TAG = "GCM Android Example";


    String DISPLAY_MESSAGE_ACTION = "com.androidexample.gcm.DISPLAY_MESSAGE";

    String EXTRA_MESSAGE = "message";
}
