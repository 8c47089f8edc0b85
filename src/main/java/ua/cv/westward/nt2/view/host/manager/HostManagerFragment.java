/*
 * Shows the list of sections and hosts and turns list toolbar actions and menu items into editor
 * activities, deletions and undo. After injection the fragment registers itself as the presenter's
 * listener. Each finished load reaches onHostListChanged, which keeps the HostData and rebinds the
 * list. Toolbar actions look entries up in that HostData and start editors by request code.
 * onActivityResult writes the returned Host or Section to storage and restarts the loader, so
 * every change is followed by a fresh load. Deletions show a Snackbar whose undo puts the removed
 * rows back in one transaction.
 */
package ua.cv.westward.nt2.view.host.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.AlarmAction;
import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.host.MessageBar;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Group;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.dialog.HintDialogFragment;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.host.editor.SectionEditorActivity;
import ua.cv.westward.nt2.view.host.editor.TrustedEditorActivity;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.MainComponent;
import ua.cv.westward.nt2.view.main.NavItem;

/**
 * Acts as the presenter's list callback, as the answer target of DeleteSectionDialog and as the
 * row toolbar listener handed to each HostListAdapter.
 */
public final class HostManagerFragment extends Fragment implements DeleteSectionDialog.Listener, HostManagerPresenter.ListCallback, ItemActionListener {

  /**
   * Request codes that tell the results apart in onActivityResult. ADD_PLAIN_HOST is also used by
   * the trusted-host and new-host-in-section editors, so all new hosts share one insert path.
   */
  private static final int ADD_PLAIN_HOST = 1;
  private static final int EDIT_HOST = 2;
  private static final int CLONE_HOST = 3;
  private static final int ADD_SECTION = 4;
  private static final int EDIT_SECTION = 5;
  /**
   * List position to check after the next load. It is restored from the saved state and set to -1
   * once it has been applied.
   */
  private int itemPosition = 0;
  /**
   * presenter, injector and navigator stay null until component.injectFragment runs in
   * onActivityCreated.
   */
  HostManagerPresenter presenter;
  ActionRegistry injector;
  MainActivity.Navigator navigator;
  /**
   * stateSaved is set in onSaveInstanceState and cleared in onResume, and onDestroy reads it.
   * restored marks a re-creation from saved state, so that the next onResume reuses the existing
   * loader.
   */
  private boolean stateSaved, restored;
  /**
   * cardContainer is the anchor for limit warnings and undo Snackbars. emptyView is shown in place
   * of the list when there are no rows.
   */
  private View cardContainer, emptyView;
  private ListView hostList;
  /**
   * The last loaded data. It is null before the first load and after a loader reset, and toolbar
   * actions are ignored while it is null.
   */
  private HostData hostData;
  /**
   * Rebuilt on every onResume and used to check the host and trusted-host limits before an editor
   * opens.
   */
  private MessageBar limitChecker;
  /**
   * The subcomponent built in onActivityCreated. onDestroy sets it back to null.
   */
  HostManagerFragment.HostManagerComponent component;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_host_manager, container, false);
    cardContainer = root.findViewById(R.id.card_container);
    hostList = (ListView) root.findViewById(R.id.host_list);
    emptyView = root.findViewById(R.id.empty_view);
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Injection fills presenter, injector and navigator, so it has to come before every
    // use of them below.
    component = ((MainComponent) ((Provider) getActivity()).getComponent()).hostManagerComponent(new HostManagerModule(this));
    component.injectFragment(this);
    // This must be set before onResume calls setLoaderEnabled. Otherwise the presenter drops load
    // results because listener is null.
    presenter.listener = this;

    // Marks the host editor entry as the current navigation item.
    navigator.selectItem(NavItem.HOST_EDITOR);

    // On re-creation only the saved position is taken back, and restored stops onResume from
    // forcing a reload. The hint logic runs only on a fresh start.
    if (savedInstanceState != null) {
      itemPosition = savedInstanceState.getInt("ItemPosition", 0);
      restored = true;

    } else {
      // The TaskStorage flag stored under "host_manager" decides whether the hint dialog appears.
      Storage storage = presenter.dataStore;
      TaskStorage taskStorage = storage.createInstance(TaskStorage.class);
      if (taskStorage.isHintShown("host_manager")) {
        HintDialogFragment
            .newInstance("host_manager")
            .show(getFragmentManager(), "HintDialog");
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The status helper runs synchronously here and its result is cast to MessageBar. The limit
    // checks in the menu and toolbar handlers depend on this field being set.
    limitChecker = (MessageBar) injector.createAction(StartupActions.class).createStatusHelper().executeNow();

    // Example: after a rotation, restored is true, so setLoaderEnabled(false) calls initLoader and
    // reconnects to the data already loaded. On a fresh start, restored is false and restartLoader
    // forces a new load. Clearing restored makes later resumes reload as well.
    presenter.setLoaderEnabled(!restored);
    restored = false;
    stateSaved = false;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    stateSaved = true;
    // getCheckedItemPosition gives -1 when no row is checked, and onHostListChanged skips negative
    // positions.
    itemPosition = hostList.getCheckedItemPosition();
    outState.putInt("ItemPosition", itemPosition);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The alarm is rescheduled unless the state was saved after the last resume.
    if (!stateSaved) {
      injector.createAction(AlarmAction.class).updateScheduledAlarm(false).executeAsync();
    }
    // After this the fragment holds no component. A later onActivityCreated builds a new one.
    component = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are dropped. Every case below reads extras from data without a
    // null check, so each editor must return an Intent together with RESULT_OK.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case EDIT_HOST:
        // An edit overwrites the stored record and restarts the loader. Added hosts go through
        // addHost, which restarts the loader only when the insert succeeds.
        presenter.hostStorage.updateHost(data.getParcelableExtra("Host"));
        presenter.setLoaderEnabled(true);
        break;
      case ADD_PLAIN_HOST:
      // A clone comes back as a separate Host and is inserted like a new one.
      case CLONE_HOST:
        addHost(data.getParcelableExtra("Host"));
        break;
      case ADD_SECTION:
        presenter.hostStorage.insertSection(data.getParcelableExtra("Section"));
        presenter.setLoaderEnabled(true);
        break;
      case EDIT_SECTION:
        presenter.hostStorage.updateSection(data.getParcelableExtra("Section"));
        presenter.setLoaderEnabled(true);
        break;
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.activity_host_manager, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    Intent intent;
    switch (menuItem.getItemId()) {
      case R.id.menu_log_viewer:
        startActivity(new Intent(getActivity(), LogViewerActivity.class));
        break;
      case R.id.menu_host_add:
        // Adding a host needs at least one section. A null hostData, before the first load, counts
        // as no sections.
        if (hostData == null || hostData.getSectionCount() <= 0) {
          UiHelper.showToast(getActivity(), R.string.host_manager_no_sections);
          break;
        }
        // The editor opens only when checkAndWarn returns true for the current host count.
        if (limitChecker.checkAndWarn(cardContainer, MessageBar.LimitType.MaxHost, hostData.getHostCount())) {
          intent = new Intent(getActivity(), HostEditorActivity.class);
          // The "Action" extra is 1 for a new record and 2 for an edit. The clone case passes
          // CLONE_HOST, which is 3.
          intent.putExtra("Action", 1);
          Config config = new Config(presenter.dataStore, 23);
          // Unlike presenter.createHost, no section is assigned to the builder here.
          intent.putExtra("Host", new Host.HostBuilder(config).build());
          startActivityForResult(intent, ADD_PLAIN_HOST);
        }
        break;
      case R.id.menu_section_add:
        intent = new Intent(getActivity(), SectionEditorActivity.class);
        intent.putExtra("Action", 1);
        startActivityForResult(intent, ADD_SECTION);
        break;
      default:
        // Items not handled here go to the superclass. Handled items fall through to return true.
        return super.onOptionsItemSelected(menuItem);
    }
    return true;
  }

  @Override
  public void onToolbarAction(int actionId, String id) {
    // The ids come from rows of the current hostData, so there is nothing to act on before the
    // first load.
    if (hostData == null) {
      return;
    }
    switch (actionId) {
      case R.id.toolbar_host_delete: {
        // A null result means the row's record is no longer in the loaded data. showRecordMissed
        // reports the id.
        Host host = hostData.findHost(id);
        if (host != null) {
          // The host is deleted at once and the list reloads. It is then wrapped in a Group so
          // that the Snackbar's undo can add it back.
          presenter.hostStorage.deleteHost(host);
          presenter.setLoaderEnabled(true);
          Group group = new Group(host);
          showUndoPopup(group, getString(R.string.host_deleted, host.name));
        } else {
          showRecordMissed(id);
        }
        break;
      }
      case R.id.toolbar_host_edit: {
        Host host = hostData.findHost(id);
        if (host != null) {
          Intent intent = new Intent(getActivity(), HostEditorActivity.class);
          intent.putExtra("Host", host);
          intent.putExtra("Action", 2);
          startActivityForResult(intent, EDIT_HOST);
        } else {
          showRecordMissed(id);
        }
        break;
      }
      case R.id.toolbar_host_clone: {
        Host host = hostData.findHost(id);
        if (host != null) {
          // A clone counts against the same MaxHost limit as a new host.
          if (limitChecker.checkAndWarn(cardContainer, MessageBar.LimitType.MaxHost, hostData.getHostCount())) {
            Intent intent = new Intent(getActivity(), HostEditorActivity.class);
            intent.putExtra("Host", host);
            intent.putExtra("Action", CLONE_HOST);
            startActivityForResult(intent, CLONE_HOST);
          }
        } else {
          showRecordMissed(id);
        }
        break;
      }
      case R.id.toolbar_host_new: {
        Section section = hostData.findSection(id);
        if (section != null) {
          if (limitChecker.checkAndWarn(cardContainer, MessageBar.LimitType.MaxHost, hostData.getHostCount())) {
            Intent intent = new Intent(getActivity(), HostEditorActivity.class);
            intent.putExtra("Action", 1);
            // createHost places the new host in the section whose toolbar was used.
            intent.putExtra("Host", presenter.createHost(section));
            startActivityForResult(intent, ADD_PLAIN_HOST);
          }
        } else {
          showRecordMissed(id);
        }
        break;
      }
      case R.id.toolbar_section_edit: {
        Section section = hostData.findSection(id);
        if (section != null) {
          Intent intent = new Intent(getActivity(), SectionEditorActivity.class);
          intent.putExtra("Section", section);
          intent.putExtra("Action", 2);
          startActivityForResult(intent, EDIT_SECTION);
        } else {
          showRecordMissed(id);
        }
        break;
      }
      case R.id.toolbar_section_delete: {
        Section section = hostData.findSection(id);
        if (section != null) {
          // Sections with hosts go through DeleteSectionDialog, whose answer arrives
          // in onSectionChanged. Otherwise the section is removed at once and an undo is offered.
          if (section.hostCount > 0) {
            DialogFragment dialog = DeleteSectionDialog.newInstance(section);
            // The target fragment lets the dialog deliver its choice to onSectionChanged through
            // DeleteSectionDialog.Listener.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "DeleteSectionDialog");
          } else {
            Group group = new Group(section);
            // removeSection deletes the section row inside a transaction and reloads the list
            // itself.
            presenter.removeSection(group);
            showUndoPopup(group, getString(R.string.section_deleted, group.section.title));
          }
        } else {
          showRecordMissed(id);
        }
        break;
      }
      case R.id.toolbar_trusted_host_new: {
        Section section = hostData.findSection(id);
        if (section != null) {
          // Trusted hosts are checked against their own limit, MaxTrusted with
          // getTrustedHostCount. Their result still returns under ADD_PLAIN_HOST and is stored
          // through addHost.
          if (limitChecker.checkAndWarn(cardContainer, MessageBar.LimitType.MaxTrusted, hostData.getTrustedHostCount())) {
            Intent intent = new Intent(getActivity(), TrustedEditorActivity.class);
            intent.putExtra("Action", 1);
            intent.putExtra("Host", presenter.createHost(section));
            startActivityForResult(intent, ADD_PLAIN_HOST);
          }
        } else {
          showRecordMissed(id);
        }
        break;
      }
      case R.id.toolbar_trusted_host_edit: {
        Host host = hostData.findHost(id);
        if (host != null) {
          Intent intent = new Intent(getActivity(), TrustedEditorActivity.class);
          intent.putExtra("Host", host);
          intent.putExtra("Action", 2);
          // A trusted host edit returns under EDIT_HOST and is saved with updateHost like any
          // host.
          startActivityForResult(intent, EDIT_HOST);
        } else {
          showRecordMissed(id);
        }
        break;
      }
    }
  }

  @Override
  public void onSectionChanged(Section section, int id, String name) {
    HostStorage hostStorage = presenter.hostStorage;
    HostStorage.HostListLoader query = new HostStorage.HostListLoader(hostStorage.database.getReadableDatabase());
    String[] args = {section.key};
    // The query is bound to the section key, so only that section's hosts are returned.
    query.load(HostStorage.HostListLoader.buildSectionQuery(" WHERE sections._id=?"), args);
    List<Host> hosts = query.hosts;
    presenter.removeSection(new Group(section, hosts, id, name));
  }

  @Override
  public void onHostListChanged(HostData hostData) {
    this.hostData = hostData;
    // Rows must be non-null and non-empty to show the list. A null hostData from a loader reset
    // also clears the adapter and shows the empty view.
    boolean available = hostData != null && hostData.rows != null && hostData.rows.size() > 0;
    if (available) {
      emptyView.setVisibility(View.GONE);
      // A new adapter is built for each load, with this fragment receiving the row toolbar
      // actions.
      hostList.setAdapter(new HostListAdapter(getActivity(), this, hostData));
      // The saved position is applied once. Example: after a restore with position 4, row 4 is
      // checked and scrolled to, and itemPosition becomes -1, so later reloads leave the list
      // alone.
      if (itemPosition >= 0) {
        hostList.setItemChecked(itemPosition, true);
        hostList.smoothScrollToPosition(itemPosition);
        itemPosition = -1;
      }
    } else {
      hostList.setAdapter(null);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  private void addHost(Host host) {
    // insertHost returning false means the host was not stored. The list is then not reloaded and
    // a toast is shown.
    boolean added = presenter.hostStorage.insertHost(host);
    if (added) {
      presenter.setLoaderEnabled(true);
    }
    if (!added) {
      UiHelper.showToast(getActivity(), R.string.host_warning_not_added);
    }
  }

  private void showRecordMissed(String id) {
    // The toast text includes the id of the missing record.
    UiHelper.showToast(getActivity(), getString(R.string.msg_record_missed, id));
  }

  private void showUndoPopup(final Group group, String text) {
    // The long Snackbar is anchored on cardContainer. Its undo action captures the final group and
    // passes it to undoRemove.
    Snackbar
        .make(cardContainer, text, Snackbar.LENGTH_LONG)
        .setAction(R.string.message_bar_undo, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            undoRemove(group);
          }
        })
        .show();
  }

  /**
   * Restores a deleted host, or re-inserts a deleted section and brings its hosts back to it.
   */
  private void undoRemove(Group group) {
    // Group id 3 holds a single deleted host. Only its first item is re-added through addHost,
    // which reloads the list itself, and the section insert below is skipped.
    if (group.id == 3) {
      List<Host> items = group.items;
      if (items.size() > 0) {
        addHost(items.get(0));
      }
      return;
    }
    HostStorage hostStorage = presenter.hostStorage;
    // The section insert and the host writes share one transaction. endTransaction in finally
    // rolls everything back unless setTransactionSuccessful was reached.
    SQLiteDatabase db = hostStorage.database.getWritableDatabase();
    try {
      db.beginTransaction();
      Section section = group.section;
      // The section comes back under a new row id. Its key is replaced with that id so that the
      // restored hosts point at the new row.
      long insertedId = db.insert("sections", null, section.toContentValues());
      Section.Builder sectionBuilder = section.toBuilder();
      sectionBuilder.key = String.valueOf(insertedId);
      Section restoredSection = sectionBuilder.build();
      // insert returns -1 on failure. In that case no host is touched and the transaction is
      // rolled back.
      if (insertedId > 0L) {
        // Id 1 means the hosts were moved elsewhere, so their rows are rewritten with the restored
        // section. Id 2 means they were deleted, so they are inserted again.
        if (group.id == 1) {
          String[] args = new String[1];
          for (Host host : group.items) {
            Host.HostBuilder hostBuilder = host.toBuilder();
            hostBuilder.section = restoredSection;
            Host movedHost = hostBuilder.build();
            args[0] = movedHost.name;
            db.update("hosts", movedHost.toContentValues(), "_id=?", args);
          }
        } else if (group.id == 2) {
          for (Host host : group.items) {
            Host.HostBuilder hostBuilder = host.toBuilder();
            hostBuilder.section = restoredSection;
            hostStorage.insertHost(hostBuilder.build());
          }
        }
        db.setTransactionSuccessful();
      }
    } finally {
      db.endTransaction();
    }
    // The reload runs whether or not the transaction was committed.
    presenter.setLoaderEnabled(true);
  }

  /**
   * Holds the fragment so that the LoaderManager factory can return the LoaderManager bound to it.
   */
  public final class HostManagerModule {

    final HostManagerFragment fragment;

    public HostManagerModule(HostManagerFragment fragment) {
      this.fragment = fragment;
    }
  }

  /**
   * The subcomponent obtained from MainComponent.hostManagerComponent. It injects this fragment
   * and DeleteSectionDialog.
   */
  public interface HostManagerComponent {

    void injectFragment(HostManagerFragment fragment);

    void injectDialog(DeleteSectionDialog dialog);
  }
}
