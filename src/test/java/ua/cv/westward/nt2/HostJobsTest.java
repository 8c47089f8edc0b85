/*
 * Runs the verify and host jobs directly and checks what each job stored or posted, using the
 * fixture's reload, event log and record of attempted checks. Setup opens a local TCP listener on
 * a free port and builds four hosts that share one GenericTCP service aimed at it. Hosts a, b and
 * c sit in one section and d sits alone in the "Other" hosts section, so section-scoped jobs can
 * be told apart. Within a test, later asserts rely on earlier steps, such as b having been
 * disabled before the active-hosts check.
 */
package ua.cv.westward.nt2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.cv.westward.nt2.action.HostTasks;
import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.HistoryRecord;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions.HostOption;
import ua.cv.westward.nt2.model.Named;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.result.HostBatch;
import ua.cv.westward.nt2.result.Toggle;
import ua.cv.westward.nt2.tasks.model.AsyncJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The verify and host jobs the screens call, on hosts of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    @Rule
    public final CheckFixture f = new CheckFixture();
    private Host a, b, c, d;
    private Section other;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port, and the real port is read back so the service
        // points at a listener that accepts, which is what lets checks pass.
        ServerSocket server = f.tcp(0);
        Service2 tcp = f.service(ServiceType.GenericTCP, server.getLocalPort());
        other = f.section("Other", Section.SectionType.Hosts);
        a = f.host("127.0.0.1/a", tcp);
        b = f.host("127.0.0.1/b", tcp);
        c = f.host("127.0.0.1/c", tcp);
        // d is the only host outside the section of a, b and c; the section jobs below depend on
        // that split.
        d = f.host("127.0.0.1/d", other, null, null, tcp);
    }

    private HostTasks hostTasks() {
        return f.registry.createAction(HostTasks.class);
    }

    /**
     * Events are cleared first so the result reflects only this job; the job runs synchronously,
     * the fixture waits for the checks it started, and the attempted URIs are returned for
     * comparison with uris(...).
     */
    private List<String> checked(AsyncJob<?> job) throws Exception {
        f.events.clear();
        job.executeNow();
        f.awaitChecks();
        return f.attempted(1);
    }

    private static List<String> uris(Host... hosts) {
        List<String> list = new ArrayList<>();
        for (Host h : hosts) list.add(h.uri);
        return list;
    }

    @Test
    public void verifyJobsCheckTheirHosts() throws Exception {
        // b is disabled through the update job so the active-hosts verify skips it while
        // verify-all still includes it; c is stored as FAIL so the failed-hosts verify picks only
        // c.
        hostTasks().createUpdateHostTask(b.toBuilder().setOption(HostOption.HostEnabled, false).build()).executeNow();
        c.status.status = TestResult.Status.FAIL;
        hostTasks().createUpdateHostResultsTask(c).executeNow();
        VerifyTasks verify = f.registry.createAction(VerifyTasks.class);

        assertEquals(uris(c), checked(verify.createVerifyFailedHostsTask()));
        // The listener accepts, so verifying c replaces its stored FAIL with PASS.
        assertEquals(TestResult.Status.PASS, f.reload(c).status.status);
        assertEquals(uris(a), checked(verify.createVerifyHostTask(a)));
        // Active means enabled regardless of section, so d is included and only the disabled b is
        // left out.
        assertEquals(uris(a, c, d), checked(verify.createVerifyActiveHostsTask()));
        assertEquals(uris(a, b, c, d), checked(verify.createVerifyAllHostsTask()));
        assertEquals(uris(d), checked(verify.createVerifySectionHostsTask(new Section[]{other})));
    }

    @Test
    public void scheduleOfSectionsStartsAndStops() throws Exception {
        Section main = a.section;
        VerifyTasks verify = f.registry.createAction(VerifyTasks.class);

        // Stopping the schedule of a's section clears HostEnabled on a and c only; d in Other
        // keeps it.
        verify.createStopScheduleTask(new Section[]{main}).executeNow();
        assertFalse(f.reload(a).hasOption(HostOption.HostEnabled));
        assertFalse(f.reload(c).hasOption(HostOption.HostEnabled));
        assertTrue(f.reload(d).hasOption(HostOption.HostEnabled));
        assertTrue(f.events(Toggle.class).get(0).enabled);

        f.events.clear();
        // Starting both sections re-enables a and c and posts exactly one Toggle, even though d
        // was already enabled.
        verify.createStartScheduleTask(new Section[]{main, other}).executeNow();
        assertTrue(f.reload(a).hasOption(HostOption.HostEnabled));
        assertTrue(f.reload(c).hasOption(HostOption.HostEnabled));
        assertEquals(1, f.events(Toggle.class).size());
        // a second start changes nothing and posts nothing
        f.events.clear();
        verify.createStartScheduleTask(new Section[]{main, other}).executeNow();
        assertEquals(0, f.events(Toggle.class).size());
    }

    @Test
    public void hostJobsStoreWhatTheyChange() throws Exception {
        // the check result of a host, then the reset of failed hosts (all, and those of a section)
        for (Host h : new Host[]{a, d}) {
            // The FAIL record is set on the in-memory host and only reaches storage through the
            // update-results job, as the reload right after shows.
            h.status.update(new HistoryRecord(h,
                    new TestResult.Builder().set(TestResult.Status.FAIL, "down", 0).build(), null, null));
            hostTasks().createUpdateHostResultsTask(h).executeNow();
            assertEquals(TestResult.Status.FAIL, f.reload(h).status.status);
        }
        // Resetting failed hosts in Other clears d only; a stays failed until the reset of all
        // failed hosts, which sets its status back to NDEF.
        hostTasks().createResetFailedInSectionsTask(new Section[]{other}).executeNow();
        assertFalse(f.reload(d).status.isFailed());
        assertTrue(f.reload(a).status.isFailed());
        hostTasks().createResetFailedHostsTask().executeNow();
        assertEquals(TestResult.Status.NDEF, f.reload(a).status.status);
        assertFalse(f.reload(a).status.isFailed());

        // update a host
        Host.HostBuilder builder = a.toBuilder();
        builder.description = "renamed";
        // Updating from the host's own builder changes the description but keeps its single
        // service.
        hostTasks().createUpdateHostTask(builder.build()).executeNow();
        assertEquals("renamed", f.reload(a).description);
        assertEquals(1, f.reload(a).config.getServices().size());

        // reload the host list
        f.events.clear();
        // The batch mixes hosts with other Named entries, so only Host entries are collected;
        // containsAll tolerates hosts beyond the four made here.
        hostTasks().createReloadHostsTask(true).executeNow();
        HostBatch batch = f.events(HostBatch.class).get(0);
        List<String> names = new ArrayList<>();
        for (Named n : batch.entries) if (n instanceof Host) names.add(((Host) n).uri);
        assertTrue(names.toString(), names.containsAll(uris(a, b, c, d)));
        assertTrue(batch.summary != null);

        // the default options of new hosts
        OptionSet defaults = new OptionSet();
        defaults.putString(Option.RetriesCount.name(), "5");
        hostTasks().createUpdateDefaultOptionsTask(defaults).executeNow();
        // The option is read back through a fresh Config over the same storage, so the job must
        // have written it, not just held it in memory.
        assertEquals("5", new Config(f.storage, 0x10).options.getValue(Option.RetriesCount));
        // None of the host jobs in this test started a check.
        assertEquals(Arrays.asList(), f.attempted(1));
    }
}
