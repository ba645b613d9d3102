package com.melvenix.cp5.model;

/**
 * A resource the user saved, with what the favorites list shows; two favorites are equal when
 * their ids are.
 */
public class Favorite {
    public int id;
    public String name;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public boolean isShelter;
    public boolean accessibilityFlag;

    @Override
    public boolean equals(Object other) {
        return other instanceof Favorite && ((Favorite) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
