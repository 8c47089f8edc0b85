package ua.cv.westward.nt2.services;

import java.io.IOException;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.ServiceOption;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.model.TestResult;

public final class TcpCheckService extends CheckService {
    
    @Override
    public final TestResult check(final Host host) {
        final ServiceOptions options = this.config.options;
        final int port = options.getInt(ServiceOption.Port);
        final int timeout = options.getInt(ServiceOption.ConnectionTimeout);
        final TestResult.Builder resBuilder = new TestResult.Builder();
        
        final org.a.a.b.c.b_2 client = new org.a.a.b.c.b_2();
        client.b(timeout);
        try {
            int timeTaken = 0;
            final long start = System.nanoTime();
            client.a(host.uri, port);
            timeTaken = elapsedMillis(System.nanoTime(), start);
            final int reply = client.m;
            final String message = org.a.a.a.d.a(client.e());
            if (reply >= 200 && reply < 300) {
                resBuilder.set(TestResult.Status.PASS, message, timeTaken);
            } else {
                resBuilder.set(TestResult.Status.FAIL, message, timeTaken);
            }
            client.f();
        } catch (final Exception ex) {
            resBuilder.setException(ex);
        } finally {
            if (client.c()) {
                try {
                    client.b();
                } catch (final IOException ex) {}
            }
        }        
        return resBuilder.build();
    }

}
