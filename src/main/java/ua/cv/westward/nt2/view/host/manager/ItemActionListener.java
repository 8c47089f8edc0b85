package ua.cv.westward.nt2.view.host.manager;

/**
 * Receives toolbar actions for host and section items.
 */
interface ItemActionListener {

  /**
   * The key belongs to a host or a section, depending on actionId.
   */
  void onToolbarAction(int actionId, String key);
}
