/*
 * Checks the rules the model builders enforce for intervals, sections, services, hosts and the
 * whole config, and how OptionMap and OptionSet parse and print their text. Most cases build an
 * invalid object and assert the exact exception type and message, so the message strings are part
 * of what is tested. Small helpers wrap the builders and the try, fail and catch pattern. Config
 * is built step by step, each addition clearing one failure and exposing the next.
 */
package ua.cv.westward.nt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.OptionMap;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions.SectionOption;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.model.ValidationException;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void intervalRules() {
        Interval all = new Interval.IntervalBuilder().build();
        // A bare builder gives an interval that ends at 23:59 and is not marked as the default.
        assertEquals(Interval.toMillis(23, 59), all.endMillis);
        assertFalse(all.isDefault());
        // A description of spaces alone counts as empty.
        rejects(interval("  ", 62, 0, 1000, 0), "Interval description must be not empty");
        rejects(interval("x", 0, 0, 1000, 0), "At least one day of week must be enabled");
        // An end time one millisecond past a full day is refused, and the message checked is the
        // one about the start time.
        rejects(interval("x", 62, 0, 86400 * 1000 + 1, 0), "Illegal start time value");
        rejects(interval("x", 62, 5000, 5000, 0), "Start time must be less than end time");
        rejects(interval("x", 62, 0, 1000, -1), "Illegal repeat value");

        // Weekdays: bits 1 to 5, Monday to Friday; from a Friday the next start is on Monday
        Interval weekdays = interval("Weekdays", 62, Interval.toMillis(8, 0), Interval.toMillis(18, 0), 0).build();
        Calendar friday = Calendar.getInstance();
        friday.set(2024, Calendar.MAY, 3, 12, 0, 0);
        // Friday at noon is inside the window (see the check below), yet the next start skips the
        // weekend and lands on Monday the 6th at 08:00.
        Date next = weekdays.getNextDate(friday.getTime());
        Calendar monday = Calendar.getInstance();
        monday.setTime(next);
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertEquals(6, monday.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, monday.get(Calendar.HOUR_OF_DAY));
        assertTrue(weekdays.isActiveOn(friday.getTime()));
    }

    private static Interval.IntervalBuilder interval(String desc, int days, int start, int end, int repeat) {
        Interval.IntervalBuilder builder = new Interval.IntervalBuilder();
        builder.description = desc;
        builder.options = days;
        builder.startMillis = start;
        builder.endMillis = end;
        builder.repeat = repeat;
        return builder;
    }

    private static void rejects(Interval.IntervalBuilder builder, String message) {
        try {
            builder.build();
            // fail throws an AssertionError, which the IllegalArgumentException catch below does
            // not swallow, so an accepted builder fails the test.
            fail("accepted: " + message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void sectionRules() {
        try {
            new Section.Builder(" ").build();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Section title must be not empty", e.getMessage());
        }
        Section.Builder imported = new Section.Builder("Imported");
        imported.type = Section.SectionType.Import;
        // Marking a section Default overrides the requested type and options: Import becomes
        // Hosts, Deletable is cleared and Movable is forced on despite being set false.
        Section defaults = imported.setOption(SectionOption.Default, true).setOption(SectionOption.Movable, false).build();
        assertEquals(Section.SectionType.Hosts, defaults.type);
        assertFalse(defaults.hasOption(SectionOption.Deletable));
        assertTrue(defaults.hasOption(SectionOption.Movable));

        Section.Builder trustedBuilder = new Section.Builder("Trusted");
        trustedBuilder.type = Section.SectionType.Trusted;
        // A Trusted section ends with none of the three options, even Deletable, which was asked
        // for.
        Section trusted = trustedBuilder.setOption(SectionOption.Deletable, true).build();
        assertFalse(trusted.hasOption(SectionOption.Default));
        assertFalse(trusted.hasOption(SectionOption.Deletable));
        assertFalse(trusted.hasOption(SectionOption.Movable));
    }

    @Test
    public void serviceRules() {
        Service2.Builder blank = new Service2.Builder(ServiceType.FTP);
        blank.name = "";
        try {
            blank.build();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Service name must be not empty", e.getMessage());
        }
        Service2.Builder builder = new Service2.Builder(ServiceType.HTTP);
        builder.options = new ua.cv.westward.nt2.model.ServiceOptions("Port=8080;Proxy=on;AllowRedirects=false");
        Service2 service = builder.build();
        // Proxy=on does not survive the build, and the remaining keys print in alphabetical order.
        assertEquals("AllowRedirects=false;Port=8080", service.options.toString());
        assertEquals(8080, service.options.getInt(ua.cv.westward.nt2.model.ServiceOption.Port));
        // a copy's edits leave the original service alone
        Service2.Builder copy = new Service2.Builder(service);
        copy.options.putString("Port", "8081");
        assertEquals(8081, copy.build().options.getInt(ua.cv.westward.nt2.model.ServiceOption.Port));
        assertEquals(8080, service.options.getInt(ua.cv.westward.nt2.model.ServiceOption.Port));
    }

    @Test
    public void hostUriValidation() {
        // build(false) succeeds on an empty builder that build(true) rejects below.
        Config config = new Config.Builder().build(false);
        Host.HostBuilder builder = new Host.HostBuilder(config);
        // With validation off, even an empty URI is accepted.
        assertEquals("", builder.setUri("").build().uri);
        builder.validate = true;
        assertEquals("127.0.0.1", builder.setUri("127.0.0.1").build().uri);
        assertEquals("ftp://127.0.0.1:2121", builder.setUri("ftp://127.0.0.1:2121").build().uri);
        // With validation on, setUri itself throws a ValidationException that carries a string
        // resource id rather than a message.
        assertEquals(R.string.host_empty_uri, invalidUri(builder, ""));
        assertEquals(R.string.host_bad_uri, invalidUri(builder, "local host"));
        // The failed setUri calls leave the builder with the last URI it accepted.
        assertEquals("ftp://127.0.0.1:2121", builder.build().uri);
    }

    private static int invalidUri(Host.HostBuilder builder, String uri) {
        try {
            builder.setUri(uri);
            fail("accepted " + uri);
            // Never reached, because fail throws; the compiler still needs a return on this path.
            return 0;
        } catch (ValidationException e) {
            return e.messageRes;
        }
    }

    @Test
    public void configValidation() {
        Config.Builder builder = new Config.Builder();
        // Build failures come in a fixed order: any section, a trusted section, any interval, a
        // default interval, any service, then SMTP.
        buildFails(builder, "Any section is not defined");
        builder.addSection(new Section.Builder("Default").setOption(SectionOption.Default, true).build());
        buildFails(builder, "Trusted section is not defined");
        Section.Builder trusted = new Section.Builder("Trusted hosts");
        trusted.type = Section.SectionType.Trusted;
        builder.addSection(trusted.build());
        buildFails(builder, "Any interval is not defined");
        builder.addInterval(new Interval.IntervalBuilder().build());
        buildFails(builder, "Default interval is not defined");
        // Adding this interval clears the default interval failure, and a later one with the same
        // options is refused as a second default.
        builder.addInterval(interval("Silent", 0x1007f, 0, 1000, 0).build());
        buildFails(builder, "Any verification service is not defined");
        // Adds every service type except SMTP, to show that SMTP is required on its own.
        for (ServiceType type : ServiceType.values()) {
            if (type != ServiceType.SMTP) builder.addService(new Service2.Builder(type).build());
        }
        buildFails(builder, "Base verification service SMTP is not defined");
        builder.addService(new Service2.Builder(ServiceType.SMTP).build());
        assertNotNull(builder.build(true));
        // a host's settings can be set before any service is chosen
        assertEquals("2", new HostConfig.HostConfigBuilder(new OptionSet())
                .setSetting(Option.RetriesCount, "2").build().settings.getString("RetriesCount"));

        // The name clash is reported even though this Default section lacks the Default option.
        addFails(() -> builder.addSection(new Section.Builder("Default").build()), "Duplicated section name Default");
        // A round trip through toBuilder keeps the name, so it clashes with the section already
        // added.
        addFails(() -> builder.addSection(trusted.build().toBuilder().build()), "Duplicated section name Trusted hosts");
        Section.Builder otherTrusted = new Section.Builder("More trusted");
        otherTrusted.type = Section.SectionType.Trusted;
        addFails(() -> builder.addSection(otherTrusted.build()), "Trusted section already exists");
        addFails(() -> builder.addSection(new Section.Builder("Main").setOption(SectionOption.Default, true).build()),
                "Default section already exists");
        addFails(() -> builder.addInterval(interval("Quiet", 0x1007f, 0, 1000, 0).build()), "Default interval already exists");
        // A bare interval builder always has the same description, so a second one clashes.
        addFails(() -> builder.addInterval(new Interval.IntervalBuilder().build()), "Duplicated interval description Auto-generated interval");
        addFails(() -> builder.addService(new Service2.Builder(ServiceType.FTP).build()), "Duplicated service name FTP");
    }

    private static void buildFails(Config.Builder builder, String message) {
        try {
            builder.build(true);
            fail("built without: " + message);
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    private static void addFails(Runnable add, String message) {
        try {
            add.run();
            fail("added despite: " + message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void optionMapParsing() {
        // "Flag" with no equals sign becomes Flag=, the empty entry between ";;" is dropped, and
        // "Text=a=b" splits at the first equals sign only. Keys print sorted.
        OptionMap map = new OptionMap("Port=21;Flag;Text=a=b;;Empty=;Count=x");
        assertEquals("Count=x;Empty=;Flag=;Port=21;Text=a=b", map.toString());
        assertEquals(21, map.getInt("Port"));
        // A value that is not a number reads as 0.
        assertEquals(0, map.getInt("Count"));
        assertEquals("a=b", new OptionMap(map.toString()).getString("Text"));
        // An empty value reads as false.
        assertFalse(map.getBoolean("Flag"));
        // containsKeyPart matches part of a key name, here the middle of "Empty".
        assertTrue(map.containsKeyPart("mpt"));
        // The value is trimmed and its semicolon comes back as a comma after a round trip, so it
        // cannot break the entry list.
        map.putString("List", "  a;b ");
        assertEquals("a,b", new OptionMap(map.toString()).getString("List"));
        // Null text gives an empty map.
        assertEquals("", new OptionMap((String) null).toString());

        OptionSet defaults = new OptionSet();
        // A fresh OptionSet already holds defaults, with RetriesCount at 3, but no key containing
        // "Ftp".
        assertEquals("3", defaults.getString("RetriesCount"));
        assertFalse(defaults.containsKeyPart("Ftp"));
    }
}
