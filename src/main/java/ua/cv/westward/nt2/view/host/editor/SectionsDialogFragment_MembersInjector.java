/*
 * Assigns a SectionsDialogFragment's repository and settings from two providers, one get() each
 * per injectMembers call, after rejecting a null target; the dialog reads repository in
 * onActivityCreated to load the host sections.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;

public final class SectionsDialogFragment_MembersInjector implements MembersInjector {
  /**
   * Because the flag is true, the constructor's null checks are skipped and a null provider is
   * kept until injectMembers calls it.
   */
  private static final boolean assertionsDisabled = true;

  private final Provider<Config> sectionsProvider;

  private final Provider<Host> settingsProvider;

  @Override
  public void injectMembers(Object o) {
    SectionsDialogFragment instance = (SectionsDialogFragment) o;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // repository is filled before settings, in the same order the providers are passed to create.
    instance.repository = sectionsProvider.get();
    instance.settings = settingsProvider.get();
  }

  private SectionsDialogFragment_MembersInjector(
      Provider<Config> sectionsProvider,
      Provider<Host> settingsProvider) {
    if (!assertionsDisabled && sectionsProvider == null) {
      throw new AssertionError();
    }
    this.sectionsProvider = sectionsProvider;
    if (!assertionsDisabled && settingsProvider == null) {
      throw new AssertionError();
    }
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<SectionsDialogFragment> create(
      Provider<Config> sectionsProvider,
      Provider<Host> settingsProvider) {
    return new SectionsDialogFragment_MembersInjector(sectionsProvider, settingsProvider);
  }
}
