/*
 * Fills the actionRegistry field of a WelcomeActivity. create wraps the provider once, and each
 * injectMembers call asks it again for a registry, so the provider alone decides whether
 * activities share one.
 */
package ua.cv.westward.nt2.view.welcome;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Sets the actionRegistry field of WelcomeActivity from its provider.
 */
public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<ActionRegistry> actionRegistryProvider;

  private WelcomeActivity_MembersInjector(Provider<ActionRegistry> actionRegistryProvider) {
    // The assert checks only when assertions are enabled; otherwise a null provider is stored and
    // fails at the first injectMembers.
    assert actionRegistryProvider != null;
    this.actionRegistryProvider = actionRegistryProvider;
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.actionRegistry = actionRegistryProvider.get();
  }

  public static MembersInjector<WelcomeActivity> create(
      Provider<ActionRegistry> actionRegistryProvider) {
    return new WelcomeActivity_MembersInjector(actionRegistryProvider);
  }
}
