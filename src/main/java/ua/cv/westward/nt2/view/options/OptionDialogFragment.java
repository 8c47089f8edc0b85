package ua.cv.westward.nt2.view.options;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.e;
import android.support.v4.app.f;

import ua.cv.westward.nt2.model.OptionItem;

/**
 * Base for option editors. Callers create them through newInstance2, which passes the option data
 * as arguments.
 */
public class OptionDialogFragment extends e {

    protected OptionsListView.Callbacks callbacks;
    protected String key;
    protected String value;
    protected int hint;
    protected int valuesCount;
    protected String defaultValue;

    public static OptionDialogFragment newInstance2(String key, String value, OptionItem item) {
        try {
            // The item's view class must be a public OptionDialogFragment subclass with a public
            // no-arg constructor. Any other class fails the cast with ClassCastException, which is
            // not wrapped.
            OptionDialogFragment fragment = (OptionDialogFragment) item.getViewClass().newInstance();
            Bundle args = new Bundle();
            // These keys must match the ones read back in a(Bundle). "Values" carries
            // item.getExtraRes().
            args.putString("Key", key);
            args.putString("Value", value);
            args.putInt("Hint", item.getTitleRes());
            args.putInt("Values", item.getExtraRes());
            args.putString("Default", item.getDefaultValue());
            fragment.e(args);
            return fragment;
        } catch (InstantiationException e) {
            throw new f.b_2("Unable to instantiate " + item.getViewClass().getSimpleName() + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        } catch (IllegalAccessException e2) {
            throw new f.b_2("Unable to instantiate " + item.getViewClass().getSimpleName() + ": make sure class name exists, is public, and has an empty constructor that is public", e2);
        }
    }

    @Override
    public final void a(Activity activity) {
        super.a(activity);
        if (activity instanceof OptionsListView.Callbacks) {
            callbacks = (OptionsListView.Callbacks) activity;
            return;
        }
        f parentFragment = this.r;
        if (parentFragment instanceof OptionsListView.Callbacks) {
            callbacks = (OptionsListView.Callbacks) parentFragment;
            return;
        }
        throw new IllegalStateException("Owner should implement OptionListCallbacks interface");
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle args = q;
        key = args.getString("Key");
        value = args.getString("Value");
        hint = args.getInt("Hint");
        valuesCount = args.getInt("Values");
        defaultValue = args.getString("Default");
    }
}
