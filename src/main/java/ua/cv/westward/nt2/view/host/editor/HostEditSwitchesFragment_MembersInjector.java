/*
 * Sets the single settings field of HostEditSwitchesFragment from a Host provider. Each
 * injectMembers() call asks the provider anew, so the fragment gets whatever Host the provider
 * yields at that moment. A null fragment is rejected with NullPointerException before the provider
 * is called.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Host;

public final class HostEditSwitchesFragment_MembersInjector implements MembersInjector<HostEditSwitchesFragment> {
  private final Provider<Host> settingsProvider;

  private HostEditSwitchesFragment_MembersInjector(Provider<Host> settingsProvider) {  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<HostEditSwitchesFragment> create(Provider<Host> settingsProvider) {  
      return new HostEditSwitchesFragment_MembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(HostEditSwitchesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
