/*
 * One service of a resource: its code, name and nested details.
 */
package com.melvenix.cp5.model;

public class Service {
    public String code;
    public String name;
    public ServiceDetails details;
}
