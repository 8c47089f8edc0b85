/*
 * Stand-in for the file chooser dialog library that the app calls under the name com.c.a.a.a.a_2
 * (no package registry serves it). Only the members that BasePreferenceFragment, AppearanceFragment
 * and CommandsFragment use are here. The caller builds an AlertDialog from these fields: it lists
 * the folders and files of folder a, a tap on a folder opens it (".." opens the parent), and a tap on
 * a file closes the dialog and hands the file's path to the callback e.
 */
package com.c.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

public class a_2 implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    /** The folder shown. */
    public File a;
    /** The context the dialog is built in. */
    public Context b;
    /** The dialog, once built. */
    public AlertDialog c;
    /** The dialog's list. */
    public ListView d_3;
    /** Receives the chosen path. */
    public b_2 e;
    /** Whether the positive button picks the shown folder itself. */
    public boolean f;
    /** Title, positive and negative button string resources. */
    public int g = ua.cv.westward.nt2.R.string.file_chooser_title;
    public int h = android.R.string.ok;
    public int i = android.R.string.cancel;
    /** Dialog icon resource, -1 for none. */
    public int j = -1;
    /** Layout resource of a view above the list, -1 for none. */
    public int k = -1;
    /** Layout resource of a row: a TextView. */
    public int l;
    /** Negative button listener; a_2$2 when none is given. */
    public DialogInterface.OnClickListener m;
    /** Cancel listener, or null. */
    public DialogInterface.OnCancelListener n;

    private com.c.a.a.a.b.a_2 adapter;

    /**
     * Makes the list adapter, filled with the entries of folder a.
     */
    public com.c.a.a.a.b.a_2 a() {
        adapter = new com.c.a.a.a.b.a_2(b, l);
        adapter.a(a);
        return adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choose(which);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        choose(position);
    }

    private void choose(int position) {
        File entry = adapter.getItem(position);
        if (entry.isDirectory()) {
            a = entry;
            adapter.a(entry);
        } else {
            c.dismiss();
            e.a(entry.getAbsolutePath());
        }
    }

    /**
     * Receives the path the user chose.
     */
    public interface b_2 {
        void a(String path);
    }
}
