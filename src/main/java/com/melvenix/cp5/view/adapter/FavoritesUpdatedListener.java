package com.melvenix.cp5.view.adapter;

/**
 * Told when a favorite was added or removed, so a list of favorites can reload.
 */
public interface FavoritesUpdatedListener {
    void favoritesUpdated();
}
