/*
 * Contract through which HistoryPresenter renders a history cursor with its host and options.
 */
package ua.cv.westward.nt2.view.history;

import android.database.Cursor;
import android.os.Bundle;

import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.Host;

public interface HistoryView {
    void showData(Host host, Cursor cursor, HistoryOptions options);

    // Arguments of the implementing fragment
    Bundle getArguments();
}
