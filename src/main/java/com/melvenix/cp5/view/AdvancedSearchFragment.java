/*
 * Builds the advanced search form and converts between its fields and one AdvancedSearchParameters
 * object held in the parameters field. onCreateView inflates the form into a new ScrollView, hides
 * each field and section header that ApplicationSettings turns off, and wires two tip buttons to
 * dialogs. The object comes in through setArguments or setParameters and is written into the
 * fields by updateUIFromParameters; it goes out through getParameters, which first rebuilds it
 * from the fields. onPause and onResume run these two copies so typed text survives the fragment
 * leaving and returning. Both copy methods do nothing while there is no view.
 */
package com.melvenix.cp5.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.melvenix.cp5.ApplicationSettings;
import com.melvenix.cp5.query.AdvancedSearchParameters;
import com.melvenix.cp5.southfl211.R;

/**
 * A custom fragment that renders the necessary fields to construct an advanced search.  It is
 * essentially a widget that outputs a single {@link AdvancedSearchParameters} object.<br/><br/>
 * 
 * Importantly, the fields that make up an advanced search are configured via
 * {@link ApplicationSettings}, and are hidden when that's the case.
 */
public class AdvancedSearchFragment extends Fragment {

	/**
	 * Bundle key under which setArguments looks for a parcelable AdvancedSearchParameters.
	 */
	public static final String PARAMETERS_BUNDLE_KEY = "advancedSearchParameters";

	private ScrollView scrollView;
	private ViewGroup keywordsHeader;
	private ViewGroup physicalHeader;
	private ViewGroup areasServedHeader;
	private ViewGroup volunteerHeader;
	private ViewGroup wishlistHeader;
	private ViewGroup servicesHeader;
	private ViewGroup sheltersHeader;
	private EditText keywordsAll;
	private EditText keywordsAny;
	private EditText keywordsNone;
	private EditText physicalZIP;
	private EditText physicalCity;
	private EditText physicalCounty;
	private EditText areasServedZIP;
	private EditText areasServedCity;
	private EditText areasServedCounty;
	private EditText volunteerKeywords;
	private EditText wishlistKeywords;
	private EditText serviceCodes;
	private CheckBox showSheltersOnly;

	/**
	 * The one parameters object used by every method here; getParameters returns this same
	 * instance and setParameters replaces it by reference, so later clear() calls change an object
	 * a caller may still hold.
	 */
	private AdvancedSearchParameters parameters = new AdvancedSearchParameters();

	private ImageButton physicalLocationTipButton;
	private ImageButton geoServedTipButton;
	
	/**
	 * Hides the field's parent rather than the field, so the whole row holding it disappears; this
	 * relies on each field sitting in its own parent view, or its siblings would vanish too.
	 */
	private void hideViewParent(View v) {
    ((View) v.getParent()).setVisibility(View.GONE);
  }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  // The form goes into a ScrollView created here, so the container argument is not used as the
	  // parent.
	  scrollView = new ScrollView(getActivity());
		
		// With attachToRoot true, inflate returns the root, so v is the ScrollView and every
		// findViewById below searches the form inflated beneath it.
		View v = inflater.inflate(R.layout.search_advanced_fragment, scrollView, true);
		
		keywordsHeader = (ViewGroup) v.findViewById(R.id.advanced_search_keywords_header);
		keywordsAll = (EditText) v.findViewById(R.id.advanced_search_keywords_all);
		keywordsAny = (EditText) v.findViewById(R.id.advanced_search_keywords_any);
		keywordsNone = (EditText) v.findViewById(R.id.advanced_search_keywords_none);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchKeywordsAll())
			hideViewParent(keywordsAll);
		if (!ApplicationSettings.shouldShowAdvancedSearchKeywordsAny())
			hideViewParent(keywordsAny);
		if (!ApplicationSettings.shouldShowAdvancedSearchKeywordsNone())
			hideViewParent(keywordsNone);
		
		// A section header goes only when all three of its fields are hidden; if, say, only the
		// Any field is shown, the header stays above that single field.
		if (!ApplicationSettings.shouldShowAdvancedSearchKeywordsAll() && !ApplicationSettings.shouldShowAdvancedSearchKeywordsAny() && !ApplicationSettings.shouldShowAdvancedSearchKeywordsNone())
			keywordsHeader.setVisibility(View.GONE);
		
		
		physicalHeader = (ViewGroup) v.findViewById(R.id.advanced_search_physical_header);
		physicalZIP = (EditText) v.findViewById(R.id.advanced_search_physical_zip);
		physicalCity = (EditText) v.findViewById(R.id.advanced_search_physical_city);
		physicalCounty = (EditText) v.findViewById(R.id.advanced_search_physical_county);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchLocationZIP())
			hideViewParent(physicalZIP);
		if (!ApplicationSettings.shouldShowAdvancedSearchLocationCity())
			hideViewParent(physicalCity);
		if (!ApplicationSettings.shouldShowAdvancedSearchLocationCounty())
			hideViewParent(physicalCounty);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchLocationZIP() && !ApplicationSettings.shouldShowAdvancedSearchLocationCity() && !ApplicationSettings.shouldShowAdvancedSearchLocationCounty())
			physicalHeader.setVisibility(View.GONE);
			
		
		areasServedHeader = (ViewGroup) v.findViewById(R.id.advanced_search_areas_served_header);
		areasServedZIP = (EditText) v.findViewById(R.id.advanced_search_areas_served_zip);
		areasServedCity = (EditText) v.findViewById(R.id.advanced_search_areas_served_city);
		areasServedCounty = (EditText) v.findViewById(R.id.advanced_search_areas_served_county);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchAreasServedZIP())
			hideViewParent(areasServedZIP);
		if (!ApplicationSettings.shouldShowAdvancedSearchAreasServedCity())
			hideViewParent(areasServedCity);
		if (!ApplicationSettings.shouldShowAdvancedSearchAreasServedCounty())
			hideViewParent(areasServedCounty);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchAreasServedZIP() && !ApplicationSettings.shouldShowAdvancedSearchAreasServedCity() && !ApplicationSettings.shouldShowAdvancedSearchAreasServedCounty())
			areasServedHeader.setVisibility(View.GONE);
	
		
		volunteerHeader = (ViewGroup) v.findViewById(R.id.advanced_search_volunteer_header);
		volunteerKeywords = (EditText) v.findViewById(R.id.advanced_search_volunteer_keywords);
		
		// Single-field sections hide the field and its header together under one setting.
		if (!ApplicationSettings.shouldShowAdvancedSearchVolunteerOps()) {
			hideViewParent(volunteerKeywords);
			volunteerHeader.setVisibility(View.GONE);
		}

		
		wishlistHeader = (ViewGroup) v.findViewById(R.id.advanced_search_wishlist_header);
		wishlistKeywords = (EditText) v.findViewById(R.id.advanced_search_wishlist_keywords);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchWishlist()) {
			hideViewParent(wishlistKeywords);
			wishlistHeader.setVisibility(View.GONE);
		}

		
		servicesHeader = (ViewGroup) v.findViewById(R.id.advanced_search_services_header);
		serviceCodes = (EditText) v.findViewById(R.id.advanced_search_service_codes);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchServices()) {
			hideViewParent(serviceCodes);
			servicesHeader.setVisibility(View.GONE);
		}

		
		sheltersHeader = (ViewGroup) v.findViewById(R.id.advanced_search_shelters_header);
		showSheltersOnly = (CheckBox) v.findViewById(R.id.advanced_search_show_shelters_only);
		
		if (!ApplicationSettings.shouldShowAdvancedSearchShelter()) {
			hideViewParent(showSheltersOnly);
			sheltersHeader.setVisibility(View.GONE);
		}
		
    // Both tip buttons open the same kind of dialog: not cancelable, so it closes only through its
    // OK button, with its message taken from a string resource.
    physicalLocationTipButton = (ImageButton) v.findViewById(R.id.advanced_tip_physical);
    
    physicalLocationTipButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setCancelable(false);
        builder.setTitle("Physical Location");
        builder.setMessage(R.string.tip_advanced_physical_location);
        builder.setInverseBackgroundForced(true);
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });

    geoServedTipButton = (ImageButton) v.findViewById(R.id.advanced_tip_geoserved);
    
    geoServedTipButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setCancelable(false);
        builder.setTitle("Areas Served");
        builder.setMessage(R.string.tip_advanced_geoserved);
        builder.setInverseBackgroundForced(true);
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });
    
		// Returns the ScrollView, since that is what inflate returned; the fields are filled later
		// by onResume, not here.
		return v;
	}
	
	/**
	 * Besides storing the bundle, takes the parameters from it; a missing entry yields an empty
	 * AdvancedSearchParameters, so parameters is not null after this call. The fields are not
	 * touched here; onResume writes them once the view exists.
	 */
	public void setArguments(Bundle arguments) {
		super.setArguments(arguments);
		
    parameters = arguments.getParcelable(PARAMETERS_BUNDLE_KEY);
    if (parameters == null)
      parameters = new AdvancedSearchParameters();
	}
	
	/**
	 * Keeps what was typed, so that onResume fills the fields with it again.
	 */
	public void onPause() {
	  super.onPause();
	  updateParametersFromUI();
	}

	public void onResume() {
	  super.onResume();
	  // Writes parameters into the fields, which also covers values given by setArguments or
	  // setParameters before the view existed.
	  updateUIFromParameters();
	}	
	
	/**
	 * Returns the {@link AdvancedSearchParameters} object in its current state from the fields of
	 * the advanced search form.
	 */
	public AdvancedSearchParameters getParameters() {
	  // Rebuilds parameters from the fields first so the returned object reflects current input;
	  // with no view it is returned unchanged.
	  updateParametersFromUI();
		
	  return parameters;
	}

	/**
	 * Sets the {@link AdvancedSearchParameters} object to be sent with the advanced query.
	 */
	public void setParameters(AdvancedSearchParameters newParameters) {
	  // Stores the reference as given; if the view does not exist yet, the fields are filled at
	  // the next onResume.
	  parameters = newParameters;
	  updateUIFromParameters();
	}
  
  /**
   * Clear the advanced search fields, and reset this fragment's
   * {@link AdvancedSearchParameters} object.
   */
  public void clearAllParameters() {
    // Clears the object in place rather than replacing it, so a reference taken earlier from
    // getParameters is emptied too.
    parameters.clear();
    
    updateUIFromParameters();
  }

	private void updateUIFromParameters() {
	  // Before the view exists the field references are unset, so writing is skipped and the
	  // values wait in parameters.
	  if (getView() == null)
	    return;
	  
	  // Only shown fields are written; hidden fields keep their layout defaults.
	  if (ApplicationSettings.shouldShowAdvancedSearchKeywordsAll())
      keywordsAll.setText(parameters.getKeywordsAll());
    if (ApplicationSettings.shouldShowAdvancedSearchKeywordsAny())
      keywordsAny.setText(parameters.getKeywordsAny());
    if (ApplicationSettings.shouldShowAdvancedSearchKeywordsNone())
      keywordsNone.setText(parameters.getKeywordsNone());
    
    
    if (ApplicationSettings.shouldShowAdvancedSearchLocationZIP())
      physicalZIP.setText(parameters.getPhysicalZIP());
    if (ApplicationSettings.shouldShowAdvancedSearchLocationCity())
      physicalCity.setText(parameters.getPhysicalCity());
    if (ApplicationSettings.shouldShowAdvancedSearchLocationCounty())
      physicalCounty.setText(parameters.getPhysicalCounty());
    
    if (ApplicationSettings.shouldShowAdvancedSearchAreasServedZIP())
      areasServedZIP.setText(parameters.getAreasServedZIP());
    if (ApplicationSettings.shouldShowAdvancedSearchAreasServedCity())
      areasServedCity.setText(parameters.getAreasServedCity());
    if (ApplicationSettings.shouldShowAdvancedSearchAreasServedCounty())
      areasServedCounty.setText(parameters.getAreasServedCounty());

    if (ApplicationSettings.shouldShowAdvancedSearchVolunteerOps())
      volunteerKeywords.setText(parameters.getVolunteerKeywords());
    if (ApplicationSettings.shouldShowAdvancedSearchWishlist())
      wishlistKeywords.setText(parameters.getWishlistKeywords());
    if (ApplicationSettings.shouldShowAdvancedSearchServices())
      serviceCodes.setText(parameters.getServiceCodes());
    if (ApplicationSettings.shouldShowAdvancedSearchShelter())
      showSheltersOnly.setChecked(parameters.isShowSheltersOnly());
	}
	
	/**
	 * Mirror of updateUIFromParameters, with the same per-field setting checks.
	 */
	private void updateParametersFromUI() {
	  if (getView() == null)
	    return;
	 
	  // Clearing first and then copying only the shown fields means a hidden field ends with
	  // whatever clear() leaves, not any value supplied earlier through setParameters.
	  parameters.clear();
	  
    // Text is copied as entered; an empty field gives an empty string, not null.
    if (ApplicationSettings.shouldShowAdvancedSearchKeywordsAll())
      parameters.setKeywordsAll(keywordsAll.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchKeywordsAny())
      parameters.setKeywordsAny(keywordsAny.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchKeywordsNone())
      parameters.setKeywordsNone(keywordsNone.getText().toString());
    
    
    if (ApplicationSettings.shouldShowAdvancedSearchLocationZIP())
      parameters.setPhysicalZIP(physicalZIP.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchLocationCity())
      parameters.setPhysicalCity(physicalCity.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchLocationCounty())
      parameters.setPhysicalCounty(physicalCounty.getText().toString());
    
    if (ApplicationSettings.shouldShowAdvancedSearchAreasServedZIP())
      parameters.setAreasServedZIP(areasServedZIP.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchAreasServedCity())
      parameters.setAreasServedCity(areasServedCity.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchAreasServedCounty())
      parameters.setAreasServedCounty(areasServedCounty.getText().toString());

    if (ApplicationSettings.shouldShowAdvancedSearchVolunteerOps())
      parameters.setVolunteerKeywords(volunteerKeywords.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchWishlist())
      parameters.setWishlistKeywords(wishlistKeywords.getText().toString());
    if (ApplicationSettings.shouldShowAdvancedSearchServices())
      parameters.setServiceCodes(serviceCodes.getText().toString());
    // The checkbox is the only non-text field; its checked state maps straight to a boolean.
    if (ApplicationSettings.shouldShowAdvancedSearchShelter())
      parameters.setShowSheltersOnly(showSheltersOnly.isChecked());
	  
  }
}
