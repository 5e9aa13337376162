package com.velvovik.mediation;

import android.util.Log;

import com.cleversolutions.ads.AdSize;
import com.velvovik.internal.services.Services;
import com.velvovik.mediation.bidding.BiddingUnit;
import com.velvovik.sdk.base.CASHandler;

import java.util.ArrayList;

import kotlin.NotImplementedError;

/**
 * A network's adapter: starts the network SDK once, with what the host supplies, and creates the
 * agents of its units. A format it does not create throws NotImplementedError.
 */
public abstract class MediationAdapter {
    private final String net;
    private final ArrayList<MediationInitListener> waiting = new ArrayList<>();
    private String appID = "";
    private String errorMessage;
    private boolean initialized;
    private boolean initializing;

    protected MediationAdapter(String net) {
        this.net = net;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public Services.Settings getSettings() {
        return Services.settings;
    }

    public MediationPrivacy getPrivacySettings() {
        return Services.getPrivacy();
    }

    public String getUserID() {
        return Services.settings.getUserID();
    }

    public Services.ContextService getContextService() {
        return Services.contextService;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Why the last start failed; null while none failed. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** Starts the SDK once; the listener resumes when the start has ended, at once if it succeeded before. */
    public void initialize(MediationInitListener listener) {
        if (initialized) {
            // This answers at once on the caller's thread. Listeners resumed by onInitialized run
            // later, posted to the main thread.
            listener.onMediationInitialized(this);
            return;
        }
        // The same listener passed twice is resumed only once.
        if (!waiting.contains(listener)) waiting.add(listener);
        // While a start runs, later callers only queue, so initMain runs once per start.
        if (initializing) return;
        initializing = true;
        try {
            // initMain must end the start with onInitialized. If it throws, the start ends with
            // the exception text as the error.
            initMain();
        } catch (Throwable e) {
            onInitialized(e.toString());
        }
    }

    protected abstract void initMain();

    /** Ends the start: initialized without an error; the waiting listeners resume on the main thread. */
    public void onInitialized(String error) {
        initializing = false;
        // After a failure initialized stays false, so the next initialize starts the SDK again.
        initialized = error == null;
        errorMessage = error;
        // Listeners are copied before the post. Listeners queued after this call wait for the next
        // start instead of this resumption.
        ArrayList<MediationInitListener> resumed = new ArrayList<>(waiting);
        waiting.clear();
        CASHandler.INSTANCE.post(() -> {
            for (MediationInitListener listener : resumed) listener.onMediationInitialized(this);
        });
    }

    public void onUserPrivacyChanged(MediationPrivacy privacy) {
    }

    public void warning(String message) {
        Log.w("CAS.AI", net + ": " + message);
    }

    public MediationAgent initBanner(MediationInfo info, AdSize size) {
        throw new NotImplementedError();
    }

    public MediationAgent initInterstitial(MediationInfo info) {
        throw new NotImplementedError();
    }

    public MediationAgent initRewarded(MediationInfo info) {
        throw new NotImplementedError();
    }

    /** type: 1 banner, 2 interstitial, 4 rewarded. */
    public BiddingUnit initBidding(int type, MediationInfo info) {
        throw new NotImplementedError();
    }
}
