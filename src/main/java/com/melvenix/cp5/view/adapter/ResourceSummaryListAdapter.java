package com.melvenix.cp5.view.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.cp5.model.ResourceSummary;
import com.melvenix.cp5.southfl211.R;

import java.util.List;
import java.util.Locale;

/**
 * Rows of search results (name, address, phone and, when sorting by distance, the distance from
 * the reference point), followed by one "more" row while the server holds more results than are
 * loaded.
 */
public class ResourceSummaryListAdapter extends BaseAdapter {
  private static final double METERS_PER_MILE = 1609.344;

  /** The total number of results of the query; above results.size() a "more" row is shown. */
  public int resultsCount;

  private final Context context;
  private final List<ResourceSummary> results;
  private final boolean isTwoPane;
  private final double referenceLatitude;
  private final double referenceLongitude;
  private boolean showDistance = false;
  private OnLoadingMoreBecameVisibleListener loadMoreListener;
  /** The number of loaded results when the "more" row last came into view, so each page is asked for once. */
  private int loadMoreShownAt = -1;

  public ResourceSummaryListAdapter(Context context, List<ResourceSummary> results, boolean isTwoPane,
      double referenceLatitude, double referenceLongitude) {
    this.context = context;
    this.results = results;
    this.isTwoPane = isTwoPane;
    this.referenceLatitude = referenceLatitude;
    this.referenceLongitude = referenceLongitude;
  }

  public void setLoadMoreListener(OnLoadingMoreBecameVisibleListener listener) {
    this.loadMoreListener = listener;
  }

  public void setShowDistance(boolean showDistance) {
    this.showDistance = showDistance;
  }

  private boolean hasMore() {
    return resultsCount > results.size();
  }

  @Override
  public int getCount() {
    return results.size() + (hasMore() ? 1 : 0);
  }

  @Override
  public Object getItem(int position) {
    return position < results.size() ? results.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    return position < results.size() ? 0 : 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (position >= results.size()) {
      TextView more = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(context)
          .inflate(android.R.layout.simple_list_item_1, parent, false);
      more.setText(R.string.more_results);
      if (loadMoreListener != null && loadMoreShownAt != results.size()) {
        loadMoreShownAt = results.size();
        loadMoreListener.onLoadingMoreBecameVisible(more);
      }
      return more;
    }

    View row = convertView != null ? convertView
        : LayoutInflater.from(context).inflate(R.layout.resource_summary_row, parent, false);
    ResourceSummary summary = results.get(position);
    bindRow(row, summary.name, addressOf(summary.address1, summary.address2, summary.city, summary.state), summary.phone, isTwoPane);

    TextView distance = (TextView) row.findViewById(R.id.row_distance);
    if (showDistance) {
      float[] meters = new float[1];
      Location.distanceBetween(referenceLatitude, referenceLongitude, summary.latitude, summary.longitude, meters);
      distance.setText(String.format(Locale.US, "%.1f mi", meters[0] / METERS_PER_MILE));
      distance.setVisibility(View.VISIBLE);
    } else {
      distance.setVisibility(View.GONE);
    }
    return row;
  }

  /** Fills a row of resource_summary_row; rows show their checked state only beside a details pane. */
  static void bindRow(View row, String name, String address, String phone, boolean isTwoPane) {
    ((TextView) row.findViewById(R.id.row_name)).setText(name);
    setOrHide((TextView) row.findViewById(R.id.row_address), address);
    setOrHide((TextView) row.findViewById(R.id.row_phone), phone);
    row.setBackgroundResource(isTwoPane ? R.drawable.row_background : 0);
  }

  private static void setOrHide(TextView view, String text) {
    view.setText(text);
    view.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
  }

  /** "line1 line2" and "city, state" on two lines, leaving out empty parts. */
  static String addressOf(String line1, String line2, String city, String state) {
    String street = join(" ", line1, line2);
    String place = join(", ", city, state);
    return street.isEmpty() || place.isEmpty() ? street + place : street + "\n" + place;
  }

  private static String join(String separator, String... parts) {
    StringBuilder joined = new StringBuilder();
    for (String part : parts) {
      if (part != null && !part.trim().isEmpty()) {
        joined.append(joined.length() > 0 ? separator : "").append(part.trim());
      }
    }
    return joined.toString();
  }
}
