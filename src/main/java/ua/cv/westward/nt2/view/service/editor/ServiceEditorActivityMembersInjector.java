package ua.cv.westward.nt2.view.service.editor;

import com.d.a.b_2;

import ua.cv.westward.nt2.storage.Storage;

/**
 * Fills the eventBus and storage fields of a ServiceEditorActivity, taking a value from each
 * provider on every call.
 */
public final class ServiceEditorActivityMembersInjector implements
    a.a_2 {
  /**
   * Because this is always true, the constructor's null checks never run.
   */
  private static final boolean assertionsDisabled = true;

  private final javax.a.a_2<b_2> busProvider;

  private final javax.a.a_2<Storage> storageProvider;

  @Override
  public final void a(Object arg0) {
    ServiceEditorActivity instance = (ServiceEditorActivity) arg0;
    // A null target is rejected before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = busProvider.a();
    instance.storage = storageProvider.a();
  }

  private ServiceEditorActivityMembersInjector(javax.a.a_2<b_2> busProvider,
                                               javax.a.a_2<Storage> storageProvider) {
    if (!assertionsDisabled && busProvider == null) {
      throw new AssertionError();
    }
    this.busProvider = busProvider;
    if (!assertionsDisabled && storageProvider == null) {
      throw new AssertionError();
    }
    this.storageProvider = storageProvider;
  }

  public static a.a_2<ServiceEditorActivity> create(
      javax.a.a_2<b_2> busProvider, javax.a.a_2<Storage> storageProvider) {
    return new ServiceEditorActivityMembersInjector(busProvider, storageProvider);
  }
}
