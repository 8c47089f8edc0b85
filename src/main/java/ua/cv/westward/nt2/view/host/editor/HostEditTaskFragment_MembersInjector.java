/*
 * Each injectMembers() call rejects a null fragment with NullPointerException, then assigns
 * settings before bus, taking one value from each provider. The fragment reads settings right
 * after its component.inject(this) call, so settings is in place before taskConfig is seeded.
 */
package ua.cv.westward.nt2.view.host.editor;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Host;

/**
 * Sets the Host and Bus fields of HostEditTaskFragment.
 */
public final class HostEditTaskFragment_MembersInjector implements MembersInjector<HostEditTaskFragment> {
  private final Provider<Host> settingsProvider;
  private final Provider<Bus> busProvider;

  private HostEditTaskFragment_MembersInjector(
      Provider<Host> settingsProvider,
      Provider<Bus> busProvider) {  
    // Assertions run only when the JVM enables them, so these checks may be skipped.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  public static MembersInjector<HostEditTaskFragment> create(
      Provider<Host> settingsProvider,
      Provider<Bus> busProvider) {  
      return new HostEditTaskFragment_MembersInjector(settingsProvider, busProvider);
  }

  @Override
  public void injectMembers(HostEditTaskFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
    instance.bus = busProvider.get();
  }
}
