/*
 * Feeds a list of intervals into a RecyclerView. It makes one IntervalCardView per holder with the
 * shared appearance settings and the current listener, then binds each position's Interval to that
 * card.
 */
package ua.cv.westward.nt2.view.interval.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Interval;

public final class IntervalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final List<Interval> intervals;
  private final Appearance storage;
  private final Context context;

  // Handed to every card created by this adapter.
  IntervalListListener callbacks;

  public IntervalAdapter(Context context, IntervalListData data) {
    this.context = context;
    this.intervals = data.intervals;
    this.storage = data.options;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // callbacks is read when a card is created, so it must be set before the list lays out its
    // first cards; cards made earlier keep the old value.
    IntervalCardView cardView = new IntervalCardView(context, storage);
    cardView.setCallbacks(callbacks);
    return cardView.getViewHolder();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((IntervalCardView.IntervalViewHolder) holder).bind(intervals.get(position));
  }

  @Override
  public final int getItemCount() {
    // A null list shows as empty.
    return intervals != null ? intervals.size() : 0;
  }
}
