package ua.cv.westward.library.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TimePicker;

public final class TimePickerFragment extends DialogFragment
    implements TimePickerDialog.OnTimeSetListener {

  private TimeSetCallback callback;

  public interface TimeSetCallback {

    /**
     * 选中的时间被调用的回调方法.
     *
     * @param tag     片段标签
     * @param hour    小时
     * @param minute  分钟
     */
    abstract void onTimeSelected(String tag, int hour, int minute);
  }

  /**
   * Title, time and clock mode go into the argument bundle, which onCreateDialog reads back to build the
   * dialog.
   */
  public static TimePickerFragment newInstance(
      String title,
      int hour,
      int minute,
      boolean is24HourView) {
    TimePickerFragment frag = new TimePickerFragment();
    Bundle args = new Bundle();
    args.putString("Title", title);
    args.putInt("Hour", hour);
    args.putInt("Minute", minute);
    args.putBoolean("24h", is24HourView);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity takes precedence over the target fragment. If neither implements TimeSetCallback, callback
    // stays null and a chosen time is dropped.
    if (activity instanceof TimeSetCallback)
      this.callback = (TimeSetCallback)activity;
    else {
      Fragment target = getTargetFragment();
      if (target instanceof TimeSetCallback)
        this.callback = (TimeSetCallback)target;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared here so no reference to the host is held after onDetach().
    this.callback = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    int hour = args.getInt("Hour");
    int minute = args.getInt("Minute");
    String title = args.getString("Title");
    // A missing "24h" key means a 24-hour view; missing hour or minute read as 0.
    boolean is24HourView = args.getBoolean("24h", true);
    TimePickerDialog dlg = new TimePickerDialog(getActivity(), this,
        hour, minute, is24HourView);
    dlg.setTitle(title);
    return dlg;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTimeSet(TimePicker view, int hour, int minute) {
    // The fragment tag is passed so the host can tell several pickers apart.
    if (this.callback != null)
      callback.onTimeSelected(getTag(), hour, minute);
  }
}
