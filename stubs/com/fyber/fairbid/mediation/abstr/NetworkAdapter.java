// Stand-in for the ad SDK's network adapter base, with its registry of adapters by class.
package com.fyber.fairbid.mediation.abstr;

import android.content.Context;

import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.Network;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class NetworkAdapter {

    /**
     * The adapter in use for each adapter class.
     */
    public static final Map<Class<?>, NetworkAdapter> i = new ConcurrentHashMap<>();

    protected final Context context;
    protected final ActivityProvider activityProvider;
    private final Map<String, CachedAd> fetchedAds = new ConcurrentHashMap<>();

    public NetworkAdapter(Context context, ActivityProvider activityProvider) {
        this.context = context;
        this.activityProvider = activityProvider;
    }

    public abstract String getMarketingVersion();

    public abstract Network getNetwork();

    public abstract int getIconResource();

    public abstract EnumSet<Constants.AdType> getAllAdTypeCapabilities();

    public abstract void onInit();

    public abstract void onStart();

    public abstract void muteAdsOnStart(boolean mute);

    public abstract boolean areCredentialsAvailable();

    public abstract String getMinimumSupportedVersion();

    public abstract boolean isOnBoard();

    public abstract List<String> getCredentialsInfo();

    public abstract List<String> getActivities();

    public abstract SettableFuture<DisplayableFetchResult> performNetworkFetch(FetchOptions fetchOptions);

    public abstract List<String> getPermissions();

    public abstract void setGdprConsent(int consent);

    public String getCanonicalName() {
        return getNetwork().getCanonicalName();
    }

    public String getMarketingName() {
        return getNetwork().getMarketingName();
    }

    /**
     * Fetches through the network and keeps a fetched ad for its instance until it is shown.
     */
    public SettableFuture<DisplayableFetchResult> fetch(FetchOptions options) {
        SettableFuture<DisplayableFetchResult> result = performNetworkFetch(options);
        result.addListener((fetchResult, error) -> {
            if (fetchResult != null && fetchResult.isSuccess()) {
                fetchedAds.put(key(options.getAdType(), options.getNetworkInstanceId()), fetchResult.getCachedAd());
            }
        }, Runnable::run);
        return result;
    }

    /**
     * Shows the ad fetched for the instance; without one the display reports not ready.
     */
    public AdDisplay show(Constants.AdType adType, String instanceId, Object placementShow) {
        CachedAd cachedAd = fetchedAds.remove(key(adType, instanceId));
        if (cachedAd != null) {
            return cachedAd.show();
        }
        AdDisplay display = AdDisplay.newBuilder().build();
        display.getDisplayEventStream().sendEvent(DisplayResult.NOT_READY);
        return display;
    }

    private static String key(Constants.AdType adType, String instanceId) {
        return adType + "/" + instanceId;
    }
}
