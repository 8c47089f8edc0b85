/*
 * Renders one interval as a card and routes user actions to an IntervalListListener. The card
 * inflates its layout and builds an IntervalViewHolder, which the adapter uses for binding. The
 * menu button opens a popup with clone, edit and delete entries, while a tap elsewhere on the card
 * asks for editing. The holder sizes text from the Appearance settings, fills in the name, repeat
 * and time range, and marks each weekday label active or struck through from the interval's option
 * bits. On layout the menu button's touch area is widened through a TouchDelegate.
 */
package ua.cv.westward.nt2.view.interval.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import ua.cv.westward.library.dialog.DialogItem;
import ua.cv.westward.library.dialog.DialogItemAdapter;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.view.interval.IntervalFormat;

/**
 * The view representing one entry in the list of intervals.
 */
public final class IntervalCardView extends CardView implements View.OnClickListener {

  /**
   * Shared by every card because it is static; the enabled flag of the delete entry is rewritten
   * before each popup is shown.
   */
  private static final DialogItem[] menuItems = new DialogItem[]{
      new DialogItem(R.id.menu_interval_clone, R.string.interval_menu_clone),
      new DialogItem(R.id.menu_interval_edit, R.string.interval_menu_edit),
      new DialogItem(R.id.menu_interval_delete, R.string.interval_menu_delete)
  };

  /**
   * Last laid-out size; -1 makes the first layout build the touch delegate.
   */
  private int lastWidth = -1, lastHeight = -1;

  private final IntervalViewHolder viewHolder;
  private final View menuButton;

  // Set after construction through setCallbacks.
  IntervalListListener callbacks;

  public IntervalCardView(final Context context, final Appearance options) {
    super(context);

    View view = LayoutInflater.from(context)
        .inflate(R.layout.view_interval_item, this, true);

    viewHolder = new IntervalViewHolder(view, options);
    menuButton = view.findViewById(R.id.interval_menu);
    menuButton.setOnClickListener(this);
  }

  @Override
  public final void onClick(View view) {
    if (view.getId() == R.id.interval_menu) {
      // A new popup and adapter are created for each menu tap.
      final ListPopupWindow popup = new ListPopupWindow(getContext());
      final DialogItemAdapter adapter = new DialogItemAdapter(getContext(), menuItems);
      // Index 2 is the delete entry. It is disabled for the default interval.
      menuItems[2].enabled = !getInterval().isDefault();
      popup.setAdapter(adapter);
      popup.setModal(true);
      popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Disabled rows, such as delete on the default interval, close the popup without
          // reporting. Otherwise the clicked row view's id and this card's interval go to the
          // listener.
          if (view.isEnabled()) {
            callbacks.onIntervalMenu(view.getId(), getInterval());
          }
          popup.dismiss();
        }
      });
      // The popup uses the measured content width, but never less than 196 dp.
      int minimum = ViewHelper.dpToPx(getContext(), 196);
      int natural = DateUtils2.measureWidth(getContext(), adapter);
      popup.setContentWidth(natural < minimum ? minimum : natural);
      popup.setAnchorView(view);
      popup.show();
    } else { // assuming that user clicked anywhere in the card view area
      // A tap on the card body only reaches here after setCallbacks, which is what registers the
      // card as its own click listener.
      if (callbacks != null) {
        callbacks.onIntervalEdit(getInterval());
      }
    }
  }

  @Override
  protected final void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int width = r - l, height = b - t;
    // The delegate is rebuilt only when the size changes, so repeated layouts at the same size
    // reuse it.
    if (width != lastWidth || height != lastHeight) {
      lastWidth = width;
      lastHeight = height;
      // Enlarge the menu button touch target to the left and downwards
      int touchMargin = ViewHelper.dpToPx(getContext(), 24);
      Rect delegateArea = new Rect(
          menuButton.getLeft() - touchMargin,
          menuButton.getTop(),
          menuButton.getRight(),
          menuButton.getBottom() + touchMargin);
      setTouchDelegate(new TouchDelegate(delegateArea, menuButton));
    }
  }

  public final IntervalViewHolder getViewHolder() {
    return this.viewHolder;
  }

  public final Interval getInterval() {
    return viewHolder.interval;
  }

  public final void setCallbacks(IntervalListListener callbacks) {
    this.callbacks = callbacks;
    // The constructor wires only the menu button, so card taps reach onClick only after this call.
    setOnClickListener(this);
  }

  /**
   * Performs the same binding the adapter does through the holder.
   */
  public final void setData(Interval data) {
    viewHolder.bind(data);
  }

  /**
   * Lets forEachWeekdayView apply one step to each weekday label.
   */
  private interface TextViewAction {
    void apply(TextView textView);
  }

  static final class IntervalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Theme colors for set and unset weekdays, falling back to black when the theme defines
     * neither.
     */
    private final int activeColor;
    private final int inactiveColor;

    private final TextView nameView;
    private final TextView repeatView;
    private final TextView timeView;
    private final ViewGroup weekdaysGroup;

    /**
     * Last bound interval; the card reads it for the menu and edit callbacks, and it is null until
     * bind runs.
     */
    Interval interval;

    public IntervalViewHolder(final View cardView, final Appearance options) {
      super(cardView);

      TypedArray ta = cardView.getContext()
          .obtainStyledAttributes(new int[]{R.attr.colorDateText, R.attr.colorDateTextInactive});
      activeColor = ta.getColor(0, Color.BLACK);
      inactiveColor = ta.getColor(1, Color.BLACK);
      ta.recycle();

      nameView = (TextView) cardView.findViewById(R.id.interval_name);
      nameView.setTextSize(options.titleSize);

      repeatView = (TextView) cardView.findViewById(R.id.interval_repeat);
      repeatView.setTextSize(options.subtitleSize);

      timeView = (TextView) cardView.findViewById(R.id.interval_time);
      timeView.setTextSize(options.subtitleSize);

      weekdaysGroup = (ViewGroup) cardView.findViewById(R.id.interval_weekdays);
      // Weekday labels use the subtitle font size from the user settings.
      forEachWeekdayView(new TextViewAction() {
        @Override
        public void apply(TextView textView) {
          textView.setTextSize(options.subtitleSize);
        }
      });
    }

    public final void bind(Interval data) {
      this.interval = data;

      nameView.setText(interval.description);

      // Repeat millis are split as in the editor, e.g. 9000000 gives 2 h and 30 min.
      int hours = interval.repeat / 3600000;
      int minutes = (interval.repeat % 3600000) / 60000;
      repeatView.setText(IntervalFormat.formatRepeat(itemView.getContext(), hours, minutes));

      Context context = itemView.getContext();
      DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
      // Start and end are computed against the current date and printed in the device's time
      // format.
      Date anyDay = new Date();
      timeView.setText(
          context.getString(R.string.interval_time_from2) + format.format(interval.getStart(anyDay))
              + " - " + context.getString(R.string.interval_time_to2) + format.format(interval.getEnd(anyDay)));

      forEachWeekdayView(new TextViewAction() {
        @Override
        public void apply(TextView view) {
          final int mask = interval.options;
          try {
            int day = Integer.parseInt((String) view.getTag());
            // Bit set gives the active color with strike-through removed; bit clear gives the
            // inactive color with strike-through added. Both branches are needed because holders
            // are reused for other intervals.
            if ((mask & day) > 0) {
              view.setTextColor(activeColor);
              view.setPaintFlags(view.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
              view.setTextColor(inactiveColor);
              view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
          } catch (Exception e) {
            /* ignored */
          }

        }
      });
    }

    private void forEachWeekdayView(TextViewAction action) {
      // Only TextView children are treated as weekday labels.
      for (int i = 0, childCount = weekdaysGroup.getChildCount(); i < childCount; i++) {
        View child = weekdaysGroup.getChildAt(i);
        if (child instanceof TextView) {
          action.apply((TextView) child);
        }
      }
    }
  }
}
