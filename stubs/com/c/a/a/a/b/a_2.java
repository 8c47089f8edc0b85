/*
 * Part of the stand-in for the file chooser dialog library (see com.c.a.a.a.a_2): the list of a
 * folder's entries. The parent folder comes first as "..", then the folders, then the files, each
 * group sorted by name; folders end with "/".
 */
package com.c.a.a.a.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class a_2 extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int rowLayout;
    private final List<File> entries = new ArrayList<File>();
    private boolean hasParent;

    public a_2(Context context, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.rowLayout = rowLayout;
    }

    /**
     * Shows the entries of folder dir. A folder that cannot be read shows only "..".
     */
    public void a(File dir) {
        entries.clear();
        File parent = dir.getParentFile();
        hasParent = parent != null;
        if (hasParent) {
            entries.add(parent);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.isDirectory() != f2.isDirectory()) {
                        return f1.isDirectory() ? -1 : 1;
                    }
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
            entries.addAll(Arrays.asList(files));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public File getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(rowLayout, parent, false));
        File entry = entries.get(position);
        if (hasParent && position == 0) {
            row.setText("..");
        } else if (entry.isDirectory()) {
            row.setText(entry.getName() + "/");
        } else {
            row.setText(entry.getName());
        }
        return row;
    }
}
