/*
 * Plain holder for the contact person listed in a service's details.
 */
package com.melvenix.cp5.model;

public class ResourceContact {

    public String name;
    public String title;
    public String description;
    public String phone;
    public String email;
    public String websiteAddress;
}
