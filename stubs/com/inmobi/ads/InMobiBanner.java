// Stand-in for a banner ad network SDK: the banner keeps what it is given and loads nothing by itself.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class InMobiBanner extends FrameLayout {
    public interface Listener {
        void onAdLoadSucceeded(InMobiBanner ad);

        void onAdLoadFailed(InMobiBanner ad, String message);

        void onAdClicked(InMobiBanner ad);
    }

    private final long placementId;
    private Map<String, String> extras;
    private boolean autoRefresh = true;
    private Listener listener;
    private byte[] markup;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * The real banner renders this markup and reports to its listener, while this stub only stores
     * it.
     */
    public void load(byte[] markup) {
        this.markup = markup;
    }

    public byte[] getMarkup() {
        return markup;
    }
}
