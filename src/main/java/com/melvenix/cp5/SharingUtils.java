/*
 * Turns a ResourceDetail into share text: a short plain-text SMS with the name, phone and a
 * one-line address, and an HTML email body. The email holds the address, phone, a website link,
 * the description, the primary services and a general-information section. Optional fields are
 * skipped when null or empty, through inline checks or appendEmailField, while name, url and
 * description are appended as they are. The class is abstract and holds only static methods, with
 * no shared state.
 */
package com.melvenix.cp5;

import com.melvenix.cp5.model.ProviderAddress;
import com.melvenix.cp5.model.ResourceDetail;
import com.melvenix.cp5.model.Service;

/** Utilities to generate strings for a message to HTML email or SMS */
public abstract class SharingUtils {
	
	/** Generate a string to be used as an SMS message with the passed ResourceDetail information */
	public static String buildSMS(ResourceDetail res) {
		// The name seeds the builder; new StringBuilder with a null String throws, so name must be
		// non-null.
		StringBuilder sb = new StringBuilder(res.name);
		
		//Append the primary telephone number and address
		sb.append("\n\n");
		// The phone is added only when present and non-empty, followed by a "; " separator before
		// the address.
		if(res.getPrimaryTelephone() != null && !res.getPrimaryTelephone().fullNumber.isEmpty()) {
			sb.append(res.getPrimaryTelephone().fullNumber);
			sb.append("; ");
		}
		if(res.getPrimaryAddress() != null) {
			ProviderAddress addr = res.getPrimaryAddress();

			// Example: line1 A, line2 B, city C, province D and postal code E give "A B, C, D E".
			// Line2 is appended only when line1 is present.
			if(addr.line1 != null && !addr.line1.isEmpty()) {
				sb.append(addr.line1);
				if(addr.line2 != null && !addr.line2.isEmpty()) {
					sb.append(" ");
					sb.append(addr.line2);
				}
				sb.append(", ");
			}
			if(addr.city != null && !addr.city.isEmpty()) { sb.append(addr.city); sb.append(", "); }
			if(addr.province != null && !addr.province.isEmpty()) { sb.append(addr.province); sb.append(" "); }
			if(addr.postalcode != null && !addr.postalcode.isEmpty()) { sb.append(addr.postalcode); }

		}
		// Always ends with a newline, even when neither phone nor address was added.
		sb.append("\n");
		
		return sb.toString();
	}
	
	/** HTML-builds an email's informational field <b>field</b> and <b>value</b> creating something like: "<p><strong>[field]:</strong> [value]</p>".  If value is empty or null, the passed StringBuilder is returned unchanged. */
	private static StringBuilder appendEmailField(StringBuilder sb, String field, String value) {
		// Returns the same builder it was given, so calls can chain. The label is followed by two
		// spaces, for example "<p><strong>Hours:</strong>  9-5</p>".
		if(value != null && !value.isEmpty()) {
			sb.append("<p><strong>");
			sb.append(field);
			sb.append(":</strong>  ");
			sb.append(value);
			sb.append("</p>");
		}
		
		return sb;
	}
	
	/** Generate an HTML string for the given resource's detailed information, suitable for email */
	public static String buildEmail(ResourceDetail res) {
		StringBuilder emailBody = new StringBuilder();

		emailBody.append("<html><body style='font-family: Arial'>");

		//Title and Address
		emailBody.append("<h1>");
		// StringBuilder appends the text "null" for a null name, unlike the empty checks used for
		// the optional fields.
		emailBody.append(res.name);
		emailBody.append("</h1>");

		//Primary address
		if(res.getPrimaryAddress() !=null) {
			ProviderAddress addr = res.getPrimaryAddress();

			//Build the address and append it to the email body
			emailBody.append("<p>");
			// Each street line ends with a line break; city, province and postal code share the
			// last line, separated by spaces.
			if(addr.line1 != null && !addr.line1.isEmpty()) { emailBody.append(addr.line1); emailBody.append("<br />"); }
			if(addr.line2 != null && !addr.line2.isEmpty()) { emailBody.append(addr.line2); emailBody.append("<br />"); }
			if(addr.city != null && !addr.city.isEmpty()) { emailBody.append(addr.city); emailBody.append(" "); }
			if(addr.province != null && !addr.province.isEmpty()) { emailBody.append(addr.province); emailBody.append(" "); }
			if(addr.postalcode != null && !addr.postalcode.isEmpty()) { emailBody.append(addr.postalcode); }
			emailBody.append("</p>");
		}

		//Telephone Number if available
		if(res.getPrimaryTelephone() != null) {
			// Only the telephone object is null-checked here, so an empty number still produces an
			// empty paragraph.
			emailBody.append("<p>");
			emailBody.append(res.getPrimaryTelephone().fullNumber);
			emailBody.append("</p>");
		}

		//Link to the provider's website
		emailBody.append("<p><a href=\""); emailBody.append(res.url); emailBody.append("\">");
		// The url serves as both the link target and the visible link text.
		emailBody.append(res.url); emailBody.append("</a></p>");



		//Description
		emailBody.append("<h3>Description:</h3>");
		emailBody.append("<p>");
		emailBody.append(res.description);
		emailBody.append("</p>");


		//Primary Services Offered (services with codes starting with "Y" are skipped)
		emailBody.append("<h3>Primary Services Offered:</h3>");
		// services must be non-null, and so must each code, because startsWith is called on it;
		// services whose code starts with Y are left out.
		for(Service svc : res.services.getPrimaryServices()) {
			if(!svc.code.startsWith("Y")) {
				emailBody.append("<p>");
				emailBody.append(svc.name);
				emailBody.append("</p>");
			}
		}


		//------- General information section ------
		emailBody.append("<h3>General Information:</h3>");

		//Hours
		appendEmailField(emailBody, "Hours", res.hours);

		//Program fees
		appendEmailField(emailBody, "Program Fees", res.programFees);

		//Languages spoken
		
		appendEmailField(emailBody, "Languages", res.languages);

		//Eligibility information
		appendEmailField(emailBody, "Eligibility", res.eligibility);

		// The intake procedure, like the other general fields, is skipped when null or empty.
		appendEmailField(emailBody, "Intake Process", res.intakeProcedure);

		//Shelter and accessibility information
		if(res.accessibilityFlag) appendEmailField(emailBody, "Handicap Accessible?", "Yes");
		// Accessibility is listed only when the flag is true; shelter requirements appear only for
		// shelters, and even then not when empty.
		if(res.isShelter) {
			appendEmailField(emailBody, "Shelter?", "Yes");
			appendEmailField(emailBody, "Shelter Requirements", res.shelterRequirements);
		}

		//Close the HTML document
		emailBody.append("</body></html>");
		
		// The result is a complete html document string, ready to use as an email body.
		return emailBody.toString();
	}
}
