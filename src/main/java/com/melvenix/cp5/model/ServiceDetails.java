/*
 * Text fields describing one service, plus nested contact and phone containers; each field stays
 * null when Gson finds no JSON key for it.
 */
package com.melvenix.cp5.model;

import com.melvenix.cp5.model.containers.ServiceTelephoneContainer;

public class ServiceDetails {

    public ResourceContact resourceContact;

    public String availability;

    public ServiceTelephoneContainer telephoneNumbers;

    public String description;

    public String applicationProcess;

    public String eligibilityRequirements;

    public String feeStructure;

    public String requiredDocuments;

    public String serviceArea;

    public String hours;

    public String languages;

    public String capacity;

    public String notes;
}
