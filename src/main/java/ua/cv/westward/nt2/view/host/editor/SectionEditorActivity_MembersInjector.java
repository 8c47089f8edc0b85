/*
 * Gives a SectionEditorActivity its sectionStore field by calling one Config provider once per
 * injectMembers call, after rejecting a null target.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;

public final class SectionEditorActivity_MembersInjector implements MembersInjector {
  private static final boolean assertionsDisabled = true;

  private final Provider<Config> sectionsProvider;

  @Override
  public void injectMembers(Object o) {
    SectionEditorActivity instance = (SectionEditorActivity) o;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sectionStore = sectionsProvider.get();
  }

  /**
   * The assertion never runs because assertionsDisabled is true, so a null provider is accepted
   * here and surfaces only at injection.
   */
  private SectionEditorActivity_MembersInjector(Provider<Config> sectionsProvider) {
    if (!assertionsDisabled && sectionsProvider == null) {
      throw new AssertionError();
    }
    this.sectionsProvider = sectionsProvider;
  }

  public static MembersInjector<SectionEditorActivity> create(Provider<Config> sectionsProvider) {
    return new SectionEditorActivity_MembersInjector(sectionsProvider);
  }
}
