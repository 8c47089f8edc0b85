/*
 * Shared state for the check tasks of one checker. It holds the connectivity and Wi-Fi managers,
 * two settings read once, the trusted host list that CheckTask loads on first use, and one
 * CheckService instance per service name. getService creates each service on first request through
 * CheckService.create and returns that same instance afterwards.
 */
package ua.cv.westward.nt2.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;

final class ServiceCache {
    
    private final HttpClientHolder clientHolder;
    private Map<String, CheckService> serviceCache;
    List<Host> trustedHosts;
    final Storage storage;
    final ConnectivityManager connectivityManager;
    final WifiManager wifiManager;
    final boolean threadPoolEnabled;
    final boolean wifiLockEnabled;
    
    public ServiceCache(final HttpClientHolder clientHolder, final Storage storage) {
        this.clientHolder = clientHolder;
        this.storage = storage;
        final Context appContext = storage.context;
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Context context = appContext.getApplicationContext();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Both settings are read only here, so later changes take effect only with a new cache.
        this.threadPoolEnabled = storage.getBoolean(Setting.THREAD_POOL);
        this.wifiLockEnabled = storage.getBoolean(Setting.WIFI_LOCK);
    }
    
    /**
     * Synchronized, so concurrent tasks asking for the same name get one shared instance; the key
     * is the name alone, so a later config with an already cached name gets the instance built
     * from the first config.
     */
    public synchronized CheckService getService(final Service2 config) throws ServiceException {
        if (serviceCache == null) {
            serviceCache = new HashMap<>();
        }
        CheckService checkService = serviceCache.get(config.name);
        if (checkService == null) {
            // A ServiceException from create propagates and nothing is cached, so the next call
            // tries again.
            checkService = CheckService.create(config, this.clientHolder, this.storage);
            serviceCache.put(config.name, checkService);
        }
        return checkService;
    }

}
