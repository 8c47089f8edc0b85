/*
 * Restores the whole configuration from an XML file in a single pass. A SAX handler first collects
 * sections, intervals, services, hosts with their tasks, recent entries and preferences into
 * memory, and logs each element it rejects instead of stopping. Only after parsing succeeds does
 * restoreData empty the database and insert the collected objects, with hosts last. The
 * preferences are then written, two logo files are copied, and a Bundle returns the number of
 * hosts together with the rejection log.
 */
package ua.cv.westward.nt2.storage.config;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.HostConfig.HostConfigBuilder;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.HostOptions.HostOption;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.model.LogEntry.LogEntryBuilder;
import ua.cv.westward.nt2.model.LogEntry.LogType;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Section.SectionType;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.host.XmlAttributes;
import ua.cv.westward.nt2.storage.CommonStorage;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Imports configuration from the NWT v 2.x XML file.
 */
public final class ConfigImporter2 {

    private final Storage storage;

    public ConfigImporter2(Storage storage) {
        this.storage = storage;
    }

    /**
     * Reads XML file and restores configuration.
     *
     * @param configFile XML file with configuration.
     * @return a Bundle with import statistic information.
     * @throws IOException if XML file is unreadable.
     */
    public Bundle importConfig(String configFile) throws IOException {

        // input is declared outside the try so the finally block can close it even when parsing
        // throws.
        InputStream input = null;
        try {
            try {
                // Parse XML content
                File file = new File(configFile);
                input = new BufferedInputStream(new FileInputStream(file));

                ConfigXmlHandler handler = new ConfigXmlHandler();

                // The handler only collects data, so a malformed document raises SAXException
                // here, before restoreData changes anything in the database.
                Xml.parse(input, Xml.Encoding.UTF_8, handler);
                restoreData(handler.importedData.build(true));
                PreferenceStore settings = handler.preferences;

                // Preferences are written only after restoreData has returned.
                storage.createInstance(CommonStorage.class).write(settings);

                // Restore logos
                File dir = file.getParentFile();
                File filesDir = storage.context.getFilesDir();
                DateUtils2.copyAsset(dir, filesDir, "networktools2_logo.png");
                DateUtils2.copyAsset(dir, filesDir, "networktools2_icon.png");

                // Return statistic
                Bundle bundle = new Bundle();
                // HostCount counts the hosts committed when their host tag closed inside the hosts
                // element. Log is null when no element was rejected, and otherwise holds the text
                // built by appendLog.
                bundle.putInt("HostCount", handler.hostCount);
                bundle.putString("Log", handler.log != null ? handler.log.toString() : null);
                return bundle;
            } catch (SAXException e) {
                // SAX failures reach the caller as IOException, with the parser's message placed
                // after a fixed first line.
                throw new IOException("NetworkTools II configuration import failed.\n" + e.getMessage());
            }
        }
        finally {
            if (input != null) input.close();
        }
    }

    private void restoreData(Config data) {

        Storage s = this.storage;

        // Clear current DB content
        SQLiteDatabase db = s.database.getWritableDatabase();
        // onUpgrade(db, 0, 0) empties the database before the inserts, so the imported
        // configuration replaces the current one instead of being merged into it.
        s.database.onUpgrade(db, 0, 0);

        // Sections, intervals, services and recent entries are inserted before hosts, and hosts go
        // in last, because each host was built against those objects during parsing.
        HostStorage hostStorage = s.createInstance(HostStorage.class);
        // Sections
        for (Section section : data.sections)
            hostStorage.insertSection(section);
        // Intervals
        IntervalStorage alarmStorage = s.createInstance(IntervalStorage.class);
        for (Interval i : data.intervals)
            alarmStorage.saveInterval(i);
        // Services
        ServiceStorage serviceStorage = s.createInstance(ServiceStorage.class);
        for (Service2 service : data.services)
            serviceStorage.insertService(service);
        // MRU
        MruStorage mruStorage = s.createInstance(MruStorage.class);
        for (LogEntry entry : data.mruEntries)
            mruStorage.saveRecent(entry);
        // Hosts
        for (Host host : data.hostTasks)
            hostStorage.insertHost(host);
    }

    /**
     * Works as a small state machine driven by state and section: startElement routes each element
     * by the current top-level section, and endElement closes sections and commits hosts. Every
     * per-element failure is logged and the element skipped, so the parse keeps going.
     */
    private final static class ConfigXmlHandler extends DefaultHandler {

        final Config.Builder importedData  = new Config.Builder();
        final PreferenceStore preferences  = new PreferenceStore();

        private int hostCount = 0;
        private int state     = 0;  // 0: before <configuration>, 1: inside a supported configuration, 2: done
        private int section   = 0;  // current top-level element, 0 if none

        /**
         * Holds one host between its opening tag and the closing host tag. A host element or a
         * task element creates it, whichever comes first, and both of them fill it.
         */
        private Host.HostBuilder currentHost;
        /**
         * Stays null until the first rejected element.
         */
        StringBuilder log;

        public ConfigXmlHandler() {
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) {
            // Parsing is enabled only by a version attribute that is exactly "NetworkTools v2.0".
            // With any other version, or none, state stays 0, every later element is ignored, and
            // the result is an empty import.
            if (state == 0 && "configuration".equals(localName)) {
                String version = attributes.getValue("version");
                if (version != null && version.equals("NetworkTools v2.0"))
                    state = 1;
                return;
            }

            if (state == 1) {
                if (section == 0) {
                    // An element name not matched here leaves section at 0 and is dropped without
                    // a log entry.
                    switch (localName) {
                        case "sections": section = 1; return;
                        case "intervals": section = 2; return;
                        case "services": section = 3; return;
                        case "hosts": section = 4; return;
                        case "mru": section = 7; return;
                        case "preferences": section = 8; return;
                    }
                }
                else if (section == 1) {
                    if (!"section".equals(localName)) {
                        appendLog("Incorrect XML section tag: " + localName);
                        return;
                    }
                    try {
                        // section
                        String name = XmlAttributes.getStringAttr(attributes, "name", false);
                        // The section type is read from the attribute named options, while the
                        // flags come from params. SectionType.valueOf throws
                        // IllegalArgumentException for an unknown name, which the catch below
                        // logs, and the section is dropped.
                        SectionType type = SectionType.valueOf(XmlAttributes.getStringAttr(attributes, "options", false));

                        // params
                        SectionOptions params = new SectionOptions(XmlAttributes.getStringAttr(attributes, "params", false));

                        Section.Builder builder = new Section.Builder(name);
                        builder.type = type;
                        // Only the Checked, Default, Deletable and Movable flags are copied from
                        // params.
                        Section section =
                            builder
                                .setOption(SectionOptions.SectionOption.Checked, params.isEnabled(SectionOptions.SectionOption.Checked))
                                .setOption(SectionOptions.SectionOption.Default, params.isEnabled(SectionOptions.SectionOption.Default))
                                .setOption(SectionOptions.SectionOption.Deletable, params.isEnabled(SectionOptions.SectionOption.Deletable))
                                .setOption(SectionOptions.SectionOption.Movable, params.isEnabled(SectionOptions.SectionOption.Movable))
                                .build();

                        importedData.addSection(section);
                    } catch (Exception e) {
                        appendLog(e.getMessage());
                    }
                    return;
                }
                else if (section == 2) {
                    if (!"interval".equals(localName)) {
                        appendLog("Incorrect XML section tag: " + localName);
                        return;
                    }
                    try {
                        Interval.IntervalBuilder builder = new Interval.IntervalBuilder();
                        builder.description = XmlAttributes.getStringAttr(attributes, "desc", false);
                        // Options, repeat, start and end are all read as int attributes; any
                        // failure is logged and the interval is skipped.
                        builder.options = XmlAttributes.getIntAttr(attributes, "options");
                        builder.repeat = XmlAttributes.getIntAttr(attributes, "repeat");
                        builder.startMillis = XmlAttributes.getIntAttr(attributes, "start");
                        builder.endMillis = XmlAttributes.getIntAttr(attributes, "end");
                        Interval interval = builder.build();
                        importedData.addInterval(interval);
                    } catch (Exception e) {
                        appendLog(e.getMessage());
                    }
                    return;
                }
                else if (section == 3) {
                    if (!"service".equals(localName)) {
                        appendLog("Incorrect section tag: " + localName);
                        return;
                    }
                    try {
                        ServiceType cls = ServiceType.valueOf(XmlAttributes.getStringAttr(attributes, "cls", false));
                        ServiceOptions options = new ServiceOptions(XmlAttributes.getStringAttr(attributes, "options", false));
                        // The service's section uses ua.cv.westward.nt2.model.SectionType, which
                        // is a different type from the Section.SectionType used for sections
                        // above.
                        ua.cv.westward.nt2.model.SectionType serviceSection = ua.cv.westward.nt2.model.SectionType.valueOf(XmlAttributes.getStringAttr(attributes, "section", false));
                        Service2.Builder builder = new Service2.Builder(cls);
                        builder.name = XmlAttributes.getStringAttr(attributes, "name", false);
                        builder.description = XmlAttributes.getStringAttr(attributes, "desc", true);
                        builder.options = options;
                        builder.section = serviceSection;
                        Service2 service = builder.build();
                        importedData.addService(service);
                    } catch (Exception e) {
                        appendLog(e.getMessage());
                    }
                    return;
                }
                else if (section == 4) { // Hosts
                    // Inside hosts only host and task elements are handled; any other tag is
                    // ignored without a log entry.
                    if ("host".equals(localName)) {
                        parseHost(attributes);
                        return;
                    }
                    if ("task".equals(localName)) {
                        parseHostTasks(attributes);
                        return;
                    }
                }
                else if (section == 7) { // Mru
                    if (!"item".equals(localName)) {
                        appendLog("Incorrect section tag: " + localName);
                        return;
                    }
                    try {
                         String host    = XmlAttributes.getStringAttr(attributes, "host", false);

                         String typeStr = XmlAttributes.getStringAttr(attributes, "type", false);
                         LogType type   = LogType.valueOf(typeStr);

                         LogEntryBuilder mru = new LogEntryBuilder(host, type);

                         // A missing date throws SAXException, which the generic catch below logs,
                         // so the item is skipped rather than ending the parse.
                         String dateStr = attributes.getValue("date");
                         if (dateStr == null)
                             throw new SAXException("Value of key '" + "date" + "' is not found");
                         mru.date = Long.parseLong(dateStr);

                         LogEntry entry = mru.setExtra(XmlAttributes.getStringAttr(attributes, "extra", true)).build();

                         importedData.mruEntries.add(entry);
                     } catch (NumberFormatException e) {
                         appendLog(e.getMessage());
                     } catch (IllegalArgumentException e) {
                         appendLog("Unknown MruString type: " + attributes.getValue("type"));
                     } catch (Exception e) {
                         appendLog(e.getMessage());
                     }
                    return;
                }
                else if (section == 8) { // Preferences
                    // Any element inside preferences is accepted whatever its tag name. Whatever
                    // setPreference throws is logged and that setting is skipped, for example
                    // IllegalArgumentException for the value "abc" on an 'I' setting.
                    try {
                        String name = XmlAttributes.getStringAttr(attributes, "name", false);
                        String value = XmlAttributes.getStringAttr(attributes, "value", false);
                        preferences.setPreference(Setting.fromKey(name), value);
                    } catch (Exception e) {
                        appendLog(e.getMessage());
                    }
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) {
            // Closing a top-level tag resets section to 0, so the next top-level start tag is
            // recognised. Closing configuration sets state to 2, after which startElement ignores
            // everything.
            switch (localName) {
                case "sections":
                case "intervals":
                case "services":
                case "hosts":
                case "mru":
                case "preferences":
                    section = 0; break;
                case "configuration":
                    state = 2; break;
                case "host":
                    // A builder created by either a host or a task element is committed here, so
                    // hostCount counts committed hosts rather than host start tags.
                    if (section == 4 && currentHost != null) { // 'hosts' section
                        importedData.hostTasks.add(currentHost.build());
                        ++hostCount;
                        currentHost = null;
                    }
            }
        }

        private void parseHost(Attributes attributes) {
            try {
                HostOptions options = new HostOptions(XmlAttributes.getStringAttr(attributes, "options", false));

                // build(false) reflects only what has been parsed so far, so the section lookup
                // below sees only sections that appear earlier in the file.
                Config taskSet = importedData.build(false);

                if (currentHost == null)
                    currentHost = new Host.HostBuilder(taskSet);

                currentHost.setUri(XmlAttributes.getStringAttr(attributes, "uri", false));
                currentHost.description = XmlAttributes.getStringAttr(attributes, "desc", true);
                currentHost.section = taskSet.findSection(XmlAttributes.getStringAttr(attributes, "section", false));

                // Every HostOption is set explicitly, so an option that is absent from the options
                // string is stored as off.
                for (HostOption option : HostOption.values())
                    currentHost.setOption(option, options.hasOption(option));

            } catch (Exception e) {
                appendLog(e.getMessage());
            }
        }

        private void parseHostTasks(Attributes attributes) {
            try {
                // StringUtils.split treats a run of ';' as one separator and yields no empty
                // tokens; for example "Ping;;GenericTCP" gives ["Ping", "GenericTCP"].
                String[] serviceNames = org.apache.commons.lang3.StringUtils.split(XmlAttributes.getStringAttr(attributes, "services", true), ';');
                String[] intervalNames  = org.apache.commons.lang3.StringUtils.split(XmlAttributes.getStringAttr(attributes, "intervals", true), ';');
                OptionSet set = new OptionSet(XmlAttributes.getStringAttr(attributes, "options", false));

                Config taskSet = importedData.build(false);

                HostConfigBuilder hc = new HostConfig.HostConfigBuilder(taskSet.options);
                if (currentHost == null)
                    currentHost = new Host.HostBuilder(taskSet);

                // Every Option value is copied from the parsed OptionSet into the host config.
                for (Option option : Option.values())
                    hc.setSetting(option, set.getValue(option));

                // Service and interval names are resolved against the Config parsed so far, as
                // with sections in parseHost.
                for (String serviceName : serviceNames)
                    hc.addService(taskSet.findService(serviceName));

                for (String intervalName : intervalNames)
                    hc.addInterval(taskSet.findInterval(intervalName));

                // A second task element for the same host replaces the config set by the first
                // one.
                currentHost.config = hc.build();
            } catch (Exception e) {
                appendLog(e.getMessage());
            }
        }

        /**
         * The header is added only once, when log is created, and each message goes on its own
         * line. Example: two failures give "[V2 import]\nfirst\nsecond", and a null message is
         * appended as "null".
         */
        private void appendLog(String message) {
            if (log == null) {
                log = new StringBuilder(512);
                log.append("[V2 import]");
            }
            log.append('\n').append(message);
        }
    }

}
