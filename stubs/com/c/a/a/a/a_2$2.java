/*
 * Part of the stand-in for the file chooser dialog library (see a_2): the default negative
 * button, which closes the dialog without a choice.
 */
package com.c.a.a.a;

import android.content.DialogInterface;

public class a_2$2 implements DialogInterface.OnClickListener {

    private final a_2 chooser;

    public a_2$2(a_2 chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        chooser.c.dismiss();
    }
}
