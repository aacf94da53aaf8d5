package tw.caldanor.mympro_ad;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    // server registration url
    static final String SERVER_URL = "http://server.example/nc/addads.php";

    // Google project id
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    /**
     * Any receiver registered for this action gets the text, read back under the EXTRA_MESSAGE
     * key.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "tw.caldanor.mympro_ad.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // The broadcast goes out asynchronously, so the caller does not wait for the UI to update.
        context.sendBroadcast(intent);
    }
}
