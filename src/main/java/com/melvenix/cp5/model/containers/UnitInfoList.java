package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.UnitInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom UnitInfoList implementation so that we can instantiate with an array of our own UnitInfo objects.
 */
public class UnitInfoList extends ArrayList<UnitInfo> {

	/**
	 * Keep this value fixed so serialized lists stay readable.
	 */
	private static final long serialVersionUID = 792731894789621L;

	/**
	 * Initializes a new UnitInfoList instance. Creates an UnitInfoList from an list of UnitInfo instances.
	 * @param list The array of UnitInfo instances to use.
	 */
	public UnitInfoList(List<UnitInfo> list) {
		// A null list throws NullPointerException here.
		this.addAll(list);
	}
	
	/**
	 * Initializes an empty UnitInfoList.
	 */
	public UnitInfoList() {
	}
	
}
