/*
 * Brings up the game's activity and then hands it to each promo singleton in a fixed order,
 * finishing with the consent request. The saved player state is loaded only after the engine's own
 * onCreate has run.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import app.promo.AdConfig;
import app.promo.AdManager;
import app.promo.ConsentManager;
import app.promo.LoadingIndicator;
import app.promo.PlayerState;
import app.promo.ProductUnlocker;
import app.promo.PromoManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * The player state is loaded before anything can count on it, and billing is set up before the
     * remote config can ask for product prices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerState.getInstance().load(this);
        AdManager.getInstance().setActivity(this);
        PromoManager.getInstance().setActivity(this);
        LoadingIndicator.getInstance().setActivity(this);
        ProductUnlocker.getInstance().init(this);
        AdConfig.getInstance().init(this);
        // Consent is asked last, after every other singleton already holds this activity.
        ConsentManager.getInstance().requestConsent(this);
    }
}
