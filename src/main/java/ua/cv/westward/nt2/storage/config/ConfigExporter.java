/*
 * Writes the whole stored configuration to an XML file and then copies two image files into the
 * same directory. export builds a Config snapshot and streams it through one XmlSerializer field:
 * sections, intervals, services, hosts with a nested task element, recent log entries (mru), and
 * typed preference entries, all inside a root configuration element. The helpers openTag, closeTag
 * and writeElement write into that same serializer, so they only work between the setOutput and
 * endDocument calls made in export. The writer is always flushed and closed, and the image copy
 * runs only after the XML was written without an exception.
 */
package ua.cv.westward.nt2.storage.config;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.CommonStorage;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.storage.Storage;

public final class ConfigExporter {
    private final Storage storage;
    /**
     * Shared by export and every helper. Each call to export rebinds it to a new writer through
     * setOutput.
     */
    private final XmlSerializer serializer = Xml.newSerializer();

    public ConfigExporter(final Storage storage) {
        this.storage = storage;
    }

    /**
     * An existing file is overwritten, because FileWriter truncates it. Any IOException propagates
     * after the writer is closed, and the image copy is then skipped.
     */
    public final void export(final File output) throws IOException {
        if (!output.exists()) {
            //noinspection ResultOfMethodCallIgnored
            output.createNewFile();
        }
        // Stays null if building the Config or opening the file throws, so the finally block only
        // flushes and closes a writer that was actually opened.
        BufferedWriter writer = null;
        try {
            final Config config = new Config(storage, 0xFF);
            writer = new BufferedWriter(new FileWriter(output));
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag("", "configuration");
            // The handler in ConfigImporter only accepts the version "NetworkTools v1", so a file
            // written here is not read by that handler.
            serializer.attribute("", "version", "NetworkTools v2.0");

            openTag("sections");
            for (Section section : config.sections) {
                writeElement("section", section.toContentValues());
            }
            closeTag("sections");

            openTag("intervals");
            for (Interval interval : config.intervals) {
                writeElement("interval", interval.toContentValues());
            }
            closeTag("intervals");

            openTag("services");
            for (Service2 service : config.services) {
                writeElement("service", service.toContentValues());
            }
            closeTag("services");

            openTag("hosts");
            // Hosts are built field by field instead of through toContentValues. The section is
            // stored by its title, or as an empty string when the title is null, not by its key.
            for (Host host : config.hostTasks) {
                final ContentValues values = new ContentValues();
                values.put("uri", host.uri);
                values.put("desc", host.description);
                values.put("options", host.options.toString());
                values.put("date", host.status.date);
                values.put("result", host.status.status.name());
                values.put("status", host.status.toString());
                final Section section = config.findSectionMatching(host.section.key);
                values.put("section", (section.title != null) ? section.title : "");
                serializer.startTag("", "host");
                for (String key : values.keySet()) {
                    serializer.attribute("", key, values.getAsString(key));
                }
                final HostConfig hostConfig = host.config;
                // The task child always carries options. Services and intervals are added only
                // when their lists are non-empty, each as a semicolon-joined list.
                serializer.startTag("", "task");
                serializer.attribute("", "options", hostConfig.settings.toString());
                final List<Service2> usedServices = hostConfig.getServices();
                if (usedServices.size() > 0) {
                    serializer.attribute("", "services", joinServices(usedServices));
                }
                final List<Interval> usedIntervals = hostConfig.getIntervals();
                if (usedIntervals.size() > 0) {
                    serializer.attribute("", "intervals", joinIntervals(usedIntervals));
                }
                serializer.endTag("", "task");
                serializer.endTag("", "host");
            }
            closeTag("hosts");

            final MruStorage mruStorage = storage.createInstance(MruStorage.class);
            final List<LogEntry> list = mruStorage.listRecents();
            // The mru element is left out entirely when there are no recents. ALIVE entries are
            // skipped, so the element can still be empty when every recent entry is ALIVE.
            if (list.size() > 0) {
                serializer.startTag("", "mru");
                for (LogEntry logEntry : list) {
                    if (logEntry.type != LogEntry.LogType.ALIVE) {
                        writeElement("item", logEntry.toContentValues());
                    }
                }
                serializer.endTag("", "mru");
            }

            openTag("preferences");
            final CommonStorage commonStorage = storage.createInstance(CommonStorage.class);
            final Map<String, ?> allPref = commonStorage.preferences.getAll();
            for (Map.Entry<String, ?> entry : allPref.entrySet()) {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                // The element name records the Java type of the value. For example, an Integer 5
                // under key k becomes an int element with name k and value 5. Any other type goes
                // under string with its toString text.
                final String type;
                if (value instanceof Integer) {
                    type = "int";
                } else if (value instanceof Long) {
                    type = "long";
                } else if (value instanceof Boolean) {
                    type = "boolean";
                } else {
                    type = "string";
                }
                serializer.startTag("", type);
                serializer.attribute("", "name", key);
                serializer.attribute("", "value", value.toString());
                serializer.endTag("", type);
            }
            closeTag("preferences");

            serializer.endTag("", "configuration");
            serializer.endDocument();
        } finally {
            if (writer != null) {
                try {
                    // Flush and close sit in nested try/finally blocks so that close still runs
                    // when flush throws.
                    writer.flush();
                } finally {
                    writer.close();
                }
            }
        }
        // Called once for each of the two image names, with the app's files directory and the
        // output file's parent directory.
        final Context context = storage.context;
        final File appDir = context.getFilesDir();
        final File outputDir = output.getParentFile();
        DateUtils2.copyAsset(appDir, outputDir, "networktools2_logo.png");
        DateUtils2.copyAsset(appDir, outputDir, "networktools2_icon.png");
    }

    private void openTag(String tagName) throws IOException {
        serializer.startTag("", tagName);
    }

    private void closeTag(String tagName) throws IOException {
        serializer.endTag("", tagName);
    }

    /**
     * Writes one empty element with one attribute per ContentValues key, each value converted to a
     * string by getAsString.
     */
    private void writeElement(String tagName, ContentValues content) throws IOException {
        serializer.startTag("", tagName);
        for (String key : content.keySet()) {
            serializer.attribute("", key, content.getAsString(key));
        }
        serializer.endTag("", tagName);
    }

    /**
     * Joins type names with ';' placed only between items. For example, services of types A and B
     * give "A;B". An empty list gives "", but export never calls it with an empty list.
     */
    private static String joinServices(final List<Service2> usedServices) {
        final StringBuilder serviceList = new StringBuilder();
        for (Service2 val : usedServices) {
            if (serviceList.length() > 0) {
                serviceList.append(';');
            }
            serviceList.append(val.type.name());
        }
        return serviceList.toString();
    }

    /**
     * Same joining as joinServices, but it uses each interval's description text.
     */
    private static String joinIntervals(final List<Interval> usedIntervals) {
        final StringBuilder intervalList = new StringBuilder();
        for (Interval val : usedIntervals) {
            if (intervalList.length() > 0) {
                intervalList.append(';');
            }
            intervalList.append(val.description);
        }
        return intervalList.toString();
    }

}
