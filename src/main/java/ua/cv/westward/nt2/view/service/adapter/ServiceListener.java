package ua.cv.westward.nt2.view.service.adapter;

import ua.cv.westward.nt2.model.Service2;

/**
 * Card callbacks. For actions, what is the id of the chosen menu item view, which ServicesFragment
 * matches against its menu ids.
 */
public interface ServiceListener {
    /**
     * Called when user clicks on service.
     *
     * @param service Service that was clicked.
     */
    void onServiceClick(Service2 service);

    /**
     * Calls when user selects menu action.
     *
     * @param what    Menu action.
     * @param service Service to apply action to.
     * @see ua.cv.westward.nt2.model.SectionType
     */
    void onServiceAction(int what, Service2 service);
}

/* EOF */
