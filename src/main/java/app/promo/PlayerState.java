/*
 * Keeps the player's progress counters in one SharedPreferences file: lifetime ads watched, the
 * share-popup and review flags, purchased skip tokens, and a daily pool of temporary skip tokens.
 * load restores the lifetime values and stores the activity. loadDaily, called once remote config
 * arrives, restores the daily values and rolls them over when the date changes. Every mutator
 * writes the whole state back with save, which needs the activity set by load.
 */
package app.promo;

import android.content.SharedPreferences;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;

public class PlayerState {

    private final String prefsName = "MyGamePrefs";

    /**
     * Lifetime count, never reset here; it drives the share popup schedule.
     */
    private int adCount;
    private boolean sharePopupShown; // 控制分享功能的弹窗
    private boolean reviewDone;
    private int reviewCount;
    private int tokenCount;

    private String lastDay;
    /**
     * Ads seen on the day stored in lastDay; it drives the temporary token schedule.
     */
    private int todayAdCount;
    private int tmpTokenTomorrow; // 明天能得到的跳过广告次数
    private int tmpTokenCount; // 今天能够使用的跳过广告次数

    private AppActivity activity;
    private static PlayerState instance;

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    private void showTomorrowToast() {
        Toast.makeText(activity, String.format("You get %d skip-ad times tomorrow", tmpTokenTomorrow), Toast.LENGTH_SHORT).show();
    }

    public void addTokens(int count) {
        tokenCount += count;
        save();
    }


    private int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    private String todayString() {
        // Local date in the default locale; a change in this string, not elapsed time, starts a
        // new day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date());
    }

    public boolean canRequestReview() {
        return !reviewDone && reviewCount < AdConfig.getInstance().reviewLimit;
    }


    public boolean hasSharePopupShown() {
        return sharePopupShown;
    }

    /**
     * Temporary tokens are spent before purchased ones.
     */
    public void useToken() {
        if (tmpTokenCount > 0)
            tmpTokenCount--;
        else
            tokenCount--;
        save();
    }

    public int getTmpTokenTomorrow() {
        return tmpTokenTomorrow;
    }

    public int getTokenTotal() {
        // Total shown to the player: 2 purchased plus 3 temporary gives 5.
        return tokenCount + tmpTokenCount;
    }

    public void onAdWatched() {
        adCount++;
        ++todayAdCount;

        // Sets the flag but never clears it; only resetSharePopup clears it.
        if (AdConfig.getInstance().shouldShowSharePopup(adCount)) sharePopupShown = true;

        // With init 1, step 3 and max 10, the 1st, 4th and 7th ads today each bank one token for
        // tomorrow, until 10 are banked.
        if (AdConfig.getInstance().shouldShowTmpToken(todayAdCount) && tmpTokenTomorrow < AdConfig.getInstance().tmpTokenMax) {
            tmpTokenTomorrow++;
            // Posted to the UI thread, where the Toast must be shown.
            activity.runOnUiThread(this::showTomorrowToast);
        }

        save();
    }

    public void incrementReviewCount() {
        reviewCount++;
        save();
    }


    public void load(AppActivity activity) {
        this.activity = activity;

        SharedPreferences prefs = activity.getSharedPreferences(prefsName, activity.MODE_PRIVATE);
        adCount = prefs.getInt("adCount", 0);
        sharePopupShown = prefs.getBoolean("sharePopup", false);
        reviewDone = prefs.getBoolean("reviewDone", false);
        reviewCount = prefs.getInt("reviewCount", 0);
        tokenCount = prefs.getInt("tokenCount", 0);
    }

    public void loadDaily() {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, activity.MODE_PRIVATE);
        String today = todayString();
        lastDay = prefs.getString("lastDay", null);
        todayAdCount = prefs.getInt("todayAdCount", 0);
        tmpTokenTomorrow = prefs.getInt("tmpTokenTomorrow", 0);
        // Clamped so that a lower remote tmpTokenMax also caps a count stored earlier.
        tmpTokenTomorrow = clamp(tmpTokenTomorrow, 0, (int) AdConfig.getInstance().tmpTokenMax);

        tmpTokenCount = prefs.getInt("tmpTokenCount", 0);

        // On first run or a new date, the tokens earned yesterday become today's usable tokens,
        // replacing any unused ones, and the day counters restart. With tmpTokenTomorrow 4 and
        // tmpTokenCount 1, the new day has 4 usable and 0 banked.
        if (lastDay == null || !lastDay.equals(today)) {
            lastDay = today;
            todayAdCount = 0;
            tmpTokenCount = tmpTokenTomorrow;
            tmpTokenTomorrow = 0;
            save();
        }
    }

    public void resetSharePopup() {
        sharePopupShown = false;
        save();
    }

    public void save() {
        SharedPreferences.Editor editor = activity.getSharedPreferences(prefsName, activity.MODE_PRIVATE).edit();
        editor.putInt("adCount", adCount);
        editor.putBoolean("sharePopup", sharePopupShown);
        editor.putBoolean("reviewDone", reviewDone);
        editor.putInt("reviewCount", reviewCount);
        editor.putInt("tokenCount", tokenCount);

        editor.putString("lastDay", lastDay);
        editor.putInt("todayAdCount", todayAdCount);
        editor.putInt("tmpTokenTomorrow", tmpTokenTomorrow);
        editor.putInt("tmpTokenCount", tmpTokenCount);

        // apply writes in the background; until then the fields in memory hold the current state.
        editor.apply();
    }

    public void markReviewDone() {
        reviewDone = true;
        save();
    }

}
