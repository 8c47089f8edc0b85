/*
 * Keeps features in a lazily created list, creating and starting a new one only when none matches.
 */
package ua.cv.westward.nt2.tasks.model;

import java.util.ArrayList;
import java.util.List;

public abstract class FeatureHolder {

    public List<Feature> features;

    public abstract <T extends Feature> T createFeature(Class<T> key);

    public final <T extends Feature> T findFeature(Class<T> key) {
        if (features == null)
            features = new ArrayList<Feature>(3);
        for (Feature f : features) {
            // A subclass instance satisfies a superclass key; the first match in insertion order
            // wins.
            if (key.isAssignableFrom(f.getClass())) {
                return (T) f;
            }
        }
        return null;
    }

    public final <T extends Feature> T getOrCreateFeature(Class<T> key) {
        T f = findFeature(key);
        if (f == null) {
            f = createFeature(key);
            f.start();
            features.add(f);
        }
        // A count that starts at 0 reads 1 after the first request and 2 after the second; -1
        // stays as it is.
        if (f.usageCount != -1)
            f.usageCount++;
        return f;
    }
}
