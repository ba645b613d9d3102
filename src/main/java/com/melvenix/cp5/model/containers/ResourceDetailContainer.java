package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.ResourceDetail;

/**
 * Used to retrieve the JSON response for a resource's details.
 */
public class ResourceDetailContainer {

	/**
	 * Stays null if the response has no "resource" member.
	 */
	public ResourceDetail resource;
	
}
