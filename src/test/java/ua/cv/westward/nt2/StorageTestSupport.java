/*
 * Builds data-layer fixtures on the storage the application created: a Config read from it and a
 * stored, enabled local host. insertLocalHost loads a fresh Config on every call, so the sections,
 * services and intervals come from whatever the storage holds at that moment. The built host is
 * then written through HostStorage and returned to the test.
 */
package ua.cv.westward.nt2;


import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.storage.HostStorage;

import static ua.cv.westward.nt2.SettingsHelper.storage;

/** Shared setup for the data layer tests: the Storage the application's component built. */
final class StorageTestSupport {
    /**
     * Only static helpers live here, and the private constructor keeps the class from being
     * instantiated.
     */
    private StorageTestSupport() {
    }

    /** Everything but the recent entries: sections, intervals, services, hosts, task options. */
    static Config config() {
        return new Config(storage(), 0x17);
    }

    /** Inserts an enabled host on 127.0.0.1 in the Default section, checked by the named service type. */
    static Host insertLocalHost(String description, String serviceType) {
        Config config = config();
        Host.HostBuilder builder = new Host.HostBuilder(config).setUri("127.0.0.1")
                .setOption(HostOptions.HostOption.HostEnabled, true);
        builder.description = description;
        // The task options are seeded from config.options, and findService looks the service up by
        // its type name.
        HostConfig.HostConfigBuilder task = new HostConfig.HostConfigBuilder(config.options)
                .addService(config.findService(serviceType));
        // Every interval the config has enabled is attached, unlike the empty interval list that
        // ToolScreens.addHost gives its hosts.
        task.intervals = config.getEnabledIntervals();
        builder.config = task.build();
        Host host = builder.build();
        storage().createInstance(HostStorage.class).insertHost(host);
        return host;
    }
}
