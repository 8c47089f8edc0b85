/*
 * RecyclerView adapter backed by a database cursor, with subclasses binding rows one by one
 * through bindCursor. It starts empty. swapCursor supplies a cursor, registers an inner
 * DataSetObserver on it and closes the cursor it replaces, so the adapter owns every cursor handed
 * to it. The observer and swapCursor keep cursorValid in step with the cursor, and getItemCount,
 * getItemId and onBindViewHolder read the cursor only while it is valid. Item ids come from the
 * _id column, and stable ids are always on.
 */
package ua.cv.westward.nt2.view.ui.recycler;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{

    private Context context;

    private Cursor cursor;
    private int idColumn;
    private DataSetObserver observer;
    boolean cursorValid;


    /**
     * No cursor exists yet, so the adapter reports zero items and idColumn is -1 until swapCursor
     * is called; the observer is created now but registered only on cursors swapped in later.
     */
    public CursorRecyclerAdapter(Context context) {
        this.context = context;

        this.cursor = null;
        this.cursorValid = cursor != null;
        this.idColumn = cursorValid ? cursor.getColumnIndex("_id") : -1;

        observer = new CursorObserver();

        if (this.cursor != null)
            this.cursor.registerDataSetObserver(observer);
    }


    @Override public final int getItemCount() {

        if (cursorValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }

    }


    /**
     * Returns 0 when there is no valid cursor or the position cannot be reached.
     */
    @Override public final long getItemId(int position) {

        if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            return 0;
        }

    }


    public abstract void bindCursor(VH viewHolder, Cursor cursor);


    /**
     * The argument is ignored and stable ids are always enabled, which getItemId supports through
     * the _id column.
     */
    @Override public final void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }


    /**
     * RecyclerView asks only for positions below getItemCount, which is zero while the cursor is
     * invalid.
     */
    @Override public final void onBindViewHolder(VH viewHolder, int position) {

        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindCursor(viewHolder, cursor);

    }


    public final void swapCursor(Cursor newCursor) {
        Cursor oldCursor;

        // Passing the current cursor again returns early; going on would close the cursor that is
        // still in use.
        if (newCursor == cursor) return;

        oldCursor = cursor;

        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }

        cursor = newCursor;

        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }

            // The new cursor must have an _id column; otherwise getColumnIndexOrThrow throws
            // IllegalArgumentException.
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            cursorValid = true;
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            cursorValid = false;
            notifyDataSetChanged();
        }

        // The old cursor is closed only after the new one has been set
        // and observers have been notified.
        if (oldCursor != null) {
            oldCursor.close();
        }

    }

    private final class CursorObserver extends DataSetObserver
    {

        /**
         * A change reported by the cursor marks it valid again and refreshes every row.
         */
        @Override public final void onChanged() {
            super.onChanged();

            cursorValid = true;
            notifyDataSetChanged();
        }


        /**
         * After invalidation getItemCount returns 0 until the cursor reports a change or is
         * swapped.
         */
        @Override public final void onInvalidated() {
            super.onInvalidated();

            cursorValid = false;
            notifyDataSetChanged();
        }

    }

}
