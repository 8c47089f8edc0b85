/*
 * Runs host checks end to end against local servers from CheckFixture, then asserts on the stored
 * history rows, the host status, notifications and the addresses the checker tried. Two entry
 * points are exercised: the VerifyTasks host task, which is the check a user asks for, and
 * checkAll with the forced flag false, which is the scheduled round. Every check is followed by
 * f.awaitChecks() and usually f.reload, so the test reads what background work stored rather than
 * the Host objects it built. Host options decide whether a check runs at all and how its outcome
 * is reported: Wi-Fi lists, connection type, trusted host, notify flags and expected HTTP text.
 */
package ua.cv.westward.nt2.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ua.cv.westward.nt2.CheckFixture;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.result.Failure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostCheckTest {
    /**
     * The fixture supplies local servers, hosts, the checker, the registry and storage access, and
     * it records attempted addresses and posted events.
     */
    @Rule
    public final CheckFixture f = new CheckFixture();

    @Test
    public void verifyingAHostRunsEachOfItsServices() throws Exception {
        List<String> httpSeen = new ArrayList<>(), httpsSeen = new ArrayList<>();
        List<String> ftpSeen = new ArrayList<>(), smtpSeen = new ArrayList<>();
        // Port 0 gives each server a free port, which the test reads back with getLocalPort.
        ServerSocket tcp = f.tcp(0);
        // Each served socket appends the lines it receives to its list, so the test can check what
        // the client sent.
        ServerSocket http = f.serve(f.socket(0), httpSeen, CheckFixture.HTTP);
        ServerSocket https = f.serve(f.tls(), httpsSeen, CheckFixture.HTTP);
        ServerSocket ftp = f.serve(f.socket(0), ftpSeen, CheckFixture.FTP);
        ServerSocket smtp = f.serve(f.socket(0), smtpSeen, CheckFixture.SMTP);
        // The HttpResponse text is what the HTTP and HTTPS checks must find; both rows pass with
        // the match message, so the fixture's HTTP replies contain it.
        Host host = f.host("127.0.0.1", null, new Option[]{Option.HttpResponse}, new String[]{"hello nt2"},
                f.service(ServiceType.Ping, 0),
                f.service(ServiceType.GenericTCP, tcp.getLocalPort()),
                f.service(ServiceType.HTTP, http.getLocalPort()),
                f.service(ServiceType.HTTPS, https.getLocalPort()),
                f.service(ServiceType.FTP, ftp.getLocalPort()),
                f.service(ServiceType.SMTP, smtp.getLocalPort()));
        // Captured before the check so the test can show the stored status date belongs to this
        // run.
        long before = System.currentTimeMillis();

        // executeNow starts the user's verify task, and awaitChecks blocks until the background
        // checks finish.
        f.registry.createAction(VerifyTasks.class).createVerifyHostTask(host).executeNow();
        f.awaitChecks();

        List<String[]> rows = f.history(host);
        // There is one history row per service, in the order the services were given: row[1] is
        // the status, row[2] the text and row[3] the timing.
        assertEquals(6, rows.size());
        for (String[] row : rows) {
            assertEquals(Arrays.toString(row), "PASS", row[1]);
        }
        // Ping: the system ping's summary, its average time (integer part) as the timing
        String ping = rows.get(0)[2];
        assertTrue(ping, ping.contains("min/avg/max"));
        // Example: for "rtt min/avg/max/mdev = 0.045/0.061/0.080/0.012 ms", the text after '='
        // splits on '/' with 0.061 as field 1, so the timing column must be 0.
        String avg = ping.substring(ping.indexOf('=') + 1).trim().split("/")[1];
        assertEquals(String.valueOf((int) Double.parseDouble(avg)), rows.get(0)[3]);
        assertEquals(f.app.getString(R.string.service_http_response_match), rows.get(2)[2]);
        // HTTPS reports the same match message as HTTP.
        assertEquals(rows.get(2)[2], rows.get(3)[2]);
        assertTrue(httpSeen.toString(), httpSeen.contains("User-Agent: Dalvik/2.1.0 (Linux; U; Android 15) Network Tools II/2.0.84"));
        assertTrue(httpsSeen.get(0), httpsSeen.get(0).startsWith("GET / "));
        // The FTP check logs in anonymously and SMTP sends only QUIT; both record the server's
        // greeting line as their text.
        assertTrue(ftpSeen.toString(), ftpSeen.containsAll(Arrays.asList("USER anonymous", "PASS guest")));
        assertEquals("220 test ftp ready", rows.get(4)[2]);
        assertEquals("220 test smtp ready", rows.get(5)[2]);
        assertEquals(Arrays.asList("QUIT"), smtpSeen);

        Host stored = f.reload(host);
        assertEquals(TestResult.Status.PASS, stored.status.status);
        assertTrue(stored.status.date >= before);
        // The host's status text matches the SMTP row, which belongs to the last service checked.
        assertEquals("220 test smtp ready", stored.status.getString("Text"));
        assertEquals(Arrays.asList("127.0.0.1"), f.attempted(1));
        assertEquals(Arrays.asList("127.0.0.1"), f.attempted(2));
    }

    /** A scheduled (not forced) round, as AlarmAction runs it. */
    private Host check(Host host) throws Exception {
        // A reloaded copy is returned because the host passed in still carries its old status.
        f.checker.checkAll(Collections.singletonList(host), System.currentTimeMillis(), false, null, "test");
        f.awaitChecks();
        return f.reload(host);
    }

    @Test
    public void aDownHostFailsIsRestoredAndDismissingClearsTheLists() throws Exception {
        // Nothing listens on closedPort, so the first TCP check fails; later, f.tcp(port) opens a
        // server on that same port.
        int port = f.closedPort();
        Host host = f.host("127.0.0.1", null, new Option[]{Option.NotifyHostRestored}, new String[]{"true"},
                f.service(ServiceType.GenericTCP, port));
        ShadowNotificationManager nm = shadowOf((NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE));

        host = check(host);
        assertEquals(TestResult.Status.FAIL, host.status.status);
        // Failure notifications use id 1 and restoration notifications use id 2.
        Notification failed = nm.getNotification(1);
        assertEquals("Host 127.0.0.1 failed", failed.extras.getString(Notification.EXTRA_TEXT));

        ServerSocket server = f.tcp(port);
        host = check(host);
        // Once the server is open the host passes, but its status is WASF, and the failure
        // notification is removed when the restored one is posted.
        assertEquals(TestResult.Status.WASF, host.status.getStatus());
        assertNull(nm.getNotification(1));
        Notification restored = nm.getNotification(2);
        assertEquals("Host 127.0.0.1 is restored", restored.extras.getString(Notification.EXTRA_TEXT));

        // Sending the delete intent acts as the user dismissing the notification; f.idle lets the
        // app handle it, which empties restoredHosts.
        restored.deleteIntent.send();
        f.idle();
        assertEquals(0, f.checker.restoredHosts.size());

        // With the server stopped the host fails again and failedHosts holds one entry, which
        // dismissing notification 1 then clears.
        f.stop(server);
        check(host);
        assertEquals(1, f.checker.failedHosts.size());
        nm.getNotification(1).deleteIntent.send();
        f.idle();
        assertEquals(0, f.checker.failedHosts.size());
    }

    @Test
    public void wifiListsAndTheConnectionTypeDecideWhetherTheCheckRuns() throws Exception {
        // The device is on Wi-Fi with SSID "home", and the four hosts' options are tested against
        // that.
        shadowOf((ConnectivityManager) f.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf((WifiManager) f.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Service2 tcp = f.service(ServiceType.GenericTCP, f.tcp(0).getLocalPort());
        // All four hosts share one open TCP service and differ only in their URI paths and
        // options: denied blacklists home, notAllowed whitelists only office, allowed whitelists
        // office,home, and mobile requires a Mobile connection.
        Host denied = f.host("127.0.0.1/denied", null, new Option[]{Option.WifiBlacklist}, new String[]{"home"}, tcp);
        Host notAllowed = f.host("127.0.0.1/office", null, new Option[]{Option.WifiWhitelist}, new String[]{"office"}, tcp);
        Host allowed = f.host("127.0.0.1/home", null, new Option[]{Option.WifiWhitelist}, new String[]{"office,home"}, tcp);
        Host mobile = f.host("127.0.0.1/mobile", null, new Option[]{Option.UseConnection}, new String[]{"Mobile"}, tcp);

        f.checker.checkAll(Arrays.asList(denied, notAllowed, allowed, mobile), System.currentTimeMillis(), false, null, "t");
        f.awaitChecks();
        // Only allowed appears in attempted(2), so the other three were skipped before connecting,
        // and a skipped host is stored as NDEF.
        assertEquals(Arrays.asList(allowed.uri), f.attempted(2));
        assertEquals(TestResult.Status.PASS, f.reload(allowed).status.status);
        assertEquals(TestResult.Status.NDEF, f.reload(denied).status.status);

        // a check the user asks for is not bound by the lists
        f.events.clear();
        f.registry.createAction(VerifyTasks.class).createVerifyHostTask(denied).executeNow();
        f.awaitChecks();
        // The forced check tries the blacklisted host anyway.
        assertEquals(Arrays.asList(denied.uri), f.attempted(2));
    }

    @Test
    public void theTrustedHostTellsAFailedHostFromALostConnection() throws Exception {
        ServerSocket trustedServer = f.tcp(0);
        // The trusted section is found by its type, and the host stored in it is the one the
        // UseTrustedHost option consults.
        Section trusted = new Config(f.storage, 1).findSectionByType(Section.SectionType.Trusted);
        f.host("127.0.0.1/trusted", trusted, null, null, f.service(ServiceType.GenericTCP, trustedServer.getLocalPort()));
        Service2 tcp = f.service(ServiceType.GenericTCP, f.closedPort());
        // Both hosts share one service on a closed port and differ only in their UseTrustedHost
        // value.
        Host after = f.host("127.0.0.1/after", null, new Option[]{Option.UseTrustedHost}, new String[]{"After"}, tcp);
        Host before = f.host("127.0.0.1/before", null, new Option[]{Option.UseTrustedHost}, new String[]{"Before"}, tcp);

        // the trusted host answers: the host itself is down
        assertEquals(TestResult.Status.FAIL, check(after).status.status);

        // the trusted host is down too: the connection is to blame, before or after the check
        f.stop(trustedServer);
        String lost = "Trusted host is not responding, is your data connection OK?";
        // The reload starts this round from the FAIL status stored for after.
        Host checked = check(f.reload(after));
        assertEquals(TestResult.Status.NCON, checked.status.status);
        assertEquals(lost, checked.status.getString("Text"));
        // before had not been checked until now and still gets NCON with the same text.
        checked = check(before);
        assertEquals(TestResult.Status.NCON, checked.status.status);
        assertEquals(lost, checked.status.getString("Text"));
    }

    @Test
    public void theNotifyOptionsOfAHostDecideWhetherItsFailureIsShown() throws Exception {
        Service2 tcp = f.service(ServiceType.GenericTCP, f.closedPort());
        // shown keeps the default notify options, noError turns NotifyHostError off, and quiet has
        // HostNotify switched off in storage, which is why its reloaded copy is what gets checked.
        Host shown = f.host("127.0.0.1/shown", tcp);
        Host noError = f.host("127.0.0.1/no-error", null, new Option[]{Option.NotifyHostError}, new String[]{"false"}, tcp);
        Host quiet = f.host("127.0.0.1/quiet", tcp);
        f.hosts.updateHost(quiet.toBuilder().setOption(HostOptions.HostOption.HostNotify, false).build());
        NotificationManager manager = (NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE);

        f.checker.checkAll(Arrays.asList(shown, noError, f.reload(quiet)), System.currentTimeMillis(), false, null, "t");
        f.awaitChecks();
        // Only shown produces notification 1, and its text names that host alone.
        assertEquals("Host 127.0.0.1/shown failed",
                shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

        // NotifyErrorOnce (on by default): a host that stays failed is not shown again
        manager.cancelAll();
        check(f.reload(shown));
        // cancelAll cleared the earlier notification, so a null here proves nothing new was posted
        // while the host stayed FAIL.
        assertNull(shadowOf(manager).getNotification(1));
        assertEquals(TestResult.Status.FAIL, f.reload(shown).status.status);
    }

    @Test
    public void withoutAConnectionAScheduledCheckIsRecordedAndAForcedOneReported() throws Exception {
        Service2 tcp = f.service(ServiceType.GenericTCP, f.tcp(0).getLocalPort());
        Host kept = f.host("127.0.0.1/kept", tcp);
        Host notKept = f.host("127.0.0.1/not-kept", tcp);
        // HostHistory set to false keeps notKept from writing any history row.
        f.hosts.updateHost(notKept.toBuilder().setOption(HostOptions.HostOption.HostHistory, false).build());
        // A null active network stands for no data connection.
        shadowOf((ConnectivityManager) f.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        f.checker.checkAll(Arrays.asList(kept, f.reload(notKept)), System.currentTimeMillis(), false, null, "t");
        // No awaitChecks is needed: the NCON results are already stored when checkAll returns, and
        // the empty attempted(1) shows nothing was contacted.
        assertEquals(TestResult.Status.NCON, f.reload(kept).status.status);
        assertEquals(TestResult.Status.NCON, f.reload(notKept).status.status);
        assertEquals(1, f.history(kept).size());
        assertEquals(0, f.history(notKept).size());
        assertEquals(0, f.attempted(1).size());

        // A user's check with no connection posts a Failure event with this message and adds no
        // history row, so kept still has 1.
        f.registry.createAction(VerifyTasks.class).createVerifyHostTask(kept).executeNow();
        assertEquals("No data connection.", f.events(Failure.class).get(0).message);
        assertEquals(1, f.history(kept).size());
    }

    @Test
    public void httpFailsOnAnErrorStatusOrAMissingTextAndOnlyAnErrorStatusIsRetried() throws Exception {
        List<String> requests = new ArrayList<>();
        // The handler reads the request line, skips headers up to the blank line, and answers 404
        // for paths containing /missing and 200 for everything else; the body is always "other
        // page", whose 10 bytes match Content-Length.
        ServerSocket http = f.serve(f.socket(0), requests, (s, in, out, seen) -> {
            String request = in.readLine();
            seen.add(request);
            while (!in.readLine().isEmpty()) { }
            String status = request.contains("/missing") ? "404 Not Found" : "200 OK";
            CheckFixture.reply(out, "HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8"
                    + "\r\nContent-Length: 10\r\nConnection: close\r\n");
            out.write("other page".getBytes());
        });
        // Both hosts use the same server, which tells them apart by the path in the request line.
        Service2 service = f.service(ServiceType.HTTP, http.getLocalPort());
        Host missing = f.host("127.0.0.1/missing", service);
        Host differs = f.host("127.0.0.1/page", null, new Option[]{Option.HttpResponse}, new String[]{"hello nt2"}, service);

        f.checker.checkAll(Arrays.asList(missing, differs), System.currentTimeMillis(), false, null, "t");
        f.awaitChecks();

        // The status code and reason produce "(404) Not Found", while differs got a 200 whose body
        // lacks the expected text.
        assertEquals("(404) Not Found", f.history(missing).get(0)[2]);
        assertEquals("The response does not contain the expected text: hello nt2", f.history(differs).get(0)[2]);
        assertEquals(TestResult.Status.FAIL, f.reload(missing).status.status);
        assertEquals(TestResult.Status.FAIL, f.reload(differs).status.status);
        int missingRequests = 0;
        for (String r : requests) if (r.contains("/missing")) missingRequests++;
        // missing was requested 3 times and differs once, 4 requests in all, so a 404 is retried
        // twice more while a text mismatch is not retried.
        assertEquals(3, missingRequests);
        assertEquals(4, requests.size());
    }

    @Test
    public void dismissingTheFailedNotificationClearsTheFailedListEvenAfterARestoredOneIsShown() throws Exception {
        // a stays down throughout, while b's port is opened between the rounds, so afterwards
        // failedHosts holds a and restoredHosts holds b.
        Service2 down = f.service(ServiceType.GenericTCP, f.closedPort());
        int port = f.closedPort();
        Option[] restoredOn = {Option.NotifyHostRestored};
        Host a = f.host("127.0.0.1/a", null, restoredOn, new String[]{"true"}, down);
        Host b = f.host("127.0.0.1/b", null, restoredOn, new String[]{"true"}, f.service(ServiceType.GenericTCP, port));
        f.checker.checkAll(Arrays.asList(a, b), System.currentTimeMillis(), false, null, "t");
        f.awaitChecks();
        f.tcp(port);
        f.checker.checkAll(Arrays.asList(f.reload(a), f.reload(b)), System.currentTimeMillis(), false, null, "t");
        f.awaitChecks();
        ShadowNotificationManager nm = shadowOf((NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("Host 127.0.0.1/b is restored", nm.getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        // Dismissing the failed notification empties failedHosts but leaves b in restoredHosts.
        nm.getNotification(1).deleteIntent.send();
        f.idle();
        assertEquals(0, f.checker.failedHosts.size());
        assertEquals(1, f.checker.restoredHosts.size());
    }

    @Test
    public void ftpAndSmtpFailOnANegativeReply() throws Exception {
        // The FTP server greets, asks for a password after USER, rejects PASS with 530 and answers
        // anything else with 221 before closing.
        ServerSocket ftp = f.serve(f.socket(0), new ArrayList<>(), (s, in, out, seen) -> {
            CheckFixture.reply(out, "220 test ftp ready");
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("USER")) CheckFixture.reply(out, "331 password please");
                else if (line.startsWith("PASS")) CheckFixture.reply(out, "530 login incorrect");
                else { CheckFixture.reply(out, "221 bye"); return; }
            }
        });
        // The SMTP server refuses with 554 at once, then says 221 to whatever comes next.
        ServerSocket smtp = f.serve(f.socket(0), new ArrayList<>(), (s, in, out, seen) -> {
            CheckFixture.reply(out, "554 no service here");
            in.readLine();
            CheckFixture.reply(out, "221 bye");
        });
        Host host = f.host("127.0.0.1", f.service(ServiceType.FTP, ftp.getLocalPort()),
                f.service(ServiceType.SMTP, smtp.getLocalPort()));

        f.registry.createAction(VerifyTasks.class).createVerifyHostTask(host).executeNow();
        f.awaitChecks();

        List<String[]> rows = f.history(host);
        assertEquals("FAIL", rows.get(0)[1]);
        // The FTP row joins the greeting and the rejection with a newline, while the SMTP row
        // holds only the 554 greeting.
        assertEquals("220 test ftp ready\n530 login incorrect", rows.get(0)[2]);
        assertEquals("FAIL", rows.get(1)[1]);
        assertEquals("554 no service here", rows.get(1)[2]);
        // A single failing service is enough to make the host FAIL.
        assertEquals(TestResult.Status.FAIL, f.reload(host).status.status);
    }
}
