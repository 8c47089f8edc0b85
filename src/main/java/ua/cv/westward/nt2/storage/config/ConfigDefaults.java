/*
 * Seeds storage with the default intervals, services, sections and two test hosts, and resets the
 * Deletable and Movable flags of existing sections by type. Each public method returns this, so
 * the steps can be chained in one expression. Each method creates its own storage helpers from the
 * shared Storage and builds its own Config, rather than sharing one between calls. addDnsTestHosts
 * depends on a Trusted section, which addDefaultHosts creates when none exists, so addDefaultHosts
 * has to run first.
 */
package ua.cv.westward.nt2.storage.config;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.HostOptions.HostOption;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.Interval.IntervalBuilder;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Section.SectionType;
import ua.cv.westward.nt2.model.SectionOptions.SectionOption;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.storage.Storage;

/**
 * <code>Config</code> defaults setter. Provides means to set default configuration.
 */
public final class ConfigDefaults {

    /**
     * Shared by every method: each one creates its storage helpers from it, and addServiceDefaults
     * reads string resources through its context.
     */
    public final Storage storage;

    public ConfigDefaults(Storage storage) {
        this.storage = storage;
    }

    /**
     * Add default intervals
     */
    public ConfigDefaults addIntervalDefaults() {

        // One interval is saved for each IntervalPreset constant, in declaration order, with the
        // constant's name as its description and its mask as its options.
        IntervalStorage intervalStorage = storage.createInstance(IntervalStorage.class);
        for (IntervalPreset preset : IntervalPreset.values()) {
            IntervalBuilder builder = new IntervalBuilder();
            builder.description = preset.name();
            // millis is 60 * (60 * 1000) = 3,600,000 for every preset, so all presets share one
            // repeat period and differ only in their option mask.
            builder.repeat = preset.millis; // every one hour
            builder.options = preset.mask;
            intervalStorage.saveInterval(builder.build());
        }
        return this;
    }

    /**
     * Add default services
     */
    public ConfigDefaults addServiceDefaults() {

        ServiceStorage serviceStorage = storage.createInstance(ServiceStorage.class);
        // One service is inserted for each ServiceType value, and its description comes from the
        // string resource named by the type's descriptionRes.
        for (ServiceType type : Service2.ServiceType.values()) {

            Service2.Builder builder = new Service2.Builder(type);
            builder.description = storage.context.getString(type.descriptionRes); // default description

            serviceStorage.insertService(builder.build());
        }
        return this;
    }

    /**
     * Add default sections
     */
    public ConfigDefaults addDefaultHosts() {

        HostStorage hostStorage = storage.createInstance(HostStorage.class);
        // This Config is loaded once and never reloaded, so the checks below still see the
        // sections as they were before any untyped section was retyped.
        Config taskSet = new Config(this.storage, 1);

        // Section types check
        for (Section section : taskSet.sections) {
            if (section.type == null) { // Untyped sections become host sections
                // The section is rebuilt from its existing builder, so only the type is replaced.
                Section.Builder builder = section.toBuilder();
                builder.type = SectionType.Hosts;
                hostStorage.updateSection(builder.build());
            }
        }

        // Check for Default section
        SectionOption option = SectionOption.Default;
        Section defaultSection = null;
        // The first section that carries the Default option is taken, and any later ones are left
        // untouched.
        for (Section section : taskSet.sections) {
            if (section.hasOption(option)) {
                defaultSection = section;
                break;
            }
        }
        // When no section is flagged, a section named "Default" is promoted and given the Default,
        // non-deletable and movable flags; only when no such name exists is a new section inserted
        // with the same flags.
        if (defaultSection == null) {
            defaultSection = taskSet.findSection("Default");
            if (defaultSection != null) {
                hostStorage.updateSection(defaultSection.toBuilder()
                    .setOption(SectionOption.Default, true).setOption(SectionOption.Deletable, false).setOption(SectionOption.Movable, true).build());
            } else {
                hostStorage.insertSection(new Section.Builder("Default")
                    .setOption(SectionOption.Default, true).setOption(SectionOption.Deletable, false).setOption(SectionOption.Movable, true).build());
            }
        }

        // Check for Trusted section
        if (taskSet.findSectionByType(SectionType.Trusted) == null) {
            // The Trusted section is created only when no section has the Trusted type, and it is
            // neither deletable nor movable, which matches the flags updateHostFlags gives Trusted
            // sections.
            Section.Builder trustedBuilder = new Section.Builder("Trusted hosts");
            trustedBuilder.type = SectionType.Trusted;
            hostStorage.insertSection(trustedBuilder
                        .setOption(SectionOption.Deletable, false).setOption(SectionOption.Movable, false).build());
        }

        return this;
    }

    /**
     * Add test hosts
     */
    public ConfigDefaults addDnsTestHosts() {

        // Expects a Trusted section to exist, as addDefaultHosts creates one. The test hosts are
        // added only when that section has no hosts.
        Config taskSet = new Config(storage, 23);

        Section trusted = taskSet.findSectionByType(SectionType.Trusted);
        // An empty Trusted section is the only trigger, so a Trusted section whose hosts were all
        // removed gets both test hosts again on the next call.
        if (trusted.hostCount == 0) {
            HostStorage hostStorage = storage.createInstance(HostStorage.class);

            Host.HostBuilder dnsBuilder = new Host.HostBuilder(taskSet).setUri("8.8.8.8");
            dnsBuilder.description = "Google public DNS";
            dnsBuilder.section = trusted;
            // The DNS host is stored disabled and checked only through the service named "Ping",
            // which is looked up by name in this Config.
            Host.HostBuilder dnsHost = dnsBuilder.setOption(HostOption.HostEnabled, false);
            HostConfig.HostConfigBuilder dnsConfig =
                    new HostConfig.HostConfigBuilder(taskSet.options)
                        .addService(taskSet.findService("Ping"));
            // Both hosts get the intervals that are enabled at the time of this call; intervals
            // enabled later are not added to them.
            dnsConfig.intervals = taskSet.getEnabledIntervals();
            dnsHost.config = dnsConfig.build();
            hostStorage.insertHost(dnsHost.build());

            Host.HostBuilder webBuilder = new Host.HostBuilder(taskSet).setUri("http://google.com");
            webBuilder.description = "Google website";
            webBuilder.section = trusted;
            // The web host is stored enabled and checked through the service named "GenericTCP".
            Host.HostBuilder webHost = webBuilder.setOption(HostOption.HostEnabled, true);
            HostConfig.HostConfigBuilder webConfig =
                    new HostConfig.HostConfigBuilder(taskSet.options)
                        .addService(taskSet.findService("GenericTCP"));
            webConfig.intervals = taskSet.getEnabledIntervals();
            webHost.config = webConfig.build();
            hostStorage.insertHost(webHost.build());
        }

        return this;
    }

    /**
     * Assigns flags according to the section type.
     */
    public ConfigDefaults updateHostFlags() {

        HostStorage hostStorage = storage.createInstance(HostStorage.class);
        Config taskSet = new Config(this.storage, 1);

        for (Section section : taskSet.sections) {
            boolean deletable = true;
            boolean movable = false;

            // Hosts sections become movable and stay deletable unless they carry Default, and
            // Trusted sections become fixed. Import sections keep the starting values, deletable
            // and not movable. For any other type, continue skips the update and moves to the next
            // section. Example: the Default hosts section ends up with deletable=false and
            // movable=true.
            switch (section.type) {
                case Hosts:
                    movable = true;
                    deletable = !section.hasOption(SectionOption.Default);
                    break;
                case Trusted:
                    deletable = false;
                    movable = false;
                    break;
                case Import:
                    break;
                default:
                    continue;
            }

            // Only Deletable and Movable are rewritten; other options such as Default keep the
            // values stored for the section.
            hostStorage.updateSection(
                    section.toBuilder()
                        .setOption(SectionOption.Deletable, deletable)
                        .setOption(SectionOption.Movable, movable).build());
        }

        return this;
    }

    /**
     * Each preset supplies an interval description (its name), an option bit mask and the shared
     * one-hour repeat period.
     */
    private static enum IntervalPreset {
        // Interval option bit masks
        Default  (65919),
        Weekdays (62),
        Weekends (65);

        private IntervalPreset(int mask) {
            this.mask = mask;
            this.millis = 60 * (60 * 1000);
        }

        private final int mask, millis;

    };

}
