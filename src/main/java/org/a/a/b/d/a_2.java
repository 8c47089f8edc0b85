/*
 * Holds event listeners in a copy-on-write list, so iteration walks a snapshot and listeners can
 * be added or removed meanwhile without ConcurrentModificationException.
 */
package org.a.a.b.d;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理 EventListener 列表的类。
 */

public final class a_2 implements Serializable, Iterable<EventListener>
{

    public final CopyOnWriteArrayList<EventListener> a=new CopyOnWriteArrayList<EventListener>();

    @Override
    public final Iterator<EventListener> iterator() {
        return a.iterator();
    }

}
