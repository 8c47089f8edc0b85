/*
 * Runs the section and host list load through a LoaderManager loader with id 0 and passes each
 * result, or null on reset, to its ListCallback. It also removes sections in a database
 * transaction. The fragment sets listener and then calls setLoaderEnabled, and every write path
 * ends with restartLoader so the list reloads. dataStore and hostStorage are shared with the
 * fragment, which writes through them directly.
 */
package ua.cv.westward.nt2.view.host.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.List;

import ua.cv.westward.library.loader.ValueLoader;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Group;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;

final class HostManagerPresenter implements LoaderManager.LoaderCallbacks<HostData> {

  final Storage dataStore;
  /**
   * Set by the fragment after injection. While it is null, load results and resets are dropped.
   */
  ListCallback listener;
  HostStorage hostStorage;
  private final LoaderManager loaderManager;

  HostManagerPresenter(Storage dataStore, LoaderManager loaderManager) {
    this.dataStore = dataStore;
    this.loaderManager = loaderManager;
    hostStorage = dataStore.createInstance(HostStorage.class);
  }

  @Override
  public Loader<HostData> onCreateLoader(int id, Bundle bundle) {
    // The id and bundle are ignored, since only loader 0 is ever started.
    return new HostListLoader(dataStore);
  }

  @Override
  public void onLoaderReset(Loader<HostData> loader) {
    // A reset passes null, so the fragment clears its hostData and shows the empty view.
    if (listener != null) {
      listener.onHostListChanged(null);
    }
  }

  @Override
  public void onLoadFinished(Loader<HostData> loader, HostData hostData) {
    if (listener != null) {
      listener.onHostListChanged(hostData);
    }
  }

  /**
   * true calls restartLoader, which discards any earlier result and loads again. false calls
   * initLoader, which reuses an existing loader and its last result, or starts one if none exists.
   */
  public void setLoaderEnabled(boolean loaderEnabled) {
    if (loaderEnabled) {
      loaderManager.restartLoader(0, null, this);
    } else {
      loaderManager.initLoader(0, null, this);
    }
  }

  /**
   * Removes the section from the database. Depending on the group type its hosts
   * are moved to another section or deleted.
   *
   * @param group Wraps section and items
   */
  public void removeSection(Group group) {
    HostStorage hostStorage = this.hostStorage;
    SQLiteDatabase db = hostStorage.database.getWritableDatabase();
    try {
      db.beginTransaction();
      // The same key array is used for the section delete and the host reassignment.
      String[] conditionArg = {group.section.key};
      db.delete("sections", "_id=?", conditionArg);
      // Id 1 moves the section's hosts to the section whose key is group.name. Id 2 deletes each
      // host in group.items. Any other id deletes only the section row.
      if (group.id == 1) {
        ContentValues values = new ContentValues();
        values.put("section_id", group.name);
        db.update("hosts", values, "section_id=?", conditionArg);
      } else if (group.id == 2) {
        for (Host host : group.items) {
          hostStorage.deleteHost(host);
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    // Reached only when no exception escapes the transaction block.
    setLoaderEnabled(true);
  }

  /**
   * Builds a blank host from Config defaults, already placed in the given section. Both the
   * new-host and new-trusted-host editors start from it.
   */
  public Host createHost(Section section) {
    Config config = new Config(dataStore, 23);
    Host.HostBuilder builder = new Host.HostBuilder(config);
    builder.section = section;
    return builder.build();
  }

  interface ListCallback {

    void onHostListChanged(HostData hostData);
  }

  /**
   * Each background load creates its own HostStorage and reads from the readable database.
   */
  public static final class HostListLoader extends ValueLoader<HostData> {

    private final Storage dataStore;

    public HostListLoader(Storage dataStore) {
      super(dataStore.context);
      this.dataStore = dataStore;
    }

    @Override
    public HostData loadInBackground() {
      HostStorage hostStorage = dataStore.createInstance(HostStorage.class);
      SQLiteDatabase db = hostStorage.database.getReadableDatabase();
      HostStorage.MixedListLoader loader = new HostStorage.MixedListLoader(db);

      // The query gives one row per combination of section, host, task, service and interval. LEFT
      // JOINs keep sections without hosts, and column c counts each section's hosts. Example: an
      // empty section yields one row with null host columns and c equal to 0. Ordering by section
      // name, then host uri, keeps each section's rows together.
      String query = "SELECT sections.*, hosts.*, tasks._id, tasks.options, services.*, intervals.*, "
          + "(SELECT COUNT(*) FROM hosts h WHERE h.section_id = sections._id) c "
          + "FROM sections "
          + "LEFT JOIN hosts ON sections._id = hosts.section_id "
          + "LEFT JOIN tasks ON hosts._id = tasks.host_id "
          + "LEFT JOIN t2s ON tasks._id = t2s.task_id "
          + "LEFT JOIN services ON t2s.service_id = services._id "
          + "LEFT JOIN t2i ON tasks._id = t2i.task_id "
          + "LEFT JOIN intervals ON t2i.interval_id = intervals._id "
          + "ORDER BY sections.name, hosts.uri";
      loader.load(query, null);
      List<Object> rows = loader.items;

      TaskStorage taskStorage = dataStore.createInstance(TaskStorage.class);
      // The appearance settings are read in the same background pass and returned inside HostData
      // with the rows.
      Appearance taskSettings = taskStorage.getAppearance();

      return new HostData(rows, taskSettings);
    }
  }
}
