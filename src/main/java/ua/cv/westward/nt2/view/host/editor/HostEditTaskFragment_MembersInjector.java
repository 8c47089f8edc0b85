package ua.cv.westward.nt2.view.host.editor;

import com.d.a.b_2;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Host;

/**
 * Sets the Host and b_2 fields of HostEditTaskFragment.
 */
public final class HostEditTaskFragment_MembersInjector implements MembersInjector<HostEditTaskFragment> {
  private final Provider<Host> settingsProvider;
  private final Provider<b_2> busProvider;

  private HostEditTaskFragment_MembersInjector(
      Provider<Host> settingsProvider,
      Provider<b_2> busProvider) {  
    // These asserts run only when assertions are enabled. Otherwise a null provider surfaces in
    // injectMembers.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  public static MembersInjector<HostEditTaskFragment> create(
      Provider<Host> settingsProvider,
      Provider<b_2> busProvider) {  
      return new HostEditTaskFragment_MembersInjector(settingsProvider, busProvider);
  }

  @Override
  public void injectMembers(HostEditTaskFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are set in one call, so neither is left null after injection.
    instance.settings = settingsProvider.get();
    instance.bus = busProvider.get();
  }
}
