/*
 * Lets the user create, edit or clone an interval and hands the result back to the caller.
 * onCreate picks the mode from the "Action" extra. It seeds the shared ContentValues from the
 * passed or new Interval, or from saved state after recreation. The setRepeat, setFrom and setTo
 * helpers both relabel a button and store its value, so values mirrors what the buttons show. Time
 * pickers report back through onTimeSelected and weekday boxes through onClick, and both write
 * into values. Saving checks the description, time range and days, then returns a RESULT_OK result
 * holding the built Interval and finishes.
 */
package ua.cv.westward.nt2.view.interval.editor;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ua.cv.westward.library.fragment.TimePickerFragment;
import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.interval.IntervalFormat;
import ua.cv.westward.nt2.view.ui.CheckBoxView;

public class IntervalEditorActivity extends AppCompatActivity implements
    View.OnClickListener, TimePickerFragment.TimeSetCallback {

  /**
   * Fragment tags for the three time pickers; onTimeSelected uses the tag it gets back to decide
   * which value the picked time sets.
   */
  private static final String TIME_PICKER_TAG_FROM = "Btn.From";
  private static final String TIME_PICKER_TAG_TO = "Btn.To";
  private static final String TIME_PICKER_TAG_REPEAT = "Btn.Repeat";

  /**
   * Bundle key under which the whole values map is saved and restored across recreation.
   */
  private static final String KEY_VALUES = "Values";

  /**
   * Mode from the Action extra; it steers the title, the duplicate-name check and the option bit
   * cleared on save.
   */
  private int action;
  private IntervalEditorInjector injector;
  /**
   * Working copy of the edited fields under the keys Id, Desc, Options, Repeat, From and To. Desc
   * keeps the original description for the rename check at save time, while the typed text lives
   * in descEdit.
   */
  private ContentValues values;

  private EditText descEdit;
  private Button repeatButton, fromButton, toButton;
  private ViewGroup weekdaysGroup;

  /**
   * Package-private so IntervalEditorMembersInjector can assign it during inject; used only for
   * the duplicate-description lookup.
   */
  Storage storage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_interval_edit);

    NT2Application application = (NT2Application) getApplication();
    // The injector must be built and run before storage is used, which isDescriptionTaken needs on
    // save.
    injector = application.component.createIntervalEditorComponent(
        new IntervalEditorModule(this));
    injector.inject(this);

    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    descEdit = (EditText) findViewById(R.id.edit_desc);
    repeatButton = (Button) findViewById(R.id.btn_repeat);
    fromButton = (Button) findViewById(R.id.btn_from);
    toButton = (Button) findViewById(R.id.btn_to);
    weekdaysGroup = (ViewGroup) findViewById(R.id.group_weekdays);

    // 1 - new interval, 2 - edit, 3 - clone
    action = getIntent().getIntExtra("Action", 2);

    // On a fresh start the state comes from the intent. An Action value other than 1, 2 or 3
    // matches no case, leaves interval null and reaches the exception below.
    if (savedInstanceState == null) {
      Interval interval = null;

      switch (action) {
        case 1:
          interval = new Interval.IntervalBuilder().build();
          if (actionBar != null) {
            actionBar.setTitle(R.string.interval_title_new);
          }
          break;
        case 2:
          interval = getIntent().getParcelableExtra("Interval");
          if (actionBar != null) {
            actionBar.setTitle(R.string.interval_title_edit);
          }
          break;
        case 3:
          interval = getIntent().getParcelableExtra("Interval");
          if (actionBar != null) {
            actionBar.setTitle(R.string.interval_title_clone);
          }
          break;
      }

      if (interval == null) {
        throw new IllegalStateException("Illegal interval value (null)");
      }

      // Id and Options are copied directly; the remaining keys are filled by the set calls below,
      // which also label the buttons.
      values = new ContentValues();
      values.put("Id", interval.key);
      values.put("Desc", interval.description);
      values.put("Options", interval.options);

      String desc = interval.description;
      descEdit.setText(desc);

      setRepeat(interval.repeat);
      setFrom(interval.startMillis);
      setTo(interval.endMillis);
      // setWeekdays also attaches this activity as the click listener of each weekday box, so it
      // must run on both branches.
      setWeekdays(interval.options);
    } else {
      // After recreation values is the saved map, so the setters only relabel the buttons and
      // rewrite the same numbers; the description text is not reapplied here.
      ContentValues params = values = savedInstanceState.getParcelable(KEY_VALUES);

      setRepeat(params.getAsInteger("Repeat"));
      setFrom(params.getAsInteger("From"));
      setTo(params.getAsInteger("To"));
      setWeekdays(params.getAsInteger("Options"));
    }

    repeatButton.setOnClickListener(this);
    fromButton.setOnClickListener(this);
    toButton.setOnClickListener(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving the map keeps picker results and weekday changes, which are held only in values.
    outState.putParcelable(KEY_VALUES, values);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    injector = null;
  }

  @Override
  public void onBackPressed() {
    hideKeyboard();
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_cancel_save_editor, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      // Up and Cancel both close without calling setResult, so the caller gets no interval.
      case android.R.id.home:
      case R.id.menu_action_cancel:
        hideKeyboard();
        finish();
        return true;

      case R.id.menu_action_save:

        // interval stays null whenever a check fails, which keeps the activity open with an error
        // shown; the item is reported as handled either way.
        Interval interval = null;

        // Checks run in order: empty text, then a name already in use (always for new or clone,
        // for edit only when it differs from the original Desc), then the time range, then the
        // days.
        String desc = ViewHelper.getTrimmedText(descEdit);
        if (TextUtils.isEmpty(desc)) {
          descEdit.setError(getString(R.string.interval_msg_no_desc));
        } else if ((action == 1 || action == 3) && isDescriptionTaken(desc)) {
          descEdit.setError(getString(R.string.interval_msg_desc_exists));
        } else if (action == 2 && !desc.equals(
            values.getAsString("Desc")) && isDescriptionTaken(desc)) {
          descEdit.setError(getString(R.string.interval_msg_desc_exists));
        } else {
          int from = values.getAsInteger("From");
          int to = values.getAsInteger("To");
          // Equal times count as invalid too, e.g. From and To both 32400000.
          if (from >= to) {
            UiHelper.showToast(this, R.string.interval_msg_incorrect_time_range);
          } else {
            int days = values.getAsInteger("Options");
            // Zero means no bit at all is set in the Options value, weekday bits included.
            if (days == 0) {
              UiHelper.showToast(this, R.string.interval_msg_days_not_selected);
            } else {
              Interval.IntervalBuilder builder = new Interval.IntervalBuilder();
              // Id is copied from the source interval, so a clone carries the source key as well.
              builder.key = values.getAsString("Id");
              builder.description = desc;
              builder.repeat = values.getAsInteger("Repeat");
              builder.startMillis = from;
              builder.endMillis = to;
              builder.options = days;

              // A clone does not inherit option flag 0x10000
              if (action == 3) {
                builder.options &= (~0x10000);
              }

              interval = builder.build();
            }
          }
        }

        if (interval != null) {
          Intent data = new Intent();
          data.putExtra("Interval", interval);
          setResult(RESULT_OK, data);
          hideKeyboard();
          finish();
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onTimeSelected(String tag, int hour, int minute) {
    // A null tag is ignored, and an unknown tag matches no case.
    if (tag != null) {
      switch (tag) {
        case TIME_PICKER_TAG_REPEAT:
          // Repeat values above zero but at most one minute are accepted and also show a warning
          // toast.
          int millis = Interval.toMillis(hour, minute);
          setRepeat(millis);
          if (millis > 0 && millis <= DateUtils.MINUTE_IN_MILLIS) {
            UiHelper.showToast(IntervalEditorActivity.this, R.string.interval_msg_warning_repeat);
          }
          break;
        case TIME_PICKER_TAG_FROM:
          setFrom(Interval.toMillis(hour, minute));
          break;
        case TIME_PICKER_TAG_TO:
          setTo(Interval.toMillis(hour, minute));
          break;
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_repeat:
        String title = getString(R.string.interval_select_repeat);
        // The stored millis are split into the picker's hours and minutes, e.g. 5400000 gives 1 h
        // and 30 min. The repeat picker always uses 24-hour style, while From and To follow the
        // device setting.
        int repeat = values.getAsInteger("Repeat");
        int hours = repeat / 3600000;
        int minutes = (repeat % 3600000) / 60000;
        TimePickerFragment.newInstance(title, hours, minutes, true)
            .show(getSupportFragmentManager(), TIME_PICKER_TAG_REPEAT);
        break;

      case R.id.btn_from:
        title = getString(R.string.interval_select_time);
        int from = values.getAsInteger("From");
        boolean is24 = DateFormat.is24HourFormat(this);
        TimePickerFragment.newInstance(title, from / 3600000, (from % 3600000) / 60000, is24)
            .show(getSupportFragmentManager(), TIME_PICKER_TAG_FROM);
        break;

      case R.id.btn_to:
        title = getString(R.string.interval_select_time);
        int to = values.getAsInteger("To");
        is24 = DateFormat.is24HourFormat(this);
        TimePickerFragment.newInstance(title, to / 3600000, (to % 3600000) / 60000, is24)
            .show(getSupportFragmentManager(), TIME_PICKER_TAG_TO);
        break;

      default:
        // Any other click comes from a weekday box whose tag holds that day's bit. For example,
        // Options 3 with tag 4 checked gives 7, and unchecked leaves 3. A tag that is not an
        // integer is ignored.
        if (view instanceof CheckBoxView) {
          try {
            int days = values.getAsInteger("Options");
            int mask = Integer.parseInt((String) view.getTag());
            days = ((CheckBoxView) view).isChecked() ? days | mask : days & (~mask);
            values.put("Options", days);
          } catch (Exception ee) { /* ignored */ }
        }
        break;
    }
  }

  private void hideKeyboard() {
    UiHelper.hideKeyboard(this, descEdit);
  }

  /**
   * Each setter shows the value as hours and minutes on its button and stores the raw millis in
   * values, which save and onClick read back.
   */
  private void setRepeat(int millis) {
    int hours = millis / 3600000;
    int minutes = (millis % 3600000) / 60000;
    repeatButton.setText(IntervalFormat.formatRepeat(this, hours, minutes));
    values.put("Repeat", millis);
  }

  private void setFrom(int millis) {
    int hours = millis / 3600000;
    int minutes = (millis % 3600000) / 60000;
    fromButton.setText(IntervalFormat.formatTime(this, hours, minutes));
    values.put("From", millis);
  }

  private void setTo(int millis) {
    int hours = millis / 3600000;
    int minutes = (millis % 3600000) / 60000;
    toButton.setText(IntervalFormat.formatTime(this, hours, minutes));
    values.put("To", millis);
  }

  private void setWeekdays(int days) {
    View view;
    // A box is checked when its tag bit is set in days; children that are not CheckBoxView and
    // tags that do not parse are skipped.
    for (int i = 0, count = weekdaysGroup.getChildCount(); i < count; i++) {
      view = weekdaysGroup.getChildAt(i);
      if (view instanceof CheckBoxView) {
        view.setOnClickListener(this);
        try {
          int day = Integer.parseInt((String) view.getTag());
          ((CheckBoxView) view).setChecked((days & day) > 0);
        } catch (Exception e) { /* ignored */ }
      }
    }
  }

  private boolean isDescriptionTaken(String desc) {
    // A new IntervalStorage is created on each call and asked whether the description already
    // exists.
    IntervalStorage storage = this.storage.createInstance(IntervalStorage.class);
    return storage.hasInterval(desc);
  }
}
