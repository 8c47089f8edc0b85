package ua.cv.westward.nt2.view.host.grid;

/**
 * Supplies the module's fragment as the HostGridView; a null fragment fails with the message
 * below.
 */
public final class PresenterFactory implements a.a.b_2<HostGridView> {

  private final HostGridFragment.FragmentModule module;

  private PresenterFactory(HostGridFragment.FragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HostGridView a() {
    return (HostGridView) a.a.d.a(
        module.fragment, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<HostGridView> create(HostGridFragment.FragmentModule module) {
    return new PresenterFactory(module);
  }
}
