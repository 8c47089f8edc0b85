package ua.cv.westward.nt2;

import org.robolectric.RuntimeEnvironment;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.result.MainThreadBus;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Storage;

/** Shared setup for the data layer tests: the Storage the application's component built. */
final class StorageTestSupport {
    private StorageTestSupport() {
    }

    /** The application's own Storage, injected from the component on application start. */
    static Storage storage() {
        return ((NT2Application) RuntimeEnvironment.getApplication()).storage;
    }

    /**
     * The bus is one object for the whole JVM while Robolectric builds an application per test:
     * the monitor of a finished test leaves it, so the next one can register its producers.
     */
    static void leaveBus() {
        MainThreadBus.getInstance().unregister(((NT2Application) RuntimeEnvironment.getApplication()).controller);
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
        HostConfig.HostConfigBuilder task = new HostConfig.HostConfigBuilder(config.options)
                .addSection(config.findService(serviceType));
        task.intervals = config.getEnabledIntervals();
        builder.config = task.build();
        Host host = builder.build();
        storage().createInstance(HostStorage.class).insertHost(host);
        return host;
    }
}
