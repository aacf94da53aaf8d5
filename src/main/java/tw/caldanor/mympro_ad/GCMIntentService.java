/*
 * Receives GCM callbacks and reports each one through displayMessage: a new registration id is
 * announced and then posted to the app's server, a push shows its message extra, and an error
 * shows its id.
 */
package tw.caldanor.mympro_ad;

import static tw.caldanor.mympro_ad.CommonUtilities.SENDER_ID;
import static tw.caldanor.mympro_ad.CommonUtilities.displayMessage;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        displayMessage(context, getString(R.string.gcm_registered));
        // This is a blocking POST; the IntentService base calls these hooks on its worker thread,
        // not the UI thread.
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        displayMessage(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
    }

    @Override
    protected void onError(Context context, String errorId) {
        displayMessage(context, getString(R.string.gcm_error, errorId));
    }
}
