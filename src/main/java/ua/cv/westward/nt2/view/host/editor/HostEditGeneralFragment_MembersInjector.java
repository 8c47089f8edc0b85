/*
 * Fills the three injected fields of HostEditGeneralFragment from providers. injectMembers() sets
 * host, hostStore and appSettings in that order, calling each provider's get() once per injection.
 * The fragment requests injection with component.inject(this) in onActivityCreated(), so those
 * fields are null until then. A null fragment raises NullPointerException before any provider is
 * touched.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.host.MessageBar;

public final class HostEditGeneralFragment_MembersInjector implements MembersInjector<HostEditGeneralFragment> {
  private final Provider<Host> hostProvider;
  private final Provider<Config> hostStoreProvider;
  private final Provider<MessageBar> appSettingsProvider;

  private HostEditGeneralFragment_MembersInjector(
      Provider<Host> hostProvider,
      Provider<Config> hostStoreProvider,
      Provider<MessageBar> appSettingsProvider) {  
    // Java assertions run only when the JVM enables them. Without that, a null provider is stored
    // here and fails only at the first injection.
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert hostStoreProvider != null;
    this.hostStoreProvider = hostStoreProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static MembersInjector<HostEditGeneralFragment> create(
      Provider<Host> hostProvider,
      Provider<Config> hostStoreProvider,
      Provider<MessageBar> appSettingsProvider) {  
      return new HostEditGeneralFragment_MembersInjector(hostProvider, hostStoreProvider,  appSettingsProvider);
  }

  @Override
  public void injectMembers(HostEditGeneralFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.host = hostProvider.get();
    instance.hostStore = hostStoreProvider.get();
    instance.appSettings = appSettingsProvider.get();
  }
}
