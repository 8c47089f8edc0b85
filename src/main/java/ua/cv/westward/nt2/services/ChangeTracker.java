/*
 * Keeps an ordered list of hosts, newest first, with at most one entry per host name, and a
 * changed flag that adds and matching removals set and consumeChanged reads and resets.
 */
package ua.cv.westward.nt2.services;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ua.cv.westward.nt2.model.Host;

final class ChangeTracker {
    final List<Host> hosts = new ArrayList<>();
    private boolean changed;

    /**
     * Removing first means re-adding a host with the same name moves it to the front instead of
     * duplicating it; the flag is set even when the list was already the same.
     */
    public final void addHost(Host host) {
        removeHost(host);
        hosts.add(0, host);
        changed = true;
    }

    public final void removeHost(Host host) {
        Iterator<Host> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isNamed(host.name)) {
                iterator.remove();
                changed = true;
            }
        }
    }

    public final boolean consumeChanged() {
        if (changed) {
            changed = false;
            return true;
        }
        return false;
    }

    public final void clear() {
        hosts.clear();
        changed = false;
    }

    public final int size() {
        return hosts.size();
    }
}
