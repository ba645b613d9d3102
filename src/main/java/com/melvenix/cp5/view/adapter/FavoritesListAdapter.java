/*
 * Binds each favorite into the same row layout as search results, using
 * ResourceSummaryListAdapter's static helpers, with no phone and the distance view hidden. In
 * two-pane mode only the row at selectedIndex is set activated.
 */
package com.melvenix.cp5.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melvenix.cp5.model.Favorite;
import com.melvenix.cp5.southfl211.R;

import java.util.List;

/**
 * A row per favorite with its name and address; beside a details pane the favorite shown there is
 * marked.
 */
public class FavoritesListAdapter extends ArrayAdapter<Favorite> {
  private final boolean isTwoPane;
  private final Integer selectedIndex;

  public FavoritesListAdapter(Context context, List<Favorite> favorites, boolean isTwoPane, Integer selectedIndex) {
    super(context, R.layout.resource_summary_row, favorites);
    this.isTwoPane = isTwoPane;
    this.selectedIndex = selectedIndex;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView != null ? convertView
        : LayoutInflater.from(getContext()).inflate(R.layout.resource_summary_row, parent, false);
    Favorite favorite = getItem(position);
    ResourceSummaryListAdapter.bindRow(row, favorite.name,
        ResourceSummaryListAdapter.addressOf(favorite.address1, favorite.address2, favorite.city, favorite.state),
        null, isTwoPane);
    // bindRow leaves the distance view untouched, so it is hidden here.
    row.findViewById(R.id.row_distance).setVisibility(View.GONE);
    // The null check must come first, because comparing a null Integer with the int position would
    // unbox it and throw.
    row.setActivated(isTwoPane && selectedIndex != null && selectedIndex == position);
    return row;
  }
}
