/*
 * Gives each test one environment: the running application, its storage, action registry and host
 * checker, a record of every bus event, and loopback servers. Field initializers run in order,
 * each reading the one before, and the constructor then clears the seeded trusted hosts and
 * subscribes to the bus. Model helpers store services, sections and hosts and read results back
 * from the database. A check runs on other threads and posts to the main looper, so tests wait
 * with await, which idles that looper while polling. Servers run on daemon threads until after
 * closes them.
 */
package ua.cv.westward.nt2;

import android.database.Cursor;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.result.MainThreadBus;
import ua.cv.westward.nt2.result.PingAttempt;
import ua.cv.westward.nt2.services.HostChecker;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application as the manifest starts it, its storage, registry and checker, the bus events
 * the checks post, and small servers on 127.0.0.1 for the hosts a test makes. A test class holds
 * it as a @Rule: a new one for each test.
 */
public final class CheckFixture extends ExternalResource {
    public final NT2Application app = (NT2Application) RuntimeEnvironment.getApplication();
    public final Storage storage = app.storage;
    public final ActionRegistry registry = app.controller.dispatcher;
    /**
     * The checker is reached through a VerifyTasks action created by the same registry the app
     * uses, so tests see the checks the app runs.
     */
    public final HostChecker checker = registry.createAction(VerifyTasks.class).services;
    public final HostStorage hosts = storage.createInstance(HostStorage.class);
    /**
     * Every event in the order it was posted, filled by onEvent.
     */
    public final List<Object> events = new ArrayList<>();
    /**
     * Each server maps to its accept thread, so stop can join the thread and after can close every
     * server.
     */
    private final Map<ServerSocket, Thread> servers = new HashMap<>();

    public CheckFixture() {
        // The seeded trusted hosts name public servers: no check of a test may reach them.
        for (Host host : hosts.queryHostsByType(Section.SectionType.Trusted)) {
            hosts.deleteHost(host);
        }
        // Field initializers have already run, so the bus delivers to a fully built fixture from
        // this point on.
        MainThreadBus.getInstance().register(this);
    }

    /** As the test class's @Rule, closes the test's servers after each test. */
    @Override
    protected void after() {
        try {
            // Closing a server makes its blocked accept throw, and the loop in serve then sees
            // isClosed and ends.
            for (ServerSocket s : servers.keySet()) s.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Otto hands a subscriber of Object every event. */
    @Subscribe public void onEvent(Object e) { events.add(e); }

    public <T> List<T> events(Class<T> type) {
        List<T> list = new ArrayList<>();
        // Keeps posting order among the events of the requested type.
        for (Object e : events) if (type.isInstance(e)) list.add(type.cast(e));
        return list;
    }

    /** The hosts whose check started (1) or finished (2), sorted. */
    public List<String> attempted(int attempt) {
        List<String> uris = new ArrayList<>();
        for (PingAttempt a : events(PingAttempt.class)) if (a.attempt == attempt) uris.add(a.host.uri);
        Collections.sort(uris);
        return uris;
    }

    // ---- model ----

    public Service2 service(Service2.ServiceType type, int port) {
        // Stores a service named after its type and port, such as GenericTCP-5000, with every
        // option set as a string.
        Service2.Builder b = new Service2.Builder(type);
        b.name = type.name() + "-" + port;
        b.options.putString("Port", String.valueOf(port));
        b.options.putString("PingPackets", "2");
        b.options.putString("ConnectionTimeout", "2000");
        Service2 s = b.build();
        storage.createInstance(ServiceStorage.class).insertService(s);
        return s;
    }

    /** A host in the given section (the default one when null), stored and read back. */
    public Host host(String uri, Section section, Option[] keys, String[] values, Service2... services) {
        Config config = new Config(storage, 23);
        Host.HostBuilder b = new Host.HostBuilder(config).setUri(uri);
        if (section != null) b.section = section;
        HostConfig.HostConfigBuilder cb = new HostConfig.HostConfigBuilder(config.options);
        for (Service2 s : services) cb.addService(s);
        cb.intervals = config.getEnabledIntervals();
        HostConfig hc = cb.build();
        // keys and values are parallel arrays: values must be at least as long as keys, and null
        // keys add nothing.
        for (int i = 0; keys != null && i < keys.length; i++) hc.settings.putString(keys[i].name(), values[i]);
        b.config = hc;
        Host host = b.build();
        hosts.insertHost(host);
        // Returns the copy found in storage by name, not the object just built.
        return reload(host);
    }

    public Host host(String uri, Service2... services) {
        return host(uri, null, null, null, services);
    }

    public Host reload(Host host) {
        // Searches every section type, since the host's type is not known here; the result is null
        // when no stored host has the name.
        for (Section.SectionType type : Section.SectionType.values()) {
            for (Host h : hosts.queryHostsByType(type)) if (h.name.equals(host.name)) return h;
        }
        return null;
    }

    public Section section(String title, Section.SectionType type) {
        Section.Builder b = new Section.Builder(title);
        b.type = type;
        // Unlike host, this returns the built section without reading it back.
        Section s = b.build();
        hosts.insertSection(s);
        return s;
    }

    public List<String[]> history(Host host) {
        List<String[]> rows = new ArrayList<>();
        // host.name is matched against host_id; ordering by _id gives the rows in the order they
        // were written.
        Cursor c = storage.database.getReadableDatabase().rawQuery(
                "SELECT service, result, text, timing FROM history WHERE host_id=? ORDER BY _id",
                new String[]{host.name});
        while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
        c.close();
        return rows;
    }

    // ---- waiting ----

    public void idle() {
        // Runs every task queued on the main looper now; work posted to the main thread waits
        // until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 30 seconds, idling the looper before each test of the
        // condition, so main-thread work it depends on can run.
        long end = System.currentTimeMillis() + 30000;
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits until the round of host checks has finished. */
    public void awaitChecks() throws InterruptedException {
        // A round is over once the checker holds no running checks.
        await(() -> checker.runningChecks.isEmpty());
    }

    // ---- servers on 127.0.0.1 ----

    public interface Handler { void serve(Socket s, BufferedReader in, OutputStream out, List<String> seen) throws Exception; }

    public ServerSocket serve(ServerSocket server, List<String> seen, Handler handler) {
        // One connection at a time: the handler finishes with a socket before the next accept. Any
        // exception, including the one a close causes, is swallowed and the loop goes on while the
        // server is open.
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    handler.serve(s, in, s.getOutputStream(), seen);
                } catch (Exception e) {
                    // closed or the client went away
                }
            }
        });
        // A daemon thread does not keep the JVM alive if a server is never closed.
        t.setDaemon(true);
        t.start();
        servers.put(server, t);
        return server;
    }

    /**
     * Closes a server and waits for its accept() to end: until then the kernel keeps the socket
     * listening, and a check made at once could still connect.
     */
    public void stop(ServerSocket server) throws Exception {
        server.close();
        servers.get(server).join(5000);
    }

    /** A port on 127.0.0.1 where nothing listens. */
    public int closedPort() throws Exception {
        // Port 0 lets the system pick a free port, which is closed again at once; that port was
        // free a moment ago.
        ServerSocket s = socket(0);
        s.close();
        return s.getLocalPort();
    }

    public ServerSocket socket(int port) throws Exception {
        ServerSocket s = new ServerSocket();
        // Address reuse has to be set before bind; it lets a port that was just closed be bound
        // again.
        s.setReuseAddress(true);
        s.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        return s;
    }

    public ServerSocket tcp(int port) throws Exception {
        // The empty handler means each connection is accepted and then closed by the
        // try-with-resources in serve.
        return serve(socket(port), new ArrayList<>(), (s, in, out, seen) -> { });
    }

    public static void reply(OutputStream out, String line) throws Exception {
        // Every line goes out with CRLF in ISO-8859-1, so one char is one byte on the wire.
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    public static final Handler HTTP = (s, in, out, seen) -> {
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) seen.add(line);
        byte[] body = "<html><body>hello nt2</body></html>\n".getBytes(StandardCharsets.ISO_8859_1);
        // The trailing CRLF that reply adds after the Connection header forms the blank line
        // ending the headers; the body is 36 bytes, so Content-Length is 36.
        reply(out, "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n");
        out.write(body);
        out.flush();
    };

    /** Speaks the FTP replies to USER, PASS and QUIT. */
    public static final Handler FTP = (s, in, out, seen) -> {
        // The 220 greeting goes out first, since an FTP client waits for it before sending USER.
        reply(out, "220 test ftp ready");
        String line;
        // Any other command gets 502; QUIT answers 221 and returns, which closes the socket.
        while ((line = in.readLine()) != null) {
            seen.add(line);
            if (line.startsWith("USER")) reply(out, "331 password please");
            else if (line.startsWith("PASS")) reply(out, "230 logged in");
            else if (line.startsWith("QUIT")) { reply(out, "221 bye"); return; }
            else reply(out, "502 not here");
        }
    };

    /** The SMTP greeting, then QUIT. */
    public static final Handler SMTP = (s, in, out, seen) -> {
        reply(out, "220 test smtp ready");
        String line;
        while ((line = in.readLine()) != null) {
            seen.add(line);
            if (line.startsWith("QUIT")) { reply(out, "221 bye"); return; }
            // Every command other than QUIT is refused with 502, so only the greeting and QUIT
            // succeed.
            reply(out, "502 not here");
        }
    };

    /** A TLS server socket on 127.0.0.1 with a self-signed key pair that keytool makes. */
    public ServerSocket tls() throws Exception {
        File dir = Files.createTempDirectory("nt2tls").toFile();
        File ks = new File(dir, "k.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "nt2", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", "secret1", "-keypass", "secret1").redirectErrorStream(true).start();
        // Draining the output before waitFor keeps keytool from blocking on a full pipe.
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new AssertionError("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { store.load(in, "secret1".toCharArray()); }
        // The key store is in memory by now, so the file and its directory can go.
        ks.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret1".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and null randomness make the context use the platform defaults for
        // both.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 with backlog 50 on loopback; nothing accepts on this socket until it is passed to
        // serve.
        return ssl.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }
}
