/*
 * A service phone number kept in separate parts, with a type and name.
 */
package com.melvenix.cp5.model;

public class ServiceTelephoneNumber {

    public String type;
    public String name;
    public String line;
    public String prefix;
    public String areacode;
}
