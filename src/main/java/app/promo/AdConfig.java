/*
 * Holds tuning values read from Firebase Remote Config: thresholds for the share popup and review
 * prompts, ad cooldowns, the list of purchasable reward packs and the temporary skip-token
 * schedule. init stores the activity and calls fetchConfig. fetchConfig registers the current
 * field values as defaults, fetches and activates, and then copies every key back into the public
 * fields. Once the values arrive, it calls PlayerState.loadDaily, which needs tmpTokenMax, and
 * after a successful fetch it asks ProductUnlocker to load prices for the parsed products. Other
 * classes read the fields through the shared instance.
 */
package app.promo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class AdConfig {

    /**
     * Public fields start with built-in values; fetchConfig sends these as remote defaults and
     * overwrites them when the fetch completes.
     */
    public long sharePopupInit = 1;
    public long sharePopupStep = 10;
    public long reviewLimit = 3;
    public long adColdTime  = 0;
    public long interAdColdTime  = 0;

    public String productsTitle  = "Unlock rewards";
    public String productsDesc  = "";
    /**
     * Stays empty until a non-empty productsJson arrives; ProductUnlocker reads it both for price
     * queries and to find the count of a consumed pack.
     */
    public List<RewardOption> products = new ArrayList<>();

    public long tmpTokenInit = 1;
    public long tmpTokenStep = 3;
    public long tmpTokenMax = 10;

    private AppActivity activity;
    private FirebaseRemoteConfig remoteConfig;
    private static AdConfig instance;

    /**
     * Creates the single shared instance on first call, without locking.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }


    /**
     * Parses a JSON array of objects with name, id and count into RewardOption entries. On the
     * first malformed element the exception is printed and the entries parsed so far are returned,
     * so [{"name":"A","id":"pack_1","count":5},{"id":"x"}] yields one option.
     */
    private List<RewardOption> parseProducts(String json) {
        List<RewardOption> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String name = jsonObject.getString("name");
                String id = jsonObject.getString("id");
                int item = jsonObject.getInt("count");
                RewardOption data = new RewardOption(name, id, item);
                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void fetchConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Defaults come from the current field values, so before any fetch the keys read back the
        // same built-in numbers; productsJson defaults to empty, which leaves products untouched.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("sharePopupInit", sharePopupInit);
        defaults.put("sharePopupStep", sharePopupStep);
        defaults.put("reviewLimit", reviewLimit);
        defaults.put("adColdTime", adColdTime);
        defaults.put("interAdColdTime", interAdColdTime);
        defaults.put("productsTitle", productsTitle);
        defaults.put("productsDesc", productsDesc);
        defaults.put("productsJson", "");
        defaults.put("tmpTokenInit", tmpTokenInit);
        defaults.put("tmpTokenStep", tmpTokenStep);
        defaults.put("tmpTokenMax", tmpTokenMax);
        remoteConfig.setDefaultsAsync(defaults);

        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600) // 允许每小时刷新一次
                .build();
        remoteConfig.setConfigSettingsAsync(settings);

        // The listener is bound to the activity, so init must have set it, and the callback is
        // dropped if that activity stops before the fetch ends.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // A failed fetch (offline) still reads the values activated before, or the
                // defaults, and loads the day's counters; the prices wait for a fetch that succeeds.
                sharePopupInit = remoteConfig.getLong("sharePopupInit");
                sharePopupStep = remoteConfig.getLong("sharePopupStep");
                reviewLimit = remoteConfig.getLong("reviewLimit");
                adColdTime = remoteConfig.getLong("adColdTime");
                interAdColdTime = remoteConfig.getLong("interAdColdTime");

                productsTitle = remoteConfig.getString("productsTitle");
                productsDesc = remoteConfig.getString("productsDesc");
                String json = remoteConfig.getString("productsJson");
                if (json != null && json.length() > 0) {
                    products = parseProducts(json);
                }

                tmpTokenInit = remoteConfig.getLong("tmpTokenInit");
                tmpTokenStep = remoteConfig.getLong("tmpTokenStep");
                tmpTokenMax = remoteConfig.getLong("tmpTokenMax");

                // Runs after tmpTokenMax is updated, because loadDaily clamps the stored tomorrow
                // count to it.
                PlayerState.getInstance().loadDaily();

                if (task.isSuccessful()) {
                    // Prices are requested only after products may have been replaced by the
                    // fetched list.
                    ProductUnlocker.getInstance().queryProductDetails();
                }
            }
        });
    }

    /**
     * Must run before the fetch listener fires. PlayerState.load should also have run by then,
     * because loadDaily uses the activity that load stores.
     */
    public void init(AppActivity activity) {
        this.activity = activity;
        fetchConfig();
    }


    /**
     * True at adCount equal to init, then every step ads after that; with init 1 and step 10 it
     * fires on 1, 11, 21. A step of 0 makes the remainder throw ArithmeticException, so step must
     * be positive.
     */
    public boolean shouldShowSharePopup(int adCount) {
        return adCount >= sharePopupInit && (adCount - sharePopupInit) % sharePopupStep == 0;
    }

    /**
     * Same schedule applied to the day's ad count: with init 1 and step 3 it fires on the 1st, 4th
     * and 7th ad.
     */
    public boolean shouldShowTmpToken(int adCount) {
        return adCount >= tmpTokenInit && (adCount - tmpTokenInit) % tmpTokenStep == 0;
    }

}
