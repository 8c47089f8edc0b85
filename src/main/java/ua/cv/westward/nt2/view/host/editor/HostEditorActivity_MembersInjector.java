/*
 * Fills the four injectable fields of a HostEditorActivity from four providers that the static
 * create method receives and keeps. injectMembers casts the object, rejects null, then calls each
 * provider once per injection in a fixed order: actionRunner, bus, host, action. Each call pulls a
 * value from its provider, so whether the activity shares instances with other objects depends on
 * how those providers are scoped.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.Host;

public final class HostEditorActivity_MembersInjector implements MembersInjector {
  /**
   * Because this is true, each !assertionsDisabled check in the constructor is false and never
   * throws, so a null provider is stored and only fails when injectMembers calls it.
   */
  private static final boolean assertionsDisabled = true;

  private final Provider<ActionRegistry> componentProvider;

  private final Provider<com.squareup.otto.Bus> analyticsProvider;

  private final Provider<Host> settingsProvider;

  private final Provider<Integer> countProvider;

  @Override
  public void injectMembers(Object o) {
    HostEditorActivity instance = (HostEditorActivity) o;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.actionRunner = componentProvider.get();
    instance.bus = analyticsProvider.get();
    instance.host = settingsProvider.get();
    instance.action = countProvider.get();
  }

  private HostEditorActivity_MembersInjector(
      Provider<ActionRegistry> componentProvider,
      Provider<com.squareup.otto.Bus> analyticsProvider,
      Provider<Host> settingsProvider,
      Provider<Integer> countProvider) {
    if (!assertionsDisabled && componentProvider == null) {
      throw new AssertionError();
    }
    this.componentProvider = componentProvider;
    if (!assertionsDisabled && analyticsProvider == null) {
      throw new AssertionError();
    }
    this.analyticsProvider = analyticsProvider;
    if (!assertionsDisabled && settingsProvider == null) {
      throw new AssertionError();
    }
    this.settingsProvider = settingsProvider;
    if (!assertionsDisabled && countProvider == null) {
      throw new AssertionError();
    }
    this.countProvider = countProvider;
  }

  public static MembersInjector<HostEditorActivity> create(
      Provider<ActionRegistry> componentProvider,
      Provider<com.squareup.otto.Bus> analyticsProvider,
      Provider<Host> settingsProvider,
      Provider<Integer> countProvider) {
    return new HostEditorActivity_MembersInjector(componentProvider, analyticsProvider, settingsProvider, countProvider);
  }
}
