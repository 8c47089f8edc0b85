/*
 * Part of the stand-in for the file chooser dialog library (see a_2): the positive button, which
 * hands the shown folder's path to the callback.
 */
package com.c.a.a.a;

import android.content.DialogInterface;

public class a_2$1 implements DialogInterface.OnClickListener {

    private final a_2 chooser;

    public a_2$1(a_2 chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        chooser.e.a(chooser.a.getAbsolutePath());
    }
}
