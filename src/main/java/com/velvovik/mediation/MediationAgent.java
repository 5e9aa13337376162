/*
 * Runs one placement's ad through load and show. beginRequest marks the unit loading (status 2)
 * and calls the subclass's requestAd; the subclass reports back through onAdLoaded or
 * onAdFailedToLoad, which set the cached flag, status, error text and retry time before telling
 * the load listener. show stores the content listener and calls showAd, and later ad events go to
 * that listener. Closing or failing to show drops the listener before notifying it. An exception
 * from requestAd becomes a load failure with code 0, and one from showAd becomes a show failure.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.velvovik.internal.mediation.AgentListener;
import com.velvovik.internal.mediation.WaterfallContext;

/**
 * Loads and shows the ad of one placement: load results go to its load listener and status code,
 * the events of a shown ad to its content listener.
 */
public abstract class MediationAgent extends MediationUnit {

    /** Events of a shown ad. */
    public interface ContentListener {
        default void onAdShown(MediationAgent agent) {}

        default void onAdRevenuePaid(MediationAgent agent, double ecpm) {}

        default void onAdClicked(MediationAgent agent) {}

        default void onAdCompleted(MediationAgent agent) {}

        default void onAdClosed(MediationAgent agent) {}

        default void onAdFailedToShow(MediationAgent agent, String error) {}
    }

    /**
     * Serves as the identifier through getIdentifier, so an agent has one even before any network
     * info is set.
     */
    private final String placementId;
    private WaterfallContext manager;
    private AgentListener loadListener;
    private ContentListener contentListener;
    private String creativeIdentifier;
    private boolean loaded;
    private boolean waitForPayments;
    private int errorCode;
    /**
     * Uptime millisecond before which isRequestAllowed refuses; it starts at 0, so a new agent may
     * request at once.
     */
    private long retryAt;

    public MediationAgent(String placementId) {
        // Network info and CPM stay unset until initManager, so getNetwork returns null until then
        // and logs show a null network.
        super(null, 0.0);
        this.placementId = placementId;
        // Idle, in MediationUnit's status codes, until the first request.
        setStatusCode(7);
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * BiddingUnit passes a null manager here, and then log and warning write to Logcat directly.
     */
    public void initManager(WaterfallContext manager, double cpm, MediationInfo info) {
        this.manager = manager;
        setCpm(cpm);
        setNetworkInfo(info);
    }

    public WaterfallContext getManager() {
        return manager;
    }

    public void setManager(WaterfallContext manager) {
        this.manager = manager;
    }

    public void setLoadListener(AgentListener listener) {
        loadListener = listener;
    }

    /** Set while an ad is on screen. */
    public ContentListener getContentListener() {
        return contentListener;
    }

    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    /** With payments awaited, the impression's revenue comes from onAdRevenuePaid, not the unit's CPM. */
    public void setWaitForPayments(boolean wait) {
        waitForPayments = wait;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isAdCached() {
        return loaded;
    }

    public boolean isShowWithoutNetwork() {
        return false;
    }

    /** False until the retry delay of the last failure has passed. */
    public boolean isRequestAllowed() {
        // Example: a failure at uptime 1000 ms with the default 10 s delay sets retryAt to 11000,
        // so requests are refused until then.
        return SystemClock.uptimeMillis() >= retryAt;
    }

    @Override
    public String getIdentifier() {
        return placementId;
    }

    protected abstract void requestAd();

    protected abstract void showAd(Activity activity);

    protected void disposeAd() {
        loaded = false;
        // Only a request still loading goes back to idle; no fill, error and blocked states stay
        // for the waterfall to read.
        if (getStatusCode() == 2) setStatusCode(7);
    }

    public void safeDisposeAd() {
        // Throwables are logged as a warning and not rethrown, so replacing an agent in
        // BiddingUnit.setAgent cannot fail because of the old one.
        try {
            disposeAd();
        } catch (Throwable e) {
            warning("Dispose failed: " + e);
        }
    }

    public void beginRequest() {
        // Cleared first so isAdCached is false while loading. A synchronous throw is reported as
        // internal code 0, which ends with status 6 and a 10 s retry delay.
        loaded = false;
        setStatusCode(2);
        setError(null);
        try {
            requestAd();
        } catch (Throwable e) {
            onAdFailedToLoad(e.toString(), 0);
        }
    }

    public void show(Activity activity, ContentListener listener) {
        // Set before showAd so that events raised during showAd already reach it. A throw goes to
        // showFailed, which clears it again.
        contentListener = listener;
        try {
            showAd(activity);
        } catch (Throwable e) {
            showFailed(e.toString());
        }
    }

    public void onAdLoaded() {
        // Set before the listener runs, so the listener sees isAdCached true.
        loaded = true;
        onRequestSuccess();
        if (loadListener != null) loadListener.onLoaded(this);
    }

    public void onRequestSuccess() {
        setStatusCode(0);
        setError(null);
    }

    public void onAdFailedToLoad(int code) {
        onAdFailedToLoad(null, code);
    }

    public void onAdFailedToLoad(String message, int code) {
        onAdFailedToLoad(message, code, 10);
    }

    /**
     * Codes: 0 internal, 2 network, 3 no fill, 4 timeout, 6 configuration, 1004 capped. No request is
     * allowed for delaySeconds.
     */
    public void onAdFailedToLoad(String message, int code, int delaySeconds) {
        // The 1000L keeps the product a long.
        onRequestFailed(message, code, delaySeconds * 1000L);
    }

    public void onRequestFailed(String message, int code, long delayMillis) {
        loaded = false;
        errorCode = code;
        // Example: a null message with code 3 gives "No Fill", and with code 2 gives "Error 2".
        setError(message != null ? message : code == 3 ? "No Fill" : "Error " + code);
        // Codes 3 and 4 keep their value, 1004 becomes 8 (blocked), and every other code,
        // including 0 and 2, becomes 6 (error).
        setStatusCode(code == 3 || code == 4 ? code : code == 1004 ? 8 : 6);
        retryAt = SystemClock.uptimeMillis() + delayMillis;
        if (loadListener != null) loadListener.onFailedToLoad(this);
    }

    public void onAdShown() {
        // An impression uses up the ad. Unless payments are awaited, revenue is reported at once
        // at the unit's CPM.
        loaded = false;
        if (contentListener != null) contentListener.onAdShown(this);
        if (!waitForPayments) onAdRevenuePaid(getCpm());
    }

    public void onAdRevenuePaid(double ecpm) {
        if (contentListener != null) contentListener.onAdRevenuePaid(this, ecpm);
    }

    public void onAdClicked() {
        if (contentListener != null) contentListener.onAdClicked(this);
    }

    public void onAdCompleted() {
        if (contentListener != null) contentListener.onAdCompleted(this);
    }

    public void onAdClosed() {
        ContentListener listener = contentListener;
        // Cleared before the callback, so later events no longer reach this listener, and a show
        // started inside the callback keeps its new listener.
        contentListener = null;
        if (listener != null) listener.onAdClosed(this);
    }

    public void showFailed(String message) {
        ContentListener listener = contentListener;
        contentListener = null;
        if (listener != null) listener.onAdFailedToShow(this, message);
    }

    public void onAdNotReadyToShow() {
        // The ad is treated as gone, and the show fails with the fixed "Ad not ready" text.
        loaded = false;
        showFailed("Ad not ready");
    }

    public void log(String message) {
        log(message, false);
    }

    public void log(String message, boolean debug) {
        // With a manager, the line goes to the waterfall's log for this unit; without one, to
        // Logcat, verbose for debug lines and debug level otherwise.
        if (manager != null) manager.logUnit(message, this, debug);
        else Log.println(debug ? Log.VERBOSE : Log.DEBUG, "CAS.AI", getNetwork() + " [" + getIdentifier() + "] " + message);
    }

    public void warning(String message) {
        if (manager != null) manager.logUnitWarning(message, this);
        else Log.w("CAS.AI", getNetwork() + " [" + getIdentifier() + "] " + message);
    }
}
