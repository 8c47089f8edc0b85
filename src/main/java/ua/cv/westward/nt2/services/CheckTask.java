/*
 * Runs every configured service check of one host on a background thread and hands the list of
 * history records to a HostChecker listener. runChecks walks the host's services in order and
 * retries a failed check up to the RetriesCount setting. Depending on the UseTrustedHost setting,
 * it also probes the trusted hosts before or after the first attempt, so that a dead host can be
 * told apart from a dead data connection. The listener's ServiceCache supplies the connectivity
 * manager, the shared service instances and the cached trusted host list. Both completion and
 * cancellation end in one onCheckFinished call, after which the task drops its listener and host.
 */
package ua.cv.westward.nt2.services;

import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.nt2.host.LogBuilder;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.HistoryRecord;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.HostStorage;

public final class CheckTask extends AsyncTask<Void, Void, List<HistoryRecord>> {
    
    /**
     * Only passed back unchanged to onCheckFinished; the task never reads it otherwise.
     */
    private final long startTime;
    final String label;
    /**
     * When true, each service gets exactly one attempt and RetriesCount is ignored.
     */
    final boolean singleAttempt;
    public Host host;
    final LogBuilder log;
    private HostChecker listener;
    
    @Override
    protected List<HistoryRecord> doInBackground(final Void... voids) {
        return runChecks();
    }
    
    @Override
    protected void onPostExecute(final List<HistoryRecord> historyRecords) {
        // Runs on the main thread with the records from doInBackground; the references are cleared
        // afterwards so the finished task no longer holds the listener or host.
        this.listener.onCheckFinished(this, this.host, this.startTime, historyRecords);
        this.listener = null;
        this.host = null;
    } 
    
    public CheckTask(final HostChecker listener, final Host host,
            final long startTime, final boolean singleAttempt,
            final LogBuilder log, final String label) {
        this.listener = listener;
        this.host = host;
        this.startTime = startTime;
        this.singleAttempt = singleAttempt;
        this.log = log;
        this.label = label;
    }
    
    private List<HistoryRecord> runChecks() {
        final OptionSet hostOptions = this.host.config.settings;
        final String useTrustedHost = hostOptions.getValue(Option.UseTrustedHost);
        
        int retries = 1;
        if (!this.singleAttempt) {
            retries = hostOptions.getInt(Option.RetriesCount.name());
        }
        // A RetriesCount of zero or below still means one attempt, so every service is checked at
        // least once.
        if (retries <= 0) {
            retries = 1;
        }        
        
        List<HistoryRecord> records = null;
        
        // Each service gets its own attempt loop, and every exit from it is a break with
        // testResult and networkInfo assigned, so the record below always has a result.
        for (final Service2 cfg : this.host.config.getServices()) {            
            NetworkInfo networkInfo;
            TestResult testResult;       
            int attempt = 1;
            while (true) {                
                // Cancellation discards everything gathered so far; onCancelled then reports null
                // instead of a partial list.
                if (isCancelled()) {
                    return null;
                }
                
                // Connectivity is read again on every attempt, and the NetworkInfo stored in the
                // record is the one from the last attempt.
                networkInfo = this.listener.getNetwork().connectivityManager.getActiveNetworkInfo();
                // Data connection available?
                if ((networkInfo == null) || !networkInfo.isConnected()) {
                    testResult = TestResult.noConnection();
                    break;
                }
                
                // The pre-check runs on the first attempt of each service, so a host with three
                // services may probe the trusted hosts three times.
                if (attempt == 1) {
                    // Are we checking trusted hosts before the task?
                    // Always check trusted hosts on the 1st run
                    if (useTrustedHost.equals("Before") || useTrustedHost.equals("Both")) {
                        testResult = checkTrustedHost();
                        if (testResult.status == TestResult.Status.FAIL) {
                            // Trusted host is not OK
                            testResult = new TestResult.Builder().set(TestResult.Status.NCON,
                                    "Trusted host is not responding, is your data connection OK?", 0).build();
                            break;
                        } else if (testResult.status != TestResult.Status.PASS) {
                            // Any other non-PASS trusted result, such as an error or no
                            // connection, becomes this service's result and the service itself is
                            // not checked.
                            break;
                        }
                    }
                }
                
                try {
                    // A ServiceException from getService or check is recorded as an error result
                    // and ends the loop with no retry.
                    testResult = this.listener.getNetwork().getService(cfg).check(this.host);
                } catch (final ServiceException e) {
                    testResult = new TestResult.Builder().setException(e).build();
                    break;
                }
                
                // Service check failed? And the service may be disabled?
                if (testResult.status == TestResult.Status.FAIL && testResult.enabled) {
                    
                    // Are we checking trusted hosts after the task?
                    // Always check trusted hosts on the 1st run
                    if (attempt == 1) {
                        // Only a FAIL with enabled set reaches here; the post-check also runs just
                        // on the first attempt, so later retries go straight to the service.
                        if (useTrustedHost.equals("After") || useTrustedHost.equals("Both")) {
                            final TestResult trustedTestResult = checkTrustedHost();
                            if (trustedTestResult.status == TestResult.Status.FAIL) {
                                // Trusted host is not OK
                                testResult = new TestResult.Builder()
                                    .set(TestResult.Status.NCON, "Trusted host is not responding, is your data connection OK?", 0)
                                    .build();
                                break;
                            } else if (trustedTestResult.status != TestResult.Status.PASS) {
                                testResult = trustedTestResult;
                                break;
                            }
                        }
                    }
                    
                    // Break the loop on the last run
                    if (attempt >= retries) {
                        // Example: with retries at 3 and a service that keeps failing, attempts 1,
                        // 2 and 3 run back to back with no pause and the third FAIL is kept.
                        break;
                    } else {
                        attempt++;
                    }                    
                } else {
                    // PASS, any other non-FAIL status, or a FAIL with enabled cleared ends the
                    // loop at once.
                    break;
                }
            }
            
            // The list is created with the first service, so a host with no services returns null,
            // the same value a cancelled run gives.
            if (records == null) {
                // Initialize results array
                records = new ArrayList<>(
                        this.host.config.getServices().size());
            }
            
            // Add result for any services
            records.add(new HistoryRecord(this.host, testResult, cfg, networkInfo));
        }
        
        return records;
    }
    
    @Override
    protected void onCancelled() {
        // Cancellation still notifies the listener exactly once, with null records.
        this.listener.onCheckFinished(this, this.host, this.startTime, null);
        this.listener = null;
        this.host = null;
    }
    
    // Check trusted hosts - logic
    private TestResult checkTrustedHost() {
        // The trusted host list is loaded from storage on first use and kept in the shared cache,
        // so later tasks reuse it without querying again.
        final ServiceCache cache = this.listener.getNetwork();
        if (cache.trustedHosts == null) {
            cache.trustedHosts = cache.storage.createInstance(HostStorage.class).queryHostsByType(Section.SectionType.Trusted);
        }
        TestResult testResult = null;        
        
        // Disabled trusted hosts are skipped; every service of each enabled host must pass, and
        // the first non-PASS or exception result is returned at once.
        for (final Host host : cache.trustedHosts) {
            if (!host.hasOption(HostOptions.HostOption.HostEnabled)) {
                continue;
            }
            for (final Service2 service : host.config.getServices()) {
                
                final NetworkInfo networkInfo = this.listener.getNetwork().connectivityManager.getActiveNetworkInfo();
                if ((networkInfo == null) || !networkInfo.isConnected()) {
                    return TestResult.noConnection();
                }
                
                try {
                    testResult = this.listener.getNetwork().getService(service).check(host);
                } catch (final ServiceException e) {
                    return new TestResult.Builder().setException(e).build();
                }
                
                if (testResult.status != TestResult.Status.PASS) {
                    return testResult;
                }
            }
        }
        
        // No trusted check ran, because no host is enabled or the enabled ones have no services,
        // so the outcome counts as a pass; otherwise the last PASS result is returned.
        if (testResult == null) {
            return new TestResult.Builder().set(TestResult.Status.PASS, "All trusted hosts are disabled", 0).build();
        }
        return testResult;
    }
}
