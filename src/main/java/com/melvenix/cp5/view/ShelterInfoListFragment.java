/*
 * Builds one list line per unit entry of the resource passed to setResourceDetails, which has to
 * be called before onActivityCreated runs. A missing resource or unit list gives an empty list
 * that shows the empty text.
 */
package com.melvenix.cp5.view;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.melvenix.cp5.model.ResourceDetail;
import com.melvenix.cp5.model.UnitInfo;

import java.util.ArrayList;

/**
 * Lists a shelter's unit lists, each with its available and total units.
 */
public class ShelterInfoListFragment extends ListFragment {

  private ResourceDetail resource;

  public void setResourceDetails(ResourceDetail resource) {
    this.resource = resource;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ArrayList<String> lines = new ArrayList<String>();
    if (resource != null && resource.unitInfo != null) {
      for (UnitInfo unit : resource.unitInfo) {
        // A null or empty list name falls back to the list type: name "", type "Cribs", 5 of 8
        // gives "Cribs\n5 of 8 units available".
        String name = unit.unitListName != null && !unit.unitListName.isEmpty() ? unit.unitListName : unit.unitListType;
        lines.add(name + "\n" + unit.availableUnits + " of " + unit.totalUnits + " units available");
      }
    }
    setEmptyText("No shelter information");
    setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
  }
}
