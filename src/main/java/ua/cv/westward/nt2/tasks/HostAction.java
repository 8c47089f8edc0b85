/*
 * One method turns a host name or address into the job that runs the tool against it.
 */
package ua.cv.westward.nt2.tasks;

import ua.cv.westward.nt2.tasks.model.AsyncJob;

/**
 * An action that runs one network tool (ping, traceroute, whois) against a host; the screens
 * create it by class and start the job it builds.
 */
public interface HostAction {
    AsyncJob<Void> createJob(String host);
}
