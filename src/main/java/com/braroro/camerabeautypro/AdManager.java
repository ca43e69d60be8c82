/*
 * Routes every ad request through one cached Placement per placement id. getPlacement builds the
 * loader from the properties table on first use. request either acts at once on a ready ad, or
 * records the callback and the wish to show and then starts a load. The Placement is registered as
 * the loader's callback, so it finishes any pending show and hands the result to the screen's
 * callback. All state lives in static fields shared by every screen. A native ad stays ready after
 * it is shown, while showing an interstitial clears its readiness.
 */
package com.braroro.camerabeautypro;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps one loader per placement. Each placement's network, type and unit id come from the table
 * in assets/ad_placements.properties. An ad that is asked to be shown before it has loaded is shown
 * as soon as its load succeeds.
 */
public class AdManager {

    private static final String TAG = "AdManager";
    private static final String PLACEMENTS_FILE = "ad_placements.properties";

    /**
     * Parsed placement table, read lazily by readTable; it is package-visible, and setting it to
     * null makes the next readTable read the asset again.
     */
    static Properties table;
    /**
     * Placement entries by id; an entry lives until destroyAd removes it, and the Placement
     * callbacks compare themselves against this map to ignore loaders that were dropped.
     */
    private static final Map<String, Placement> placements = new HashMap<>();

    public static void showAd(Context context, String placementId) {
        request(getPlacement(context, placementId), null, true);
    }

    public static void showNativeAd(Context context, String placementId, ViewGroup container, int layoutResId) {
        Placement placement = getPlacement(context, placementId);
        // The container and layout reach only a BaseNativeAdLoader; for any other loader they are
        // ignored and the call behaves like showAd.
        if (placement != null && placement.unit instanceof BaseNativeAdLoader) {
            ((BaseNativeAdLoader) placement.unit).setContainer(container);
            ((BaseNativeAdLoader) placement.unit).setLayoutResId(layoutResId);
        }
        request(placement, null, true);
    }

    /**
     * Loads the ad if it is not ready, shows it and then tells the callback.
     */
    public static void loadAd(Context context, String placementId, AdCallback callback) {
        request(getPlacement(context, placementId), callback, true);
    }

    /**
     * Loads without showing; a ready ad is left as it is and nothing is reloaded.
     */
    public static void preloadAd(Context context, String placementId) {
        request(getPlacement(context, placementId), null, false);
    }

    /**
     * Like preloadAd, but the callback hears the result: at once with onAdLoaded for a ready ad,
     * or at once with onAdFailed for an unknown placement.
     */
    public static void preloadAdWithListener(Context context, String placementId, AdCallback callback) {
        request(getPlacement(context, placementId), callback, false);
    }

    /**
     * Drops the placement's loader with its ad and starts loading a fresh one.
     */
    public static void destroyAd(Context context, String placementId) {
        // Removing first makes the old Placement fail the map check in its callbacks, so a late
        // report from its loader cannot mark the fresh entry ready or fire its callback.
        placements.remove(placementId);
        preloadAd(context, placementId);
    }

    /**
     * Looks only at the map and never creates an entry or starts a load, so a placement that was
     * never requested reads as not ready.
     */
    public static boolean isAdReady(Context context, String placementId) {
        Placement placement = placements.get(placementId);
        return placement != null && placement.ready;
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest();
    }

    /**
     * Nothing to set up: the Facebook ads SDK in this build is a stand-in without settings.
     */
    public static void prepareFacebookAds() {
    }

    /**
     * There are three outcomes. A missing placement fails the callback at once. A ready placement
     * is shown if asked and reported loaded synchronously. Otherwise the request's wishes are
     * stored, the loader's load starts and the result arrives later through Placement.
     */
    private static void request(Placement placement, AdCallback callback, boolean show) {
        if (placement == null) {
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }
        if (placement.ready) {
            if (show) {
                show(placement);
            }
            if (callback != null) {
                callback.onAdLoaded();
            }
            return;
        }
        // A request made while a load is on its way keeps what earlier requests asked for.
        if (callback != null) {
            // Only the latest callback is kept: if a second screen asks during the same load, it
            // replaces the first, which then hears nothing.
            placement.callback = callback;
        }
        if (show) {
            // Nothing but the end of a load clears this, so a preload that follows showAd still
            // shows the ad when it arrives.
            placement.showWhenLoaded = true;
        }
        // Each not-ready request calls load again, even while an earlier load is still pending.
        placement.unit.load();
    }

    private static void show(Placement placement) {
        // Shows through the loader whatever the type; a native ad stays ready, so a later
        // showNativeAd draws it again without a new load.
        placement.unit.show();
        // An interstitial is used up once shown; a native ad can be shown again.
        if (placement.unit.getAdType() == AdType.INTERSTITIAL) {
            placement.ready = false;
        }
    }

    /**
     * Returns the placement's entry, creating its loader on first use, or null when the table does
     * not name the placement. The loader is given the latest caller's context.
     */
    private static Placement getPlacement(Context context, String placementId) {
        Placement placement = placements.get(placementId);
        if (placement == null) {
            AdUnit unit = createUnit(context, placementId);
            // An unknown placement is not cached, so each later request looks it up in the table
            // again and logs again.
            if (unit == null) {
                return null;
            }
            placement = new Placement(placementId, unit);
            placements.put(placementId, placement);
        }
        // An entry reused across screens therefore holds the last screen that asked, until another
        // request replaces it.
        placement.unit.setContext(context);
        return placement;
    }

    /**
     * Reads three keys per placement: id.network, id.type and id.unit. For example,
     * x.network=admob with x.type=native builds an AdMobNativeLoader. Any type other than native
     * gives an interstitial loader, and a missing unit key gives an empty id.
     */
    private static AdUnit createUnit(Context context, String placementId) {
        Properties table = readTable(context);
        String network = table.getProperty(placementId + ".network");
        boolean isNative = "native".equals(table.getProperty(placementId + ".type"));
        AdUnit unit;
        if ("admob".equals(network)) {
            unit = isNative ? new AdMobNativeLoader() : new AdMobInterstitialLoader();
        } else if ("facebook".equals(network)) {
            unit = isNative ? new FacebookNativeLoader() : new FacebookInterstitialLoader();
        } else {
            // A missing or unrecognised network ends here, and so does every placement when the
            // table file could not be read.
            Log.e(TAG, "No ad placement named " + placementId);
            return null;
        }
        unit.setAdUnitId(table.getProperty(placementId + ".unit", ""));
        return unit;
    }

    /**
     * Reads the asset once; if it cannot be opened, the empty table is still kept, so every
     * placement stays unknown until table is reset.
     */
    private static Properties readTable(Context context) {
        if (table == null) {
            table = new Properties();
            try (InputStream in = context.getAssets().open(PLACEMENTS_FILE)) {
                table.load(in);
            } catch (IOException e) {
                Log.e(TAG, "Cannot read " + PLACEMENTS_FILE, e);
            }
        }
        return table;
    }

    /**
     * A placement's loader and state; it receives the loader's reports.
     */
    private static final class Placement extends AdCallback {

        final String id;
        final AdUnit unit;
        /**
         * True from a successful load until a failure or a drop; for an interstitial, also only
         * until its first show.
         */
        boolean ready;
        /**
         * Set by a request that wants the ad shown; cleared when the load ends either way.
         */
        boolean showWhenLoaded;
        /**
         * The screen callback waiting on the current load; takeCallback hands it out once and
         * clears it.
         */
        AdCallback callback;

        Placement(String id, AdUnit unit) {
            this.id = id;
            this.unit = unit;
            // The entry registers itself as the loader's only callback, which is how load results
            // reach the map's state.
            unit.setAdCallback(this);
        }

        @Override
        public void onAdLoaded() {
            // Reports from a loader that destroyAd has dropped are ignored.
            if (placements.get(id) != this) {
                return;
            }
            ready = true;
            // ready is set before show so that show can clear it for an interstitial. For example,
            // an early showAd on an interstitial ends with the ad shown and ready false.
            if (showWhenLoaded) {
                showWhenLoaded = false;
                show(this);
            }
            // The callback is taken after showing, so the screen hears onAdLoaded only once the ad
            // is already displayed.
            AdCallback screenCallback = takeCallback();
            if (screenCallback != null) {
                screenCallback.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed() {
            if (placements.get(id) != this) {
                return;
            }
            ready = false;
            showWhenLoaded = false;
            AdCallback screenCallback = takeCallback();
            if (screenCallback != null) {
                screenCallback.onAdFailed();
            }
        }

        /**
         * Clearing before returning means a second report from the same load does not call the
         * screen again.
         */
        private AdCallback takeCallback() {
            AdCallback screenCallback = callback;
            callback = null;
            return screenCallback;
        }
    }
}
