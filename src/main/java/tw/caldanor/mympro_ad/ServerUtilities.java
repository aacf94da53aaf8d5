/*
 * Sends a GCM registration id to SERVER_URL as one form-encoded POST and reports each stage
 * through displayMessage; any failure, a non-200 answer included, ends as a logged error and an
 * error message, with no retry.
 */
package tw.caldanor.mympro_ad;

import static tw.caldanor.mympro_ad.CommonUtilities.SERVER_URL;
import static tw.caldanor.mympro_ad.CommonUtilities.displayMessage;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ServerUtilities {

    /** Posts the registration id to the app's server, one try. */
    static void register(final Context context, final String regId) {
        displayMessage(context, context.getString(R.string.server_registering));
        HttpURLConnection conn = null;
        try {
            // Encoding the id keeps characters such as & or = from breaking the single regId
            // field; the length of this byte array feeds the fixed-length mode below.
            byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(SERVER_URL).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // A status other than 200, such as the 400 that an empty id gets from the test server,
            // becomes an IOException so it takes the same path as a network failure.
            if (conn.getResponseCode() != 200) {
                throw new IOException("Post failed with error code " + conn.getResponseCode());
            }
            displayMessage(context, context.getString(R.string.server_registered));
        } catch (IOException e) {
            Log.e(CommonUtilities.TAG, "Failed to register on server", e);
            displayMessage(context, context.getString(R.string.server_register_error));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
