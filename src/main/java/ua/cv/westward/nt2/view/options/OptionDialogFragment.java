/*
 * Creates an option editor by reflection from the OptionItem's view class and stores the key,
 * value, title resource, extra resource and default in its arguments. On attach it finds its
 * callbacks on the activity or else on the target fragment. onCreate then unpacks the arguments
 * into the protected fields for subclasses.
 */
package ua.cv.westward.nt2.view.options;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import ua.cv.westward.nt2.model.OptionItem;

/**
 * Base for option editors. Callers create them through newInstance, which passes the option data
 * as arguments.
 */
public class OptionDialogFragment extends DialogFragment {

    protected OptionsListView.Callbacks mOptionCallbacks;
    protected String mTitle;
    protected String mValue;
    protected int mSubtitle;
    protected int mValuesRes;
    protected String defaultValue;

    public static OptionDialogFragment newInstance(String key, String value, OptionItem item) {
        try {
            // Needs a public no-argument constructor; if the view class is not an
            // OptionDialogFragment subclass, the cast throws ClassCastException.
            OptionDialogFragment fragment = (OptionDialogFragment) item.getViewClass().newInstance();
            Bundle args = new Bundle();
            // These keys must match the ones read back in onCreate(Bundle). "Values" carries
            // item.getExtraRes().
            args.putString("Key", key);
            args.putString("Value", value);
            args.putInt("Hint", item.getTitleRes());
            args.putInt("Values", item.getExtraRes());
            args.putString("Default", item.getDefaultValue());
            fragment.setArguments(args);
            return fragment;
        } catch (java.lang.InstantiationException e) {
            // Reflection failures are rethrown as the unchecked Fragment.InstantiationException,
            // naming the class.
            throw new Fragment.InstantiationException("Unable to instantiate " + item.getViewClass().getSimpleName() + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        } catch (IllegalAccessException e2) {
            throw new Fragment.InstantiationException("Unable to instantiate " + item.getViewClass().getSimpleName() + ": make sure class name exists, is public, and has an empty constructor that is public", e2);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is checked first, so an activity that implements Callbacks wins over the
        // target fragment.
        if (activity instanceof OptionsListView.Callbacks) {
            mOptionCallbacks = (OptionsListView.Callbacks) activity;
            return;
        }
        Fragment parentFragment = getTargetFragment();
        if (parentFragment instanceof OptionsListView.Callbacks) {
            mOptionCallbacks = (OptionsListView.Callbacks) parentFragment;
            return;
        }
        // If neither implements Callbacks, attaching fails.
        throw new IllegalStateException("Owner should implement OptionListCallbacks interface");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for an instance not made through newInstance, and the reads below
        // then throw NullPointerException.
        Bundle args = getArguments();
        // mTitle receives the option key, and mSubtitle receives the title resource stored under
        // "Hint".
        mTitle = args.getString("Key");
        mValue = args.getString("Value");
        mSubtitle = args.getInt("Hint");
        // A missing int argument reads as 0.
        mValuesRes = args.getInt("Values");
        defaultValue = args.getString("Default");
    }
}
