/*
 * Builds the home screen. It inflates the layout and shows the helpline, website and help-video
 * buttons only when ApplicationSettings enables each one; disabled buttons are hidden. Each
 * enabled button hands off to ExternalActionsHelper with the host activity and the institution's
 * number or address, which is read at click time rather than when the view is built. The
 * common-searches click handler comes from outside and may arrive before or after the view exists,
 * so it is kept in a field and attached whenever the button is present.
 */
package com.melvenix.cp5.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvenix.cp5.ApplicationSettings;
import com.melvenix.cp5.ExternalActionsHelper;
import com.melvenix.cp5.query.SearchQueryParameters;
import com.melvenix.cp5.southfl211.R;

public class HomeFragment extends Fragment {
	/**
	 * Kept so that a listener supplied before onCreateView can still be attached later in
	 * onResume.
	 */
	private View.OnClickListener commonSearchesClickListener;
	private SearchFormView searchForm;
	private SearchQueryParameters searchParameters;
	private Button commonSearchesButton, helplineButton, websiteButton, videoButton;
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The button is null until onCreateView runs, and onResume comes after it in the fragment
		// lifecycle.
		if (commonSearchesButton != null)
			commonSearchesButton.setOnClickListener(commonSearchesClickListener);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		helplineButton = (Button)view.findViewById(R.id.home_helpline_button);
		websiteButton = (Button)view.findViewById(R.id.home_website_button);
		videoButton = (Button)view.findViewById(R.id.home_video_button);
		commonSearchesButton = (Button)view.findViewById(R.id.home_common_searches_button);
		
		if (ApplicationSettings.shouldShowCallHelplineButton()) {
			helplineButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ExternalActionsHelper.callPhoneNumber(getActivity(),
						ApplicationSettings.getInstitutionPhoneNumber());
				}
			});
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
			helplineButton.setVisibility(View.GONE);
		}
		if (ApplicationSettings.shouldShowWebsiteButton()) {
			websiteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ExternalActionsHelper.openWebsite(getActivity(),
						ApplicationSettings.getInstitutionUrl());
				}
			});
		} else {
			websiteButton.setVisibility(View.GONE);
		}
		if (ApplicationSettings.shouldShowHelpVideoButton()) {
			videoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = ApplicationSettings.getInstitutionVideoURL();
					ExternalActionsHelper.openWebsite(getActivity(), url);
				}
			});
		} else {
			videoButton.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	//
	// Getters/setters
	//
	
	public void setCommonSearchesClickListener(View.OnClickListener commonSearchesClickListener) {
		this.commonSearchesClickListener = commonSearchesClickListener;
		// Before onCreateView the button is null, so the listener waits in the field until
		// onResume attaches it.
		if (commonSearchesButton != null)
			commonSearchesButton.setOnClickListener(commonSearchesClickListener);
	}
	
	public SearchFormView getSearchForm() {
		return searchForm;
	}

	public SearchQueryParameters getSearchParameters() {
		return searchParameters;
	}

	public void setSearchParameters(SearchQueryParameters searchParameters) {
		this.searchParameters = searchParameters;
		if (searchForm != null)
			searchForm.setParameters(searchParameters);
	}	
}
