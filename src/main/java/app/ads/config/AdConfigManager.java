/*
 * Keeps the single ad configuration and ad strategy for the process, fetches both from the server
 * with a cached fallback, and picks which vendor placement to serve. fetchConfig starts two
 * requests at once; each callback stores the server result or the cached copy, sets its own flag
 * and calls updateState. Once both objects exist, updateState fills strategy data into the bids
 * and starts a host check, and once both flags are set it notifies the listener a single time.
 * pickItem chooses a placement by weight, skipping vendors that blockItem has blocked or that are
 * over a per-window impression quota counted in preferences by recordImpression.
 */
package app.ads.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.util.Pair;

import ad.model.AdInfo;
import ad.model.AdSettings;
import ad.model.ApiResponse;
import ad.model.BidAdInfo;
import ad.model.ConfigParam;
import ad.model.ConfigResponse;
import ad.model.ShowRule;

import sdk.http.HttpClient;
import net.jalvovia.HttpResponse;
import net.jalvovia.HttpResult;
import net.jalvovia.RequestParams;
import sdk.http.ResponseCallback;
import sdk.json.JsonParser;
import app.util.Logger;
import sdk.util.HttpManager;
import sdk.util.Prefs;
import sdk.util.StringDecoder;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 廣告配置管理器
 * 單例模式，負責管理廣告系統的所有配置
 */
public class AdConfigManager {

    /**
     * Log tag shared by this manager's log calls and returned by getTag for the inner callbacks.
     */
    public static final String TAG = StringDecoder.decode("");

    /**
     * Preference key for the cached strategy JSON; the three prefixes below are joined with the
     * group name, vendor and unit ID (or host key and code) to build per-item preference keys.
     */
    public static final String KEY_STRATEGY = StringDecoder.decode("");
    public static final String KEY_CONFIG_PREFIX = StringDecoder.decode("");
    public static final String KEY_COUNT_PREFIX = StringDecoder.decode("");
    public static final String KEY_TIME_PREFIX = StringDecoder.decode("");

    /**
     * Shared generator for the weighted draw in pickItem.
     */
    public static final Random random = new Random();

    /**
     * Holder class so the single instance is created when the holder class is first loaded.
     */
    public static class InstanceHolder {
        public static AdConfigManager value = new AdConfigManager();

        public static AdConfigManager getInstance() {
            return value;
        }
    }

    public static AdConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static interface ConfigListener {
        void onConfigLoaded(ConfigResponse config);
    }
    /**
     * Set by fetchConfig and cleared by updateState after it fires, so each fetch notifies at most
     * once.
     */
    public ConfigListener listener;

    // INSTANCE VARIABLES
    public AdSettings strategy;
    public ConfigResponse config;
    public boolean configLoaded;
    /**
     * The two flags below record that the config and strategy requests have each finished, whether
     * from the server or from cache; updateState waits for both.
     */
    public boolean requestDone;

    /**
     * Maps a (host, vendor) pair to the epoch millisecond at which its block ends; written by
     * blockItem and read by isBlocked and pickItem.
     */
    public Map<Pair<String, String>, Long> blockedUntil = new HashMap<>();

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * manager, so host-check removals run on that thread.
     */
    public Handler uiHandler = new Handler();

    /**
     * For every bid in every ad list, looks up the strategy's AdInfo by the bid's mid and has the
     * bid fill its missing fields from it; updateState calls this only when config and strategy
     * are both non-null, and empty or null maps end it early.
     */
    public final void bindStrategy() {
        Map<String, List<BidAdInfo>> ads = config.getAds();
        if (ads == null || ads.isEmpty()) {
            return;
        }
        Map<String, AdInfo> infos = strategy.getInfos();
        if (infos == null || infos.isEmpty()) {
            return;
        }
        for (List<BidAdInfo> bids : ads.values()) {
            if (bids == null) {
                continue;
            }
            for (BidAdInfo bid : bids) {
                AdInfo info = infos.get(bid.getMid());
                bid.fillMissingFrom(info);
            }
        }
    }

    public Map<String, ConfigResponse.AppCredentials> getVendors() {
        return config.getVendors();
    }

    /**
     * 取得配置
     * @return 配置（快取資料）
     */
    public ConfigResponse getConfig() {
        return config;
    }

    /**
     * Returns the group's own vendor list after removing, in place, every placement whose vendor
     * is no longer among the config's vendors. Because the list is mutated, placements dropped
     * here (for example after checkHosts removed a vendor) stay dropped for later calls. Returns
     * null when the group or its list is absent.
     */
    public List<ConfigResponse.PlacementConfig> getItems(String unitGroup) {
        ConfigResponse.UnitConfig group = getItemGroup(unitGroup);
        if (group == null) {
            return null;
        }
        List<ConfigResponse.PlacementConfig> items = group.getVendors();
        if (items == null) {
            return null;
        }
        for (Iterator<ConfigResponse.PlacementConfig> iterator = items.iterator(); iterator.hasNext(); ) {
            ConfigResponse.PlacementConfig item = iterator.next();
            Map<String, ConfigResponse.AppCredentials> vendors = config.getVendors();
            if (!vendors.containsKey(item.getVendor())) {
                iterator.remove();
            }
        }
        return items;
    }

    public ConfigResponse.UnitConfig getItemGroup(String groupName) {
        Map<String, ConfigResponse.UnitConfig> units = config.getUnits();
        if (units == null) {
            return null;
        }
        return units.get(groupName);
    }

    /**
     * Reads the stored block end for a (host, vendor) pair; pickItem uses it to find the block
     * that ends soonest.
     */
    public final long getBlockedUntil(String host, String vendor) {
        Pair<String, String> sign = Pair.create(host, vendor);
        return blockedUntil.get(sign);
    }

    /**
     * The static accessors below give the anonymous HTTP callbacks access to the instance's fields
     * and methods.
     */
    public static boolean setConfigLoaded(AdConfigManager manager, boolean value) {
        return manager.configLoaded = value;
    }

    public static void refreshState(AdConfigManager manager, Context context) {
        manager.updateState(context);
    }

    public static AdSettings setStrategy(AdConfigManager manager, AdSettings settings) {
        return manager.strategy = settings;
    }

    public static AdSettings getStrategy(AdConfigManager manager) {
        return manager.strategy;
    }

    public static AdSettings loadStrategy(AdConfigManager manager, Context context) {
        return manager.readStrategy(context);
    }

    public static void saveStrategy(AdConfigManager manager, Context context, AdSettings settings) {
        manager.persistStrategy(context, settings);
    }

    public static boolean setRequestDone(AdConfigManager manager, boolean value) {
        return manager.requestDone = value;
    }

    public static void saveConfig(AdConfigManager manager, Context context, String key, String code, ConfigResponse config) {
        manager.writeConfig(context, key, code, config);
    }

    public static ConfigResponse loadConfig(AdConfigManager manager, Context context, String key, String code) {
        return manager.readConfig(context, key, code);
    }

    public static ConfigResponse setConfig(AdConfigManager manager, ConfigResponse config) {
        return manager.config = config;
    }

    public static ConfigResponse getConfigOf(AdConfigManager manager) {
        return manager.config;
    }

    public static Handler getHandler(AdConfigManager manager) {
        return manager.uiHandler;
    }

    /**
     * True when the placement has used its quota in the current time window. The window is the
     * number of whole interval-minute spans since the epoch: with interval 30 and now 5,400,000
     * ms, 5,400,000 / 30 / 60,000 gives slot 3. If the stored slot differs, the window has rolled
     * over and the count no longer applies, so the result is false. An interval of zero or less
     * means no limit.
     */
    public final boolean isOverDailyLimit(Context context, String category, ConfigResponse.PlacementConfig config, long now) {
        if (config.getInterval() <= 0) {
            return false;
        }
        String timeKey = KEY_TIME_PREFIX + category + config.getVendor() + config.getUnitId();
        String countKey = KEY_COUNT_PREFIX + category + config.getVendor() + config.getUnitId();
        long timeSlot = now / config.getInterval() / DateUtils.MINUTE_IN_MILLIS;
        if (timeSlot != Prefs.getValue(context, timeKey, 0L)) {
            return false;
        }
        return Prefs.getValue(context, countKey, 0) >= config.getQuota();
    }

    /**
     * 依權重隨機挑選一個廣告平台
     * 使用加權隨機演算法，權重越高被選中的機率越大
     * @param host 請求廣告的宿主
     * @param name 廣告單元名稱
     * @return 選中的廣告單元，無可用單元時返回null
     */
    public ConfigResponse.PlacementConfig pickItem(Context context, String host, String name) {
        // Selection runs in three stages: a weighted draw among usable items, then the first item
        // still under its reserve quota, then the item whose block ends soonest.
        ConfigResponse.PlacementConfig result = null;
        List<ConfigResponse.PlacementConfig> items = getItems(name);
        if (items == null || items.isEmpty()) {
            return result;
        }
        long now = System.currentTimeMillis();
        // 過濾出可用的單元（未停權、未超限）
        List<ConfigResponse.PlacementConfig> available = new ArrayList<>(items.size());
        double total = 0;
        for (ConfigResponse.PlacementConfig item : items) {
            // An item is usable only with a positive weight, no active block for this host, and
            // quota left in its window.
            if (item.getEffectiveWeight() <= 0) {
                continue;
            }
            if (isBlocked(host, item.getVendor(), now)) {
                continue;
            }
            if (isOverDailyLimit(context, name, item, now)) {
                continue;
            }
            total += item.getEffectiveWeight();
            available.add(item);
        }
        // 加權隨機選擇
        if (total > 0) {
            // Walks cumulative weight ranges: with weights 2, 3 and 5 the total is 10, and a pick
            // of 6.4 passes ends 2 and 5 and falls below 10, selecting the third item.
            double pick = random.nextDouble() * total;
            double start = 0;
            for (ConfigResponse.PlacementConfig item : available) {
                double end = start + item.getEffectiveWeight();
                if (pick < end) {
                    result = item;
                    break;
                }
                start = end;
            }
        } else {
            // 沒有可用單元時，選擇第一個未超過備用上限的單元
            for (ConfigResponse.PlacementConfig item : items) {
                if (item.getEffectiveWeight() <= 0) {
                    continue;
                }
                // This fallback only considers items with a time window, checking them against the
                // reserve quota in isOverLimit instead of the normal quota.
                if (item.getInterval() <= 0) {
                    continue;
                }
                if (!isOverLimit(context, name, item, now)) {
                    result = item;
                    break;
                }
            }
            // 仍無結果時，選擇停權最早結束的單元
            if (result == null) {
                long shortest = Long.MAX_VALUE;
                for (ConfigResponse.PlacementConfig item : items) {
                    if (item.getEffectiveWeight() <= 0) {
                        continue;
                    }
                    // The last fallback looks only at items without a time window and keeps the
                    // one with the smallest stored block end.
                    if (item.getInterval() != 0) {
                        continue;
                    }
                    long end = getBlockedUntil(host, item.getVendor());
                    if (shortest > end) {
                        shortest = end;
                        result = item;
                    }
                }
            }
        }
        // 更新曝光計數
        if (result != null && result.getInterval() > 0) {
            recordImpression(context, name, result, now);
        }
        return result;
    }

    /**
     * Blocked only while a block end is stored for the pair and is still later than now; expired
     * entries stay in the map but no longer count.
     */
    public final boolean isBlocked(String host, String vendor, long now) {
        Pair<String, String> sign = Pair.create(host, vendor);
        return blockedUntil.containsKey(sign) && blockedUntil.get(sign) > now;
    }

    /**
     * 停用某個廣告平台一段時間
     * 根據錯誤碼查找對應的停權時長（分鐘）配置
     * @param host 廣告宿主
     * @param item 停權的廣告單元
     * @param name 廣告單元名稱
     * @param errCode 錯誤碼
     */
    public void blockItem(String host, ConfigResponse.PlacementConfig item, String name, int errCode) {
        if (strategy == null || strategy.getRules() == null) {
            return;
        }
        Map<String, List<ShowRule>> rules = strategy.getRules();
        List<ShowRule> platformRules = rules.get(item.getVendor().substring(0, 1));
        if (platformRules == null) {
            return;
        }
        int minutes = 0;
        for (ShowRule rule : platformRules) {
            List<Integer> ruleCodes = rule.getErrorCodes();
            if (ruleCodes.contains(errCode)) {
                minutes = rule.getBlockMinutes();
                break;
            }
        }
        if (minutes <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        Pair<String, String> pair = Pair.create(host, item.getVendor());
        long end = now + minutes * DateUtils.MINUTE_IN_MILLIS;
        blockedUntil.put(pair, end);
        Logger.debug(TAG, StringDecoder.decode("") + item.getVendor() + "" + minutes);
        // 上報錯誤事件
        EventReporter.getInstance().reportError(name, host, item.getVendor(), errCode, minutes);
    }

    /**
     * 嘗試更新狀態
     * 當配置和策略都加載完成後，執行綁定操作並回調監聽器
     */
    public final void updateState(Context context) {
        // 當配置和策略都加載完成後，進行資料綁定
        if (config != null && strategy != null) {
            bindStrategy();
            checkHosts();
        }
        // 當請求完成且配置已加載時，執行監聽器回調
        if (configLoaded && requestDone) {
            if (listener != null) {
                listener.onConfigLoaded(config);
                listener = null;
            }
            // Resetting both flags lets the next fetchConfig wait for both of its requests again.
            requestDone = false;
            configLoaded = false;
        }
    }

    /**
     * Same window test as isOverDailyLimit, but compared against the reserve quota
     * (getBenchQuota); used only by pickItem's fallback.
     */
    public final boolean isOverLimit(Context context, String category, ConfigResponse.PlacementConfig item, long now) {
        if (item.getInterval() <= 0) {
            return false;
        }
        String timeKey = KEY_TIME_PREFIX + category + item.getVendor() + item.getUnitId();
        String countKey = KEY_COUNT_PREFIX + category + item.getVendor() + item.getUnitId();
        long timeSlot = now / item.getInterval() / DateUtils.MINUTE_IN_MILLIS;
        if (timeSlot != Prefs.getValue(context, timeKey, 0L)) {
            return false;
        }
        return Prefs.getValue(context, countKey, 0) >= item.getBenchQuota();
    }

    /**
     * In the same window the stored count goes up by one; in a new window the slot is stored and
     * the count restarts at 1, so a placement's first impression after an hour-long window rolls
     * over stores count 1.
     */
    public final void recordImpression(Context context, String category, ConfigResponse.PlacementConfig config, long now) {
        String timeKey = KEY_TIME_PREFIX + category + config.getVendor() + config.getUnitId();
        String countKey = KEY_COUNT_PREFIX + category + config.getVendor() + config.getUnitId();
        long timeSlot = now / config.getInterval() / DateUtils.MINUTE_IN_MILLIS;

        if (timeSlot == Prefs.getValue(context, timeKey, 0L)) {
            int count = Prefs.getValue(context, countKey, 0);
            Prefs.putValue(context, countKey, 1 + count);
        } else {
            Prefs.putValue(context, timeKey, timeSlot);
            Prefs.putValue(context, countKey, 1);
        }
    }

    /**
     * 檢查域名是否可解析
     * 在背景執行緒進行域名解析測試，如果域名不可用則停用相關廣告平台
     */
    public final void checkHosts() {
        final Map<String, List<String>> hosts = strategy.getHost();
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, List<String>> entry : hosts.entrySet()) {
                    for (String host : entry.getValue()) {
                        try {
                            final InetAddress addr = InetAddress.getByName(host);
                            if (TextUtils.isEmpty(addr.getHostAddress()) || addr.isLoopbackAddress()) {
                                Log.e(getTag(), host + "" + addr.getHostAddress());
                                // The removal is posted to uiHandler so the vendor map is changed
                                // on the handler's thread, not on the lookup thread.
                                getHandler(AdConfigManager.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Iterator<Map.Entry<String, ConfigResponse.AppCredentials>> iterator = getVendors().entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry<String, ConfigResponse.AppCredentials> item = iterator.next();
                                            if (item.getKey().startsWith(entry.getKey())) {
                                                iterator.remove();
                                                Logger.debug(getTag(), StringDecoder.decode("") + item.getKey() + "");
                                                EventReporter.getInstance().reportError(null, null, item.getKey(), -9998, -1);
                                            }
                                        }
                                    }
                                });
                                break;
                            }
                        } catch (Exception e) {
                            Logger.warn(getTag(), StringDecoder.decode("") + e.getMessage());
                        }
                    }
                }
            }
        });
        t.start();
    }

    /**
     * 從伺服器取得廣告配置
     * @param context 上下文
     * @param key 宿主標識
     * @param code 配置標識
     * @param listener 配置加載完成的監聽器
     */
    public void fetchConfig(final Context context, final String key, final String code,
                            final ConfigListener listener) {
        // Storing the listener first means a later fetchConfig replaces a listener that has not
        // fired yet.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.addValue(StringDecoder.decode(""), key);
        params.addValue(StringDecoder.decode(""), code);
        params.addValue(StringDecoder.decode(""), StringDecoder.decode(""));
        params.addValue(StringDecoder.decode(""), StringDecoder.decode(""));
        params.addValue(StringDecoder.decode(""), String.valueOf(610200));
        HttpClient client = HttpManager.getInstance();
        String url = UrlConfig.getInstance().getLogUrl() + StringDecoder.decode("") + key + StringDecoder.decode("");
        // The callback is bound to the main looper, so its state changes run on the main thread;
        // the result list is read under the same number sent in the request parameters.
        client.send(url, params, new ResponseCallback<ApiResponse<Map<Integer, List<ConfigParam<ConfigResponse>>>>>(context.getMainLooper()) {
            @Override
            public void onSuccess(HttpResult result, HttpResponse<ApiResponse<Map<Integer, List<ConfigParam<ConfigResponse>>>>> response) {
                if (!response.isSuccessful()) {
                    Logger.warn(TAG, StringDecoder.decode("") + response.getCode());
                } else if (response.getBody() == null) {
                    Logger.warn(TAG, StringDecoder.decode(""));
                } else if (response.getBody().getErrCode() != 0) {
                    Logger.warn(TAG, StringDecoder.decode("") + response.getBody().getErrCode() + StringDecoder.decode("") + response.getBody().getErrMsg());
                } else {
                    Map<Integer, List<ConfigParam<ConfigResponse>>> data = response.getBody().getData();
                    if (data == null) {
                        Logger.warn(TAG, StringDecoder.decode(""));
                    } else {
                        List<ConfigParam<ConfigResponse>> items = data.get(610200);
                        if (items == null || items.isEmpty()) {
                            Logger.warn(TAG, StringDecoder.decode(""));
                        } else {
                            ConfigResponse config = items.get(0).getParamValue();
                            setConfig(AdConfigManager.this, config);
                        }
                    }
                }
                // If nothing usable arrived and no config is in memory, the cached copy is used;
                // otherwise the config in memory, new or from an earlier fetch, is written back to
                // the cache.
                if (getConfigOf(AdConfigManager.this) == null) {
                    AdConfigManager.setConfig(AdConfigManager.this, loadConfig(AdConfigManager.this, context, key, code));
                } else {
                    saveConfig(AdConfigManager.this, context, key, code, getConfigOf(AdConfigManager.this));
                }
                setConfigLoaded(AdConfigManager.this, true);
                refreshState(AdConfigManager.this, context);
            }

            @Override
            public void onFailure(HttpResult result, Throwable error) {
                // A cancelled request returns before configLoaded is set, so updateState will not
                // call the listener for this fetch.
                if (result.isCanceled()) {
                    return;
                }
                Logger.warn(TAG, StringDecoder.decode("") + error.getMessage());

                setConfig(AdConfigManager.this, loadConfig(AdConfigManager.this, context, key, code));
                setConfigLoaded(AdConfigManager.this, true);
                refreshState(AdConfigManager.this, context);
            }
        });
        // The strategy request is sent without waiting for the config response; updateState joins
        // the two.
        fetchStrategy(context, code);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 從本地儲存讀取配置
     * @param context 上下文
     * @param key 宿主標識
     * @param value 配置標識
     * @return 儲存的配置，未儲存時返回null
     */
    public final ConfigResponse readConfig(Context context, String key, String value) {
        String prefKey = KEY_CONFIG_PREFIX + key + "" + value;
        String cache = Prefs.getValue(context, prefKey, null);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        try {
            return parser.fromJson(cache, ConfigResponse.class);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * 寫入廣告配置到本地儲存
     * @param context 應用上下文
     * @param key 宿主標識
     * @param value 配置標識
     * @param config 要儲存的配置
     */
    public final void writeConfig(Context context, String key, String value, ConfigResponse config) {
        String prefKey = KEY_CONFIG_PREFIX + key + "" + value;
        JsonParser parser = new JsonParser();
        String cache = parser.toJson(config);
        Prefs.putValue(context, prefKey, cache);
    }

    /**
     * 從伺服器取得廣告策略
     * @param context Android 上下文
     */
    public final void fetchStrategy(final Context context, final String value) {
        RequestParams params = new RequestParams();
        params.addValue(StringDecoder.decode(""), StringDecoder.decode(""));
        params.addValue(StringDecoder.decode(""), value);
        params.addValue(StringDecoder.decode(""), StringDecoder.decode(""));
        params.addValue(StringDecoder.decode(""), StringDecoder.decode(""));
        params.addValue(StringDecoder.decode(""), String.valueOf(610210));
        HttpClient client = HttpManager.getInstance();
        String url = UrlConfig.getInstance().getLogUrl() + StringDecoder.decode("");
        client.send(url, params, new ResponseCallback<ApiResponse<Map<Integer, List<ConfigParam<AdSettings>>>>>(context.getMainLooper()) {
            @Override
            public void onSuccess(HttpResult result, HttpResponse<ApiResponse<Map<Integer, List<ConfigParam<AdSettings>>>>> response) {
                if (!response.isSuccessful()) {
                    Logger.warn(TAG, StringDecoder.decode("") + response.getCode());
                } else if (response.getBody() == null) {
                    Logger.warn(TAG, StringDecoder.decode(""));
                } else if (response.getBody().getErrCode() != 0) {
                    Logger.warn(TAG, StringDecoder.decode("") + response.getBody().getErrCode() + StringDecoder.decode("") + response.getBody().getErrMsg());
                } else {
                    Map<Integer, List<ConfigParam<AdSettings>>> data = response.getBody().getData();
                    if (data == null) {
                        Logger.warn(TAG, StringDecoder.decode(""));
                    } else {
                        List<ConfigParam<AdSettings>> items = data.get(610210);
                        if (items == null || items.isEmpty()) {
                            Logger.warn(TAG, StringDecoder.decode(""));
                        } else {
                            AdSettings settings = items.get(0).getParamValue();
                            setStrategy(AdConfigManager.this, settings);
                        }
                    }
                }
                if (getStrategy(AdConfigManager.this) == null) {
                    setStrategy(AdConfigManager.this, loadStrategy(AdConfigManager.this, context));
                } else {
                    saveStrategy(AdConfigManager.this, context, getStrategy(AdConfigManager.this));
                }
                setRequestDone(AdConfigManager.this, true);
                refreshState(AdConfigManager.this, context);
            }

            @Override
            public void onFailure(HttpResult result, Throwable error) {
                // As in fetchConfig, a cancelled request leaves requestDone unset.
                if (result.isCanceled()) {
                    return;
                }
                Logger.warn(TAG, StringDecoder.decode("") + error.getMessage());

                setStrategy(AdConfigManager.this, loadStrategy(AdConfigManager.this, context));
                setRequestDone(AdConfigManager.this, true);
                refreshState(AdConfigManager.this, context);
            }
        });
    }

    /**
     * 從本地儲存讀取策略
     * @param context 上下文
     * @return 儲存的策略，未儲存時返回null
     */
    public final AdSettings readStrategy(Context context) {
        String cache = Prefs.getValue(context, KEY_STRATEGY, null);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        try {
            return parser.fromJson(cache, AdSettings.class);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * 將策略寫入本地儲存
     * @param context 上下文
     * @param settings 要儲存的策略
     */
    public final void persistStrategy(Context context, AdSettings settings) {
        JsonParser parser = new JsonParser();
        String json = parser.toJson(settings);
        Prefs.putValue(context, KEY_STRATEGY, json);
    }

}
