/*
 * Sets the repository, settings and component fields of an IntervalsDialogFragment from three
 * providers, asking each provider once per injectMembers call. The dialog reads these fields only
 * after its inject call in onActivityCreated: repository supplies the interval list, settings
 * marks the intervals already chosen, and component is used in onStart to build the validator.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;

public final class IntervalsDialogFragment_MembersInjector implements MembersInjector {
  /**
   * Set to true, so the null checks in the constructor never throw and a null provider is kept as
   * is.
   */
  private static final boolean assertionsDisabled = true;

  private final Provider<Config> sectionsProvider;

  private final Provider<Host> settingsProvider;

  private final Provider<ActionRegistry> componentProvider;

  @Override
  public void injectMembers(Object o) {
    IntervalsDialogFragment instance = (IntervalsDialogFragment) o;
    // A cast of null succeeds in Java, so this check is what reports a null target before any
    // field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = sectionsProvider.get();
    instance.settings = settingsProvider.get();
    instance.component = componentProvider.get();
  }

  private IntervalsDialogFragment_MembersInjector(
      Provider<Config> sectionsProvider,
      Provider<Host> settingsProvider,
      Provider<ActionRegistry> componentProvider) {
    if (!assertionsDisabled && sectionsProvider == null) {
      throw new AssertionError();
    }
    this.sectionsProvider = sectionsProvider;
    if (!assertionsDisabled && settingsProvider == null) {
      throw new AssertionError();
    }
    this.settingsProvider = settingsProvider;
    if (!assertionsDisabled && componentProvider == null) {
      throw new AssertionError();
    }
    this.componentProvider = componentProvider;
  }

  public static MembersInjector<IntervalsDialogFragment> create(
      Provider<Config> sectionsProvider,
      Provider<Host> settingsProvider,
      Provider<ActionRegistry> componentProvider) {
    return new IntervalsDialogFragment_MembersInjector(sectionsProvider, settingsProvider, componentProvider);
  }
}
