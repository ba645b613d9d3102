/*
 * Shows the full details of one resource whose int id travels in the fragment's argument bundle.
 * onCreateView wraps the inflated layout in a ScrollView, finds its views and wires the share,
 * map, website, call, shelter and favorite buttons. It then either renders a resource already held
 * in memory or starts a Volley request through XServicesHelper; a successful response stores the
 * resource and calls showDetails. showDetails fills the text rows, hides rows and groups with no
 * data, and builds an HTML page of primary services with JavaScript show/hide toggles for the
 * WebView. The pending request is kept so onDestroyView can cancel it, and the button handlers
 * read the resource field when they are clicked.
 */
package com.melvenix.cp5.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvenix.cp5.ApplicationSettings;
import com.melvenix.cp5.ExternalActionsHelper;
import com.melvenix.cp5.FavoritesManager;
import com.melvenix.cp5.SharingUtils;
import com.melvenix.cp5.ShelterInfoActivity;
import com.melvenix.cp5.XServicesHelper;
import com.melvenix.cp5.model.ResourceDetail;
import com.melvenix.cp5.model.Service;
import com.melvenix.cp5.model.ServiceTelephoneNumber;
import com.melvenix.cp5.model.containers.ResourceDetailContainer;
import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.adapter.FavoritesUpdatedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;

public class ResourceDetailFragment extends Fragment {


        @SuppressWarnings("unused")
    private static final Context Context = null;
	private static final String LOG_TAG = null;

    /**
     * Null until the request's response arrives. If this fragment instance already holds it when
     * its view is recreated, onCreateView renders it directly with no network call.
     */
    private ResourceDetail resource;
    private ScrollView scrollView;

    private View viewContainer;
    private View loadingPlaceholder;
    private TextView address;
    private TextView phone; 
    private TextView name;
    private TextView description; 
    private WebView webServiceDetails;

    private ImageButton favoriteButton;
    private TextViewContainer descriptionContainer;
    private TextViewContainer hoursContainer;
    private TextViewContainer programFeesContainer; 
    private TextViewContainer languagesContainer; 
    private TextViewContainer eligibilityContainer; 
    private TextViewContainer intakeProcedureContainer; 
    private TextViewContainer accessibilityContainer;
    private TextViewContainer shelterContainer;
    private TextViewContainer shelterRequirementsContainer;
    private View viewShelterInfoGroup;

    private Button shareEmailButton;
    private Button shareSMSButton;
    private ImageButton callPhoneButton;
    private ImageButton openOnMapButton;
    private ImageButton openWebsiteButton;
    private ImageButton viewShelterInfoButton;
    private View viewServiceInfoGroup;

    private ServiceErrorListener errorListener;

    /**
     * Non-null from the moment the request is sent until a successful response clears it, so
     * onDestroyView cancels only a request that has not yet delivered a result.
     */
    private Request<ResourceDetailContainer> request;

    /**
     * Read inside onCreateView to decide whether the favorite button is shown and wired, so it has
     * to be set before the view is created.
     */
    private boolean _isInTwoPane = false;
    private FavoritesUpdatedListener favoritesUpdatedListener;
    private OnResourceDetailListener listener;

    public ResourceDetail getDisplayedResource()
    {
        return resource;
    }

    /**
     * The id is stored under the key "resource_id", which getShownResourceId reads back;
     * newInstance(42) makes getShownResourceId() return 42.
     */
    public static ResourceDetailFragment newInstance(int resourceId) {
        ResourceDetailFragment rdf = new ResourceDetailFragment();
        Bundle args = new Bundle();
        args.putInt("resource_id", resourceId);
        rdf.setArguments(args);
        return rdf;
    }

    public void setFavoritesUpdatedListener(FavoritesUpdatedListener l)
    {
        favoritesUpdatedListener = l;
    }

    /**
     * Returns 0 when the argument bundle has no "resource_id" entry.
     */
    public int getShownResourceId() 
    { 
        return getArguments().getInt("resource_id", 0); 
    }

    public void setIsInTwoPane(boolean isInTwoPane)
    {
        _isInTwoPane = isInTwoPane;
    }

    public boolean isInTwoPane()
    {
        return _isInTwoPane;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, which is why the id
     * goes into the arguments rather than a constructor parameter.
     */
    public ResourceDetailFragment() { }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings({ "rawtypes" })
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This ScrollView is the inflation parent. Because attachToRoot is true, inflate returns
        // the root, so the view returned by this method is the ScrollView, and findViewById
        // searches the layout attached beneath it.
        scrollView = new ScrollView(getActivity());
        scrollView.setFillViewport(true);

        // Receives every Volley failure from the resource request below.
        errorListener = new DefaultServiceErrorListener(getActivity());
        View view = inflater.inflate(R.layout.resource_detail_fragment, scrollView, true);
        viewContainer = view.findViewById(R.id.resource_detail);
    
        loadingPlaceholder = view.findViewById(R.id.loading_placeholder);

        address = (TextView) view.findViewById(R.id.resource_detail_address);
        phone = (TextView) view.findViewById(R.id.resource_detail_phone);
        name = (TextView) view.findViewById(R.id.resource_detail_name);
        description = (TextView) view.findViewById(R.id.resource_detail_description);
        webServiceDetails = (WebView) view.findViewById(R.id.resource_detail_services);
        final WebSettings webSettings = webServiceDetails.getSettings();
        // JavaScript is needed because the generated services page toggles each service's details
        // with the inline serviceDetails function.
        webSettings.setJavaScriptEnabled(true);

        // Each container pairs a value TextView with the view wrapped around it, so setup can hide
        // the whole container when the value is blank, not only the text.
        descriptionContainer = new TextViewContainer(view, R.id.resource_detail_description, R.id.resource_detail_description_container);
        hoursContainer = new TextViewContainer(view, R.id.resource_detail_hours, R.id.resource_detail_hours_container);
        programFeesContainer = new TextViewContainer(view, R.id.resource_detail_program_fees, R.id.resource_detail_program_fees_container);
        languagesContainer = new TextViewContainer(view, R.id.resource_detail_languages, R.id.resource_detail_languages_container);
        eligibilityContainer = new TextViewContainer(view, R.id.resource_detail_eligibility, R.id.resource_detail_eligibility_container);
        intakeProcedureContainer = new TextViewContainer(view, R.id.resource_detail_intake_procedure, R.id.resource_detail_intake_procedure_container);
        accessibilityContainer = new TextViewContainer(view, R.id.resource_detail_accessibility, R.id.resource_detail_accessibility_container);
        shelterContainer = new TextViewContainer(view, R.id.resource_detail_shelter, R.id.resource_detail_shelter_container);
        shelterRequirementsContainer = new TextViewContainer(view, R.id.resource_detail_shelter_requirements, 
        R.id.resource_detail_shelter_requirements_container);

        shareEmailButton = (Button) view.findViewById(R.id.resource_detail_share_email_btn);
        shareEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            //Take Share details and put them into intent
            final Intent i = new Intent(android.content.Intent.ACTION_SENDTO);
            // A mailto: URI with ACTION_SENDTO limits the chooser to apps that handle the email
            // scheme. The body is HTML from SharingUtils, turned into styled text by
            // Html.fromHtml.
            i.setData(Uri.parse("mailto:"));
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "CommunityPoint Resource Information");
            i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(SharingUtils.buildEmail(resource)));
            startActivity(Intent.createChooser(i, "Email:"));
            }
        });

        shareSMSButton = (Button) view.findViewById(R.id.resource_detail_share_sms_btn);
        shareSMSButton.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
            //Take Share details and put them into intent
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The message text goes in the "sms_body" extra, and the mms-sms MIME type selects
            // messaging apps for ACTION_VIEW.
            intent.putExtra("sms_body", SharingUtils.buildSMS(resource));
            intent.setType("vnd.android-dir/mms-sms");
            startActivity(Intent.createChooser(intent, "SMS:"));
            }
        });

        openOnMapButton = (ImageButton) view.findViewById(R.id.resource_detail_map_btn);
        openOnMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // Newlines in the multiline address become commas to form a one-line query; "1 Main
            // St\nMiami, FL" becomes "1 Main St,Miami, FL".
            String address = resource.getPrimaryAddress().toMultilineString().replace('\n', ',');
            ExternalActionsHelper.viewLocationInMapsApp(getActivity(), address);
    }
        });

        openWebsiteButton = (ImageButton) view.findViewById(R.id.resource_detail_website_btn);
        openWebsiteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExternalActionsHelper.openWebsite(getActivity(), resource.url);
            }
        });

        callPhoneButton = (ImageButton) view.findViewById(R.id.resource_detail_call_btn);
        callPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // Dials the fullNumber field of the resource's primary telephone.
            ExternalActionsHelper.callPhoneNumber(getActivity(), resource.getPrimaryTelephone().fullNumber);
            }
        });

        viewShelterInfoButton = (ImageButton) view.findViewById(R.id.resource_detail_shelter_btn);
        viewShelterInfoButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // The listener is told first. In two-pane mode the fragment also starts
            // ShelterInfoActivity itself, passing the resource as a Gson JSON string under
            // "resourceDetails", so the receiving activity has to parse it back into
            // ResourceDetail.
            if(listener != null) {
                listener.onResourceShelterInfoButtonClicked(resource);
            }
            
            if(isInTwoPane()) {
                Intent i = new Intent(getActivity(), ShelterInfoActivity.class);
                i.putExtra("resourceDetails", (new Gson()).toJson(resource));
                getActivity().startActivity(i);
            }
        }
        });

        favoriteButton = (ImageButton) view.findViewById(R.id.resource_detail_favorite_button);
        // The favorite toggle exists only in two-pane mode. In single-pane mode the button is GONE
        // and has no click handler.
        if(isInTwoPane()) {
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FavoritesManager manager = new FavoritesManager(getActivity());
                    // This local shadows the field but gets the same value through the getter. The
                    // null check makes clicks that arrive before loading finishes do nothing.
                    ResourceDetail resource = getDisplayedResource();

                    if(resource != null) {
                        // Toggles the stored state and swaps the star background to match the new
                        // state.
                        if(!manager.isFavorited(resource)) {
                            manager.addFavorite(resource);
                            favoriteButton.setBackgroundResource(R.drawable.favorite_star_filled);
                        }
                        else {
                            manager.removeFavorite(resource);
                            favoriteButton.setBackgroundResource(R.drawable.favorite_star_empty);
                        }
                        
                        // Fires after the add or remove so any list of favorites can refresh from
                        // the updated store.
                        if(favoritesUpdatedListener != null) {
                            favoritesUpdatedListener.favoritesUpdated();
                        }
                    }
                }
            });
        }
        else {
            favoriteButton.setVisibility(View.GONE);
        }

        viewShelterInfoGroup = view.findViewById(R.id.resource_detail_shelter_group);

        // The placeholder stays visible and the content stays hidden until showDetails reveals
        // them; after a failed request the placeholder stays up.
        loadingPlaceholder.setVisibility(View.VISIBLE);
        viewContainer.setVisibility(View.GONE);

        if(resource == null) {
            // The listener passed here stores the response, renders it and then clears request, in
            // that order; a failure goes only to errorListener.
            request = XServicesHelper.requestResource(getShownResourceId(), new Response.Listener<ResourceDetailContainer>() {
    public void onResponse(ResourceDetailContainer response) {
    resource = response.resource;
    showDetails();
    request = null;
                }
            }, new Response.ErrorListener() {
    public void onErrorResponse(VolleyError error) {
    errorListener.onRequestFailed(error);
                }
            });
        }
        else {
            // A resource already held from an earlier view is rendered at once, with no network
            // call.
            showDetails();
        }

    return view;
    }

    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling a Volley request stops its response from being delivered, so onResponse never
        // writes into the views of a layout that has been torn down.
        if(request != null) {
            request.cancel();
        }
    }

    @SuppressLint("DefaultLocale")
    @SuppressWarnings({ "unchecked", "rawtypes"})
    private void showDetails() {
        // The listener is notified before the null check, so it also hears about a null resource.
        if(listener != null)
        {
            listener.onResourceDetailLoaded(resource);
        }

        if(resource == null) return;

        // Only the placeholder is hidden here; the content container becomes visible at the very
        // end, after every row has been set.
        loadingPlaceholder.setVisibility(View.GONE);

        name.setText(resource.name);

        // With no primary address, both the address text and the map button are hidden, so the map
        // handler, which needs that address, cannot be clicked.
        if(resource.getPrimaryAddress() != null) {
            address.setText(resource.getPrimaryAddress().toMultilineString());
        }
        else {
            openOnMapButton.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
        }

        // Hides the website button's parent view, so the whole group around it disappears when the
        // url is null, empty or only whitespace.
        if(resource.url == null || resource.url.trim().isEmpty()) {
            ((View)openWebsiteButton.getParent()).setVisibility(View.GONE);
        }

        // With no primary telephone, the phone text's parent row is hidden, which takes away that
        // row.
        if(resource.getPrimaryTelephone() != null) {
            phone.setText(resource.getPrimaryTelephone().toString());
        }
        else {
            ((View)phone.getParent()).setVisibility(View.GONE);
        }

        descriptionContainer.setup(resource.description);

        // The shelter group stays visible only when the application setting allows unit info and
        // unitInfo has at least one entry.
        if(!ApplicationSettings.shouldShowShelterUnitInfo() || resource.unitInfo == null || resource.unitInfo.size() <= 0) {
        viewShelterInfoGroup.setVisibility(View.GONE);
        }
        
        // The services page is built only when primary services exist; otherwise the WebView loads
        // nothing here.
        if(resource.services != null && resource.services.getPrimaryServices() != null) 
        {
            Collection<Service> primaryServices = resource.services.getPrimaryServices();
            // Holds the services that pass the code filter, so the loop index i is counted over
            // the filtered list and names the element ids.
            ArrayList<Service> services = new ArrayList<Service>(primaryServices.size());
            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append("<script type=");
            sb.append("'");
            sb.append("text/javascript");
            sb.append("'");
            sb.append(">");
            // serviceDetails(d1, d2) takes the details div id and the top button id. It flips the
            // div's display and rewrites the button's list item, giving it class name-open when
            // opened. It then restores the item text from the button's value attribute, which
            // holds the escaped service name.
            sb.append("function serviceDetails(d1,d2) {" +
                "var x = document.getElementById(d1);" +
                "var y = document.getElementById(d2);" +
                "if (x.style.display !== 'none') {" + 
                " " +
                "   x.style.display = 'none';" +
                "    y.innerHTML = '<ul class=\"name\"><li></li></ul>';" +
                "} else {" +
                "x.style.display = 'block';" +
                "y.innerHTML = '<ul class=\"name\"><li class=\"name-open\"></li></ul>';" +
                "}" +
                "y.getElementsByTagName('li')[0].textContent = y.value;" +
                "};" +
                "</script>");
            // The li:before rules draw a marker cell in front of each name; the closed (.name li)
            // and open (li.name-open) rules use different CSS content escapes, so the marker
            // changes as the details open and close.
            sb.append("<style> ul.name {display:table;list-style-type: none;margin:0;padding:5px 0;}");
            sb.append(".name li:before {content: ");
            sb.append( '"'+"\\");
            sb.append("25BA"+'"');
            sb.append(";display: table-cell;text-align: right;padding-right: .3em;}");
            sb.append(".name li {display: table-row;padding:0;margin:0;font-weight:bold}");
            sb.append("li.name-open:before {content: ");
            sb.append('"'+"\\");
            sb.append("25BC"+'"');
            sb.append(";display: table-cell;text-align: right;padding-right: .3em;}");
            sb.append("li.name-open { display: table-row;padding:0;margin:0;font-weight:bold}");
            sb.append("ul.details {list-style-type: none;margin-left:1em;padding:0;}");
            sb.append(".details li {padding:1.3em 0 0 0;font-weight:bold;}");
           sb.append("ul.field-data {list-style-type: none;margin:0;padding:0;}");
            sb.append(".field-data li{margin:0;padding:0;font-weight:normal;}");
            sb.append("</style>");
            // Page header shown above the list of service buttons.
            sb.append("<body><p style='font-weight:bold;font-size:10pt'>Primary Services Offered</p>");

            for (Service service : primaryServices) {
                // skip services whose code starts with Y
                if(!service.code.startsWith("Y")) {
                    services.add(service);
                }
            }
            // Service i produces ids hideDetails{i} for its top button, showDetails{i} for its
            // details div and hideDetailsBottom{i} for its bottom button; for i = 2, the top
            // button calls serviceDetails("showDetails2","hideDetails2").
            for(int i=0; i < services.size(); i++) {
                final Service s = services.get(i);

                    // Null entries and entries with no name are skipped, but i still advances, so
                    // the ids can skip numbers without colliding.
                    if(s == null) continue;
                    if(s.name == null) continue;

                // Slashes gain spaces around them, so "Food/Meals" becomes "Food / Meals". The
                // name is HTML-encoded because it goes inside a single-quoted value attribute and
                // into the button label.
                final String serviceName = htmlText(s.name.replace("/", " / ").trim());
    
                    sb.append("<div style='margin-bottom: 3px;'>");
                    sb.append("<button id='hideDetails");
                    sb.append(i);
                    sb.append("'");
                    sb.append(" onclick=");
                    sb.append("'");
                    // The onclick value is wrapped in single quotes, and the two id arguments are
                    // in double quotes, so the quote marks do not clash.
                    sb.append("serviceDetails(");
                    sb.append('"');
                    sb.append("showDetails");
                    sb.append(i);
                    sb.append('"');
                    sb.append(",");
                    sb.append('"');
                    sb.append("hideDetails");
                    sb.append(i);
                    sb.append('"');
                    sb.append(")'");
                    sb.append(" style='text-align:left;width:100%;padding:3px;' value='");
                    sb.append(serviceName);
                    sb.append("'>");
                    sb.append("<ul class='name'><li>");
                    sb.append(serviceName);
                    sb.append("</li></ul>");
                    sb.append("</button>");
                    sb.append("</div>");  
                    sb.append("<div id='showDetails");
                    sb.append(i);
                    sb.append("'");
                    sb.append(" style='display:none;'>");
                    sb.append("<ul class='details'>");

                    // Set by any section below that writes output; if it stays false, a "No
                    // details available." line is written instead.
                    boolean hasDetails = false;
                    // Each detail field is written only when it is non-null and non-empty, always
                    // in this fixed order, as a bold heading followed by a field-data list holding
                    // the encoded value.
                    if (s.details.notes != null&& !s.details.notes.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Notes</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.notes));
                        sb.append("</li></ul>");
                    }
                    if (s.details.description != null && !s.details.description.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Description</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.description));
                        sb.append("</li></ul>");
                    }
                    if (s.details.availability != null && !s.details.availability.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Availability</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.availability));
                        sb.append("</li></ul>");
                    }
                    if (s.details.hours != null && !s.details.hours.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Hours</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.hours));
                        sb.append("</li></ul>");
                    }
                    if (s.details.requiredDocuments != null && !s.details.requiredDocuments.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Required Documents</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.requiredDocuments));
                        sb.append("</li></ul>");
                    }
                    if (s.details.eligibilityRequirements != null && !s.details.eligibilityRequirements.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Eligibility Requirements</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.eligibilityRequirements));
                        sb.append("</li></ul>");
                    }
                    if (s.details.capacity != null && !s.details.capacity.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Capacity</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.capacity));
                        sb.append("</li></ul>");
                    }
                    if (s.details.feeStructure != null && !s.details.feeStructure.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Fees</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.feeStructure));
                        sb.append("</li></ul>");
                    }
                    if (s.details.applicationProcess != null && !s.details.applicationProcess.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Intake Procedure</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.applicationProcess));
                        sb.append("</li></ul>");
                    }
                    if (s.details.languages != null && !s.details.languages.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Languages</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.languages));
                        sb.append("</li></ul>");
                    }
                    if (s.details.serviceArea != null && !s.details.serviceArea.isEmpty()) {
                        hasDetails = true;
                        sb.append("<li>Service Area</li>");
                        sb.append("<ul class='field-data'><li>");
                        sb.append(htmlText(s.details.serviceArea));
                        sb.append("</li></ul>");
                    }
                    // The contact block needs a non-null name, but the name line itself is skipped
                    // when the name is empty, so a contact with an empty name still shows the
                    // heading and its other fields.
                    if (s.details.resourceContact != null && s.details.resourceContact.name != null) {
                        hasDetails = true;
                        sb.append("<li>Contact Information</li>");
                        if(s.details.resourceContact.name != null && s.details.resourceContact.name.length() >0) {
                            sb.append("<ul class='field-data'><li>");
                            sb.append(htmlText(s.details.resourceContact.name));
                            sb.append("</li></ul>");
                        }
                        if (s.details.resourceContact.title != null && s.details.resourceContact.title.length() >0) {
                            sb.append("<ul class='field-data'><li>");
                            sb.append(htmlText(s.details.resourceContact.title));
                            sb.append("</li></ul>");
                        }
                        if (s.details.resourceContact.description != null && s.details.resourceContact.description.length() >0) {
                            sb.append("<ul class='field-data'><li>");
                            sb.append(htmlText(s.details.resourceContact.description));
                            sb.append("</li></ul>");
                        }
                        if (s.details.resourceContact.phone != null && s.details.resourceContact.phone.length() > 0) {
                            // A phone longer than 12 characters is split: the first 12 become the
                            // tel link, and the text after index 12 follows as plain text.
                            // "305-555-1234 x200" gives the link "305-555-1234" and then "x200".
                            if (s.details.resourceContact.phone.length() > 12) {
                                sb.append("<ul class='field-data'><li>");
                                sb.append("<a href='tel:");
                                sb.append(htmlText(s.details.resourceContact.phone.substring(0, 12)));
                                sb.append("'>");
                                sb.append(htmlText(s.details.resourceContact.phone.substring(0, 12)));
                                sb.append("</a> ");
                                sb.append(htmlText(s.details.resourceContact.phone.substring(13, s.details.resourceContact.phone.length())));
                                sb.append("</li></ul>");
                            } else {
                                sb.append("<ul class='field-data'><li>");
                                sb.append("<a href='tel:");
                                sb.append(htmlText(s.details.resourceContact.phone));
                                sb.append("'>");
                                sb.append(htmlText(s.details.resourceContact.phone));
                                sb.append("</a></li></ul>");
                            }
                        }
                        if (s.details.resourceContact.email != null && s.details.resourceContact.email.length() > 0) {
                            sb.append("<ul class='field-data'><li>");
                            sb.append("<a href='mailto:");
                            sb.append(htmlText(s.details.resourceContact.email));
                            sb.append("'>");
                            sb.append(htmlText(s.details.resourceContact.email));
                            sb.append("</a></li></ul>");
                        }
                        if (s.details.resourceContact.websiteAddress != null && s.details.resourceContact.websiteAddress.length() > 0) {
                            sb.append("<ul class='field-data'><li>");
                            // isWebLink decides whether the address becomes an anchor or plain
                            // text.
                            if (isWebLink(s.details.resourceContact.websiteAddress)) {
                                sb.append("<a href='");
                                sb.append(htmlText(s.details.resourceContact.websiteAddress));
                                sb.append("'>");
                                sb.append(htmlText(s.details.resourceContact.websiteAddress));
                                sb.append("</a>");
                            } else {
                                sb.append(htmlText(s.details.resourceContact.websiteAddress));
                            }
                            sb.append("</li></ul>");
                        }
                    }
                    
                    // Every number adds its own "Telephone Numbers" heading, followed by its type,
                    // its name and a tel link for each part that is present.
                    Collection<ServiceTelephoneNumber> telephoneNumbers = s.details.telephoneNumbers.getTelephoneNumbers();

                    if (telephoneNumbers != null)
                    {
                        for (ServiceTelephoneNumber telephoneNumber : telephoneNumbers)
                        {
                            hasDetails = true;
                            // The hyphen chars are joined onto the String parts: areacode "305",
                            // prefix "555" and line "1234" give "305-555-1234". The link is
                            // written only when areacode is non-empty.
                            final String fullNumber = telephoneNumber.areacode +'-'+telephoneNumber.prefix+'-'+telephoneNumber.line;
                            sb.append("<li>Telephone Numbers</li>");
                            if(telephoneNumber.type != null && telephoneNumber.type.length() > 0) 
                            {
                            
                                sb.append("<ul class='field-data'><li>");
                                sb.append(htmlText(telephoneNumber.type));
                                sb.append("</li></ul>");
                            }
                            if(telephoneNumber.name != null && telephoneNumber.name.length() > 0)
                            {
                                sb.append("<ul class='field-data'><li>");
                                sb.append(htmlText(telephoneNumber.name));
                                sb.append("</li></ul>");
                            }
                            if(telephoneNumber.areacode != null && telephoneNumber.areacode.length() > 0)
                            {
                                sb.append("<ul class='field-data'><li>");
                                sb.append("<a href='tel:");
                                sb.append(htmlText(fullNumber));
                                sb.append("'>");
                                sb.append(htmlText(fullNumber));
                                sb.append("</a></li></ul>");
                            }
                        }
                    }

                    if(!hasDetails) {
                        // Fallback line written when none of the sections above added anything for
                        // this service.
                        sb.append("<li><ul class='field-data'><li>No details available.</li></ul>");
                    }
                    // The bottom button calls serviceDetails with the same two ids as the top
                    // button, so it closes the details and resets the top button's marker. Its own
                    // hideDetailsBottom id is not referenced by the script.
                    sb.append("<p><button id='hideDetailsBottom");
                    sb.append(i);
                    sb.append("'");
                    sb.append(" onclick=");
                    sb.append("'");
                    sb.append("serviceDetails(");
                    sb.append('"');
                    sb.append("showDetails");
                    sb.append(i);
                    sb.append('"');
                    sb.append(",");
                    sb.append('"');
                    sb.append("hideDetails");
                    sb.append(i);
                    sb.append('"');
                    sb.append(")'");
                    sb.append(" style='text-align:left;width:100%;padding:3px;' value='");
                    sb.append(serviceName);
                    sb.append("'>");
                    sb.append("Hide Details</button></p>");
                    sb.append("</ul></div>");

                    // Adds a line break between services but not after the last index of the
                    // filtered list.
                    if(i < services.size()-1) {
                        sb.append("<br />");
                    }
                
            }
            if(!sb.toString().trim().isEmpty()) {
                // With a null base URL, the page is loaded as UTF-8 text/html from the built
                // string.
                webServiceDetails.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
            }
        }


        // Each setup call shows its row only for a non-blank value and hides it otherwise.
        hoursContainer.setup(resource.hours);
        programFeesContainer.setup(resource.programFees);
        languagesContainer.setup(resource.languages);
        eligibilityContainer.setup(resource.eligibility);
        intakeProcedureContainer.setup(resource.intakeProcedure);

        // A shelter shows "Yes" and its requirements; for a non-shelter both rows are hidden.
        if(resource.isShelter) {
            shelterContainer.setup("Yes");
            shelterRequirementsContainer.setup(resource.shelterRequirements);
        }
        else {
            shelterContainer.setVisible(false);
            shelterRequirementsContainer.setVisible(false);
        }

        // Accessibility is shown only as "Yes" when the flag is set; otherwise the row is hidden.
        if(resource.accessibilityFlag) {
            accessibilityContainer.setup("Yes");
        }
        else {
            accessibilityContainer.setVisible(false);
        }

        // Sets the star's starting background from the stored favorite state.
        if(new FavoritesManager(getActivity()).isFavorited(resource)) {
            favoriteButton.setBackgroundResource(R.drawable.favorite_star_full_filled);
        }
        else {
            favoriteButton.setBackgroundResource(R.drawable.favorite_star_full_empty);
        }

        viewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Turns null into an empty string; otherwise TextUtils.htmlEncode escapes the markup
     * characters, quotes included, so values can sit inside element text and single-quoted
     * attributes.
     */
    private static String htmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * The value is trimmed before parsing. A value with no scheme, such as a bare host name,
     * returns true, as do http and https in any case; any other scheme, such as ftp or mailto,
     * returns false.
     */
    private static boolean isWebLink(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Pairs a value TextView with its container view, both looked up once in the constructor by
     * their two ids.
     */
    private class TextViewContainer {
        public View container;
        public TextView textView;

        public TextViewContainer(View baseView, int textViewId, int containerViewId) {
        textView = (TextView) baseView.findViewById(textViewId);
        container = baseView.findViewById(containerViewId);
    }

    public void setVisible(boolean visible) { container.setVisibility(visible ? View.VISIBLE : View.GONE); }

        public void setText(CharSequence text) { textView.setText(text); }

        /**
         * A null, empty or whitespace-only value hides the container, so "  " hides the row; any
         * other value is set as the text and shows it.
         */
        public void setup(String valueText) {
        if(valueText != null && valueText.trim().length() > 0) {
        setText(valueText);
                setVisible(true);
            }
            else {
        setVisible(false);
            }
        }
    }

    /**
     * Callbacks for the hosting screen: onResourceDetailLoaded fires from showDetails, and
     * onResourceShelterInfoButtonClicked fires when the shelter button is tapped.
     */
    public interface OnResourceDetailListener
    {
        public void onResourceDetailLoaded(ResourceDetail detail);
        public void onResourceShelterInfoButtonClicked(ResourceDetail detail);
    }

    public OnResourceDetailListener getListener() {
        return listener;
    }

    /**
     * Must be set before showDetails runs to receive the loaded callback; it can be null, since
     * every use checks for null.
     */
    public void setListener(OnResourceDetailListener listener) {
        this.listener = listener;
    }
}
