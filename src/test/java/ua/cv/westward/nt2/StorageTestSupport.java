package ua.cv.westward.nt2;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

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

    /**
     * Robolectric has no native Expat behind android.util.Xml.parse: this parses the stream with
     * the JVM's SAX parser, namespace aware as Expat is, so handlers get their local names.
     */
    @Implements(Xml.class)
    public static class ShadowSaxXml {
        @Implementation
        protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
                throws IOException, SAXException {
            try {
                SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                InputSource source = new InputSource(in);
                source.setEncoding(encoding.name().replace('_', '-'));
                reader.parse(source);
            } catch (ParserConfigurationException e) {
                throw new SAXException(e);
            }
        }
    }
}
