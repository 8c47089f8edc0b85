/*
 * Each injectMembers() call refuses a null activity with NullPointerException, then draws one
 * value from each provider and assigns actionRunner before bus. The constructor is private, so
 * create() is the only way to obtain an injector.
 */
package ua.cv.westward.nt2.view.host.editor;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Fills actionRunner and bus on TrustedEditorActivity.
 */
public final class TrustedEditorActivity_MembersInjector implements MembersInjector<TrustedEditorActivity> {
  /**
   * Source of the ActionRegistry assigned to actionRunner.
   */
  private final Provider<ActionRegistry> componentProvider;
  private final Provider<Bus> busProvider;

  private TrustedEditorActivity_MembersInjector(
      Provider<ActionRegistry> componentProvider,
      Provider<Bus> busProvider) {  
    // Assertions run only when enabled in the JVM. Otherwise a null provider is stored here and
    // fails at the first injection.
    assert componentProvider != null;
    this.componentProvider = componentProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  public static MembersInjector<TrustedEditorActivity> create(
      Provider<ActionRegistry> componentProvider,
      Provider<Bus> busProvider) {  
      return new TrustedEditorActivity_MembersInjector(componentProvider, busProvider);
  }

  @Override
  public void injectMembers(TrustedEditorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.actionRunner = componentProvider.get();
    instance.bus = busProvider.get();
  }
}
