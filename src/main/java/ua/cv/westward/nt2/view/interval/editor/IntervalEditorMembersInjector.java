/*
 * Supplies the Storage to an IntervalEditorActivity. create wraps a Provider, and injectMembers
 * takes a Storage from it and assigns the activity's package-private storage field, rejecting a
 * null activity.
 */
package ua.cv.westward.nt2.view.interval.editor;

/**
 * Injects the storage into an {@link IntervalEditorActivity} after it was created.
 */
public final class IntervalEditorMembersInjector implements dagger.MembersInjector<IntervalEditorActivity> {

  private final javax.inject.Provider<ua.cv.westward.nt2.storage.Storage> provider;

  @Override
  public final void injectMembers(IntervalEditorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // get is called again on each injection; whether instances are shared depends on the provider.
    instance.storage = provider.get();
  }

  private IntervalEditorMembersInjector(javax.inject.Provider<ua.cv.westward.nt2.storage.Storage> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static dagger.MembersInjector<IntervalEditorActivity> create(
      javax.inject.Provider<ua.cv.westward.nt2.storage.Storage> provider) {
    return new IntervalEditorMembersInjector(provider);
  }
}
