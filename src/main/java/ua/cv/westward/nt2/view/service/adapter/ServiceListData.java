/*
 * Pairs the loaded list, services mixed with SectionType headers, with the Appearance the adapter
 * uses to size its text.
 */
package ua.cv.westward.nt2.view.service.adapter;

import java.util.List;

import ua.cv.westward.nt2.model.Appearance;

public final class ServiceListData {

    public final List<Object> items;

    public final Appearance options;

    public ServiceListData(List<Object> items, Appearance options) {
        this.items = items;
        this.options = options;
    }
}

/* EOF */
