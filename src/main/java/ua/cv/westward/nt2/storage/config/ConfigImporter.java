/*
 * Imports monitored hosts and settings from an XML export whose root has version "NetworkTools
 * v1". A SAX ConfigHandler is run over the document first; it fills an ImportState with group
 * names, HOSTS rows, default host settings and options taken from preferences, and plain
 * preferences, and it logs row errors instead of stopping. ConfigImporter.importInto then takes
 * that state and inserts each MONITOR row as a host in a dedicated import section, creating the
 * section if needed. It skips rows whose uri and description already exist there. The Config
 * snapshot taken in the constructor supplies the existing sections, services and hosts for these
 * lookups.
 */
package ua.cv.westward.nt2.storage.config;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ua.cv.westward.nt2.host.XmlAttributes;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;

public final class ConfigImporter {

    public final Storage storage;
    /**
     * Taken once, at construction. Sections and hosts inserted by importInto are not added to it.
     */
    public final Config snapshot;
    /**
     * Increased once per inserted host and never reset, so repeated importInto calls on one
     * instance add up.
     */
    public int importedCount;
    public String message;

    public ConfigImporter(final Storage storage) {
        this.storage = storage;
        this.snapshot = new Config(storage, 0xFF);
    }

    /**
     * A row counts as present only when both the uri and the description are equal. The same uri
     * with a different description is imported again.
     */
    private static boolean isAlreadyMonitored(final MonitorRow row, final List<Host> hosts) {
        for (final Host host : hosts) {
            if (host.uri.equals(row.host)
                    && host.description.equals(row.description)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a state filled by a completed ConfigHandler parse. Settings collected from the
     * preferences reach each host through the shared builder in that state.
     */
    public final void importInto(final ImportState state) {
        final HostStorage hostDb = storage.createInstance(HostStorage.class);
        // prepare import section
        Section importSection = snapshot.findSection("Imported NetworkTools hosts");
        // A missing import section is created as type Import, marked not movable, and inserted
        // into the database. It is not added to the snapshot.
        if (importSection == null) {
            Section.Builder sectionBuilder = new Section.Builder("Imported NetworkTools hosts");
            sectionBuilder.type = Section.SectionType.Import;
            importSection = sectionBuilder.setOption(SectionOptions.SectionOption.Movable, false).build();
            hostDb.insertSection(importSection);
        }
        // hosts that are already in the import section
        List<Host> importedHosts;
        {
            // Duplicate checks only consider hosts already in the import section, matched by
            // section key. A host with the same uri in another section does not block the import.
            final List<Host> list = snapshot.hostTasks;
            final List<Host> importHosts = new ArrayList<>(list.size());
            for (final Host host : list) {
                if (host.section.key.equals(importSection.key)) {
                    importHosts.add(host);
                }
            }
            importedHosts = importHosts;
        }
        // Only rows of type MONITOR become hosts. The importedHosts list is not extended inside
        // the loop, so two identical rows in one file are both inserted.
        for (final MonitorRow row : state.monitors) {
            if ("MONITOR".equals(row.type)) {
                // import only if not already exists
                if(isAlreadyMonitored(row, importedHosts)){
                    continue;
                }
                // The same builder is reused for every row. Uri, description, section and services
                // are set each time, while the options and the other config settings collected
                // from preferences carry over to every host.
                Host.HostBuilder hostBuilder = state.hostBuilder
                        .setUri(row.host);
                hostBuilder.description = row.description;
                hostBuilder.section = importSection;
                final Service2 service = snapshot.findService(row.protocol);
                // Replaces the service list with a single service found by the protocol name that
                // MonitorRow mapped.
                hostBuilder.config = hostBuilder.config.toBuilder().setServices(new ArrayList<>(java.util.Collections.singletonList(service))).build();
                hostDb.insertHost(hostBuilder.build());
                importedCount++;
            }
        }
    }

    /**
     * Holds one row of the HOSTS table. The constructor throws SAXException from the attribute
     * helpers; ConfigHandler catches it, logs the message and skips the row.
     */
    private static final class MonitorRow {
        private static final String SERVICE_ICMP = "PING";
        private static final String SERVICE_TCP = "TCP";
        private static final String SERVICE_HTTP = "HTTP";
        private static final String SERVICE_HTTP2 = "HTTP2";
        private static final String SERVICE_HTTPS = "HTTPS";

        public int rowId, groupId, interval;
        public String type, host, description, protocol;

        public MonitorRow(final Attributes attrsMonitor) throws SAXException {
            this.rowId = XmlAttributes.getIntAttr(attrsMonitor, "_id");
            this.groupId = XmlAttributes.getIntAttr(attrsMonitor, "groupid");
            this.type = XmlAttributes.getStringAttr(attrsMonitor, "_type", false);
            this.host = XmlAttributes.getStringAttr(attrsMonitor, "host", false);
            this.description = XmlAttributes.getStringAttr(attrsMonitor, "desc", true);
            final String protocol = XmlAttributes.getStringAttr(attrsMonitor, "service", false);
            this.interval = XmlAttributes.getIntAttr(attrsMonitor, "interval2");
            // Maps service codes to the service names looked up by importInto. For example,
            // "HTTP2" becomes "HTTP", and an unlisted code such as "FTP" falls through to
            // "GenericTCP", as "TCP" does.
            switch (protocol) {
                case SERVICE_ICMP:
                    this.protocol = "Ping";
                    break;
                case SERVICE_HTTP:
                case SERVICE_HTTP2:
                    this.protocol = "HTTP";
                    break;
                case SERVICE_HTTPS:
                    this.protocol = "HTTPS";
                    break;
                case SERVICE_TCP:
                default:
                    this.protocol = "GenericTCP";
                    break;
            }
        }

    }

    /**
     * Collects everything the handler reads. groupNames is keyed by each row's _gid, and a
     * repeated id keeps the last name.
     */
    public static final class ImportState {
        final SparseArray<String> groupNames = new SparseArray<>();
        final List<MonitorRow> monitors = new ArrayList<>();

        public final PreferenceStore preferences = new PreferenceStore();

        final Host.HostBuilder hostBuilder;

        public ImportState(final Config config) {
            this.hostBuilder = new Host.HostBuilder(config);
            // Nothing in the handler sets HostEnabled again, so hosts built from this builder
            // carry it as false.
            this.hostBuilder.setOption(HostOptions.HostOption.HostEnabled, false);
        }

        public final void setHostSetting(final Option setting, final String value){
            // Rebuilds the config from its current value, so settings from earlier preferences are
            // kept and a later value for the same setting replaces the earlier one.
            hostBuilder.config = hostBuilder.config.toBuilder().setSetting(setting, value).build();
        }

        public final void setHostOption(final HostOptions.HostOption option, final String value) {
            // Boolean.parseBoolean yields true only for "true", ignoring case. Any other text,
            // including null, gives false.
            this.hostBuilder.setOption(option, Boolean.parseBoolean(value));
        }

        public final void setPref(final Setting setting, final String value) {
            this.preferences.setPreference(setting, value);
        }

    }

    public static final class ConfigHandler extends DefaultHandler {

        /**
         * The parse moves DOC_INIT to DOC_STARTED only on an accepted root, and to DOC_FINISHED
         * when the configuration element closes.
         */
        private static final int DOC_INIT = 0;
        private static final int DOC_STARTED = 1;
        private static final int DOC_FINISHED = 2;
        public final ImportState importState;
        public StringBuilder log;
        private String tableName;
        private int state;
        /**
         * 0 means outside any block, 1 means inside a named table, and 2 means inside preferences.
         */
        private int section;
        private boolean versionFound;

        public ConfigHandler(final Config config) {
            this.importState = new ImportState(config);
        }

        /**
         * The type is the preference's element name; only int or string are accepted. The parsed
         * value is clamped to 0..3, so "7" gives 3, "-2" gives 0, and "abc" throws.
         */
        private static int parseIntPref(final String type, final String name, final String value)
                throws SAXException {
            if ("int".equals(type) || "string".equals(type)) {
                int intval;
                try {
                    intval = Integer.parseInt(value);
                } catch (final Exception e) {
                    throw new SAXException("Incorrect integer value of " + name + " preference");
                }
                if (intval < 0) {
                    intval = 0;
                } else if (intval > 3) {
                    intval = 3;
                }
                return intval;
            }
            throw new SAXException("The type of " + name + " preference is not integer");
        }

        @Override
        public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
            // Relies on localName, which SAX leaves empty unless namespace processing is on. A
            // root with any other version leaves the state at DOC_INIT, so nothing more is read.
            if (state == DOC_INIT && "configuration".equals(localName)) {
                final String version = attributes.getValue("version");
                if (version != null && version.equals("NetworkTools v1")) {
                    state = DOC_STARTED;
                    versionFound = true;
                }
                return;
            }
            // ignoring other tags
            if (state != DOC_STARTED) {
                return;
            }

            // At top level, only a table or a preferences element opens a block; every other
            // element is ignored.
            if (section == 0) {
                switch (localName) {
                    case "table":
                        tableName = attributes.getValue("name");
                        // A table with a missing or empty name keeps section at 0, so its rows are
                        // skipped.
                        section = org.apache.commons.lang3.StringUtils.isNotEmpty(tableName) ? 1 : 0;
                        break;
                    case "preferences":
                        section = 2;
                        break;
                }
            } else if (section == 1) {
                // read data
                if ("row".equals(localName)) {
                    try {
                        // Only the GROUPS and HOSTS tables are read; rows of any other table are
                        // ignored.
                        switch (tableName) {
                            case "GROUPS":
                                final int id = XmlAttributes.getIntAttr(attributes, "_gid");
                                final String name = XmlAttributes.getStringAttr(attributes, "name", false);
                                importState.groupNames.put(id, name);
                                break;
                            case "HOSTS":
                                importState.monitors.add(new MonitorRow(attributes));
                                break;
                        }
                    } catch (final SAXException e) {
                        // A bad row is logged and dropped, and parsing continues with the next
                        // element.
                        appendError(e);
                    }
                }
            } else if (section == 2) {
                // Every element inside preferences is taken as one preference whose tag name is
                // its type. Entries with a missing or empty name or value are skipped.
                final String name = attributes.getValue("name");
                final String value = attributes.getValue("value");
                if (!org.apache.commons.lang3.StringUtils.isNotEmpty(name) || !org.apache.commons.lang3.StringUtils.isNotEmpty(value)) {
                    return;
                }
                try {
                    // Preference names not listed here are ignored without logging.
                    switch (name) {
                        case "NOTIFY_CHECK_SITE":
                            importState.setHostSetting(Option.NotifyHostError, XmlAttributes.validateBoolean(value));
                            break;
                        case "NOTIFY_ONCE":
                            importState.setHostSetting(Option.NotifyErrorOnce, XmlAttributes.validateBoolean(value));
                            break;
                        case "NOTIFY_VIBRATE":
                            importState.setHostSetting(Option.NotifyErrorVibro, XmlAttributes.validateBoolean(value));
                            break;
                        case "NOTIFY_RESTORE_SITE":
                            importState.setHostSetting(Option.NotifyHostRestored, XmlAttributes.validateBoolean(value));
                            break;
                        case "MONITOR_NETWORK":
                            // Values other than ANY, WIFI and MOBILE leave the UseConnection
                            // setting unchanged.
                            if ("ANY".equals(value)) {
                                importState.setHostSetting(Option.UseConnection, "Any");
                            } else if ("WIFI".equals(value)) {
                                importState.setHostSetting(Option.UseConnection, "WiFi");
                            } else if ("MOBILE".equals(value)) {
                                importState.setHostSetting(Option.UseConnection, "Mobile");
                            }
                            break;
                        case "MONITOR_RETRY_COUNT":
                            importState.setHostSetting(Option.RetriesCount, XmlAttributes.validateInt(value));
                            break;
                        case "CHECK_TRUSTED":
                            // Only the exact text "true" sets UseTrustedHost to "After"; any other
                            // value leaves the setting as it was.
                            if ("true".equals(value)) {
                                importState.setHostSetting(Option.UseTrustedHost, "After");
                            }
                            break;
                        case "NOTIFY_SOUND":
                            // The meaning is inverted: NOTIFY_SOUND true becomes HostSilentMode
                            // "false".
                            String silentMode = String.valueOf(!Boolean.parseBoolean(XmlAttributes.validateBoolean(value)));
                            importState.setHostOption(HostOptions.HostOption.HostSilentMode, silentMode);
                            break;
                        case "HISTORY_ENABLED":
                            importState.setHostOption(HostOptions.HostOption.HostHistory, XmlAttributes.validateBoolean(value));
                            break;
                        case "CHECK_PING_SU":
                            importState.setPref(Setting.PING_SU, XmlAttributes.validateBoolean(value));
                            break;
                        case "PING_NAMES":
                            importState.setPref(Setting.PING_RESOLVE_NAMES, XmlAttributes.validateBoolean(value));
                            break;
                        case "TRACE_NAMES":
                            importState.setPref(Setting.TRACE_RESOLVE_NAMES, XmlAttributes.validateBoolean(value));
                            break;
                        case "TRACE_HOPS":
                            importState.setPref(Setting.TRACE_HOPS, XmlAttributes.validateIntMax(value, 50));
                            break;
                        case "HISTORY_KEEP":
                            importState.setPref(Setting.HISTORY_KEEP_COUNT, XmlAttributes.validateIntMax(value, 1000));
                            break;
                        case "INEXACT_REPEAT":
                            // ignored
                            break;
                        case "MONITOR_DESCS": {
                            // Bit 0 of the clamped value turns on showing descriptions and bit 1
                            // turns on swapping titles. For example, "2" gives show false and swap
                            // true, and "9" clamps to 3, so both are true.
                            final int prefValue = parseIntPref(localName, name, value);
                            switch (prefValue) {
                                case 0:
                                    importState.setPref(Setting.HOSTS_SHOW_DESC, "false");
                                    importState.setPref(Setting.HOSTS_SWAP_TITLE, "false");
                                    break;
                                case 1:
                                    importState.setPref(Setting.HOSTS_SHOW_DESC, "true");
                                    importState.setPref(Setting.HOSTS_SWAP_TITLE, "false");
                                    break;
                                case 2:
                                    importState.setPref(Setting.HOSTS_SHOW_DESC, "false");
                                    importState.setPref(Setting.HOSTS_SWAP_TITLE, "true");
                                    break;
                                case 3:
                                    importState.setPref(Setting.HOSTS_SHOW_DESC, "true");
                                    importState.setPref(Setting.HOSTS_SWAP_TITLE, "true");
                                    break;
                            }
                            break;
                        }
                    }
                } catch (final SAXException e) {
                    appendError(e);
                }
            }
        }

        /**
         * Whether the document held a configuration of version 1; nothing is read from any other.
         */
        public final boolean isConfiguration() {
            return versionFound;
        }

        @Override
        public final void endElement(final String uri, final String localName, final String qName) {
            // Runs in every state. Closing the configuration element stops all later reading, even
            // after an unaccepted root.
            switch (localName) {
                case "configuration":
                    state = DOC_FINISHED;
                    break;
                case "table":
                case "preferences":
                    // Closing a table or the preferences returns to top level, so row and
                    // preference elements after it are ignored until a new block opens.
                    section = 0;
                    break;
            }
        }

        private void appendError(final SAXException e) {
            // The log stays null while no error has occurred. The first error adds a "[V1 import]"
            // header, and each message then follows on its own line.
            if (log == null) {
                log = new StringBuilder(512);
                log.append("[V1 import]");
            }
            log.append('\n');
            log.append(e.getMessage());
        }
    }
}
