/*
 * Lets the user choose which of three history filter flags (1, 2 and 4) are on. newInstance stores
 * the options in the arguments. onAttach finds the owner that implements Callbacks, reads the
 * options back and seeds checkedItems, which onCreateDialog binds to the list and the item
 * listener keeps current. onStart replaces the OK handler so the dialog closes only when at least
 * one item is checked, and then passes the updated options to Callbacks.onOptionsChanged.
 */
package ua.cv.westward.nt2.view.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.HistoryOptions;

public final class HistoryFilterDialog extends DialogFragment implements DialogInterface.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener
{
    private Callbacks callbacks;
    private HistoryOptions options;
    /**
     * Index 0 maps to flag 1, 1 to flag 2 and 2 to flag 4; options with flags 1 and 4 give {true,
     * false, true}.
     */
    final boolean[] checkedItems = new boolean[3];


    public static HistoryFilterDialog newInstance(HistoryOptions options)
    {
        HistoryFilterDialog dialog = new HistoryFilterDialog();

        Bundle args = new Bundle();
        args.putParcelable("Options", options);
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The host activity is preferred over the target fragment; if neither implements
        // Callbacks, the dialog could not report a result, so attaching fails.
        if (activity instanceof Callbacks)
        {
            callbacks = (Callbacks) activity;
        }
        else if (getTargetFragment() instanceof Callbacks)
        {
            callbacks = (Callbacks) getTargetFragment();
        }
        else
        {
            throw new IllegalStateException("Owner should implement Callbacks interface");
        }

        // Reading here fills checkedItems before onCreateDialog passes it to the builder.
        options = getArguments().getParcelable("Options");

        checkedItems[0] = options.hasFlag(1);
        checkedItems[1] = options.hasFlag(2);
        checkedItems[2] = options.hasFlag(4);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.history_filter_title)
                .setMultiChoiceItems(R.array.history_filter_choices,
                        checkedItems,
                        this)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);
        return builder.create();
    }

    @Override /* Fragment */
    public final void onStart()
    {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null)
        {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Keep the dialog open while no filter choice is checked
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    if ((!checkedItems[0]) && (!checkedItems[1]) && (!checkedItems[2]))
                    {
                        UiHelper.showToast(getActivity(), R.string.history_msg_filter_not_set);
                    }
                    else
                    {
                        // Each of the three flags is set or cleared on a builder made from the
                        // original options.
                        HistoryOptions.HistoryOptionsBuilder optionsBuilder = options.toBuilder();
                        optionsBuilder.options.setFlag(1, checkedItems[0]);
                        optionsBuilder.options.setFlag(2, checkedItems[1]);
                        optionsBuilder.options.setFlag(4, checkedItems[2]);

                        callbacks.onOptionsChanged(optionsBuilder.build());
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Cancel relies on AlertDialog's own dismissal, and OK never arrives here once onStart has
     * replaced its listener.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {}

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        // which is the item's position in history_filter_choices and matches the checkedItems
        // index.
        checkedItems[which] = isChecked;
    }


    public interface Callbacks
    {
        void onOptionsChanged(HistoryOptions newOptions);
    }
}
