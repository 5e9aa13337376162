package com.velvovik.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.AdSize;
import com.velvovik.internal.services.Services;
import com.velvovik.sdk.base.CASHandler;

/** An agent whose ad is a view: the host places getView() and calls show once it is displayed. */
public abstract class MediationBannerAgent extends MediationAgent {
    private AdSize size;

    public MediationBannerAgent(String placementId) {
        super(placementId);
    }

    public AdSize getSize() {
        return size;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public abstract View getView();

    /** Set when the banner's impression is done. */
    public abstract void impressionComplete();

    protected abstract void onRequestMainThread();

    /** 2 for a medium rectangle, 1 for a leaderboard, 0 for a standard banner, by height. */
    public int getSizeId() {
        int height = size == null ? 0 : size.getHeight();
        // Examples: a height of 250 gives 2, 90 gives 1, 50 gives 0. A null size gives 0.
        return height >= 250 ? 2 : height >= 90 ? 1 : 0;
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        if (size == null) {
            // Without a size the banner takes the full width and the height of its content.
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // AdSize is in dp. Example: 320x50 at density 2.625 gives 840x131 pixels, because the cast
        // truncates 131.25.
        float density = Services.contextService.getContext().getResources().getDisplayMetrics().density;
        return new ViewGroup.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density));
    }

    /** The host's current activity; throws ActivityNotFoundException without one. */
    public Activity findActivity() {
        return Services.contextService.getActivity();
    }

    public void requestMainThread() {
        // This runs at once when already on the main thread. A throw fails the load as internal
        // (0) with the default delay.
        CASHandler.INSTANCE.main(() -> {
            try {
                onRequestMainThread();
            } catch (Throwable e) {
                onAdFailedToLoad(e.toString(), 0);
            }
        });
    }

    @Override
    protected void showAd(Activity activity) {
        // Without a view nothing can be shown, so the show fails with "Ad not ready" and the
        // cached state is dropped.
        if (getView() == null) onAdNotReadyToShow();
        else onAdShown();
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        // This is called after super, so the listener learns of the impression and its revenue
        // first.
        impressionComplete();
    }
}
