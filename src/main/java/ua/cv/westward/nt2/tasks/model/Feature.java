/*
 * Unit that can be started and stopped; a usageCount of -1 means FeatureHolder does not count
 * uses.
 */
package ua.cv.westward.nt2.tasks.model;

public abstract class Feature {

    public int usageCount = -1;

    public abstract void start();

    public abstract void stop();
}
