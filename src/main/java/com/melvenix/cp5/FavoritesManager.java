/*
 * Keeps the user's favorite resources as a JSON array in private shared preferences, under the key
 * "favorites" in a file named after the application info's name. The list is read on construction
 * and rewritten in full on each add or remove. Lookups build a Favorite probe that holds only the
 * resource id, and contains and remove depend on Favorite's equality.
 */
package com.melvenix.cp5;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.cp5.model.Favorite;
import com.melvenix.cp5.model.ResourceDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {
  private Context context;

  private ArrayList<Favorite> favorites = new ArrayList<Favorite>();

  public FavoritesManager(Context context) {
    this.context = context;
    load();
  }

  public void load() {
    favorites.clear();
    SharedPreferences preferences = context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
    Gson gson = new Gson();
    Type listType = new TypeToken<ArrayList<Favorite>>(){}.getType();
    // A missing key reads as "[]", which gives an empty list; the parsed list replaces the one
    // just cleared.
    favorites = gson.fromJson(preferences.getString("favorites", "[]"), listType);
  }

  protected void save() {
    SharedPreferences preferences = context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();

    Gson gson = new Gson();
    Type listType = new TypeToken<ArrayList<Favorite>>(){}.getType();
    String favoritesStr = gson.toJson(favorites, listType);

    editor.putString("favorites", favoritesStr);
    // commit writes synchronously before it returns.
    editor.commit();
  }

  public boolean isFavorited(final ResourceDetail resource) {
    Favorite favorite = new Favorite();
    favorite.id = resource.id;
    return favorites.contains(favorite);
  }

  public void addFavorite(final ResourceDetail resource) {
    Favorite favorite = new Favorite();
    favorite.id = resource.id;
    favorite.name = resource.name;
    if (resource.getPrimaryAddress() != null) {
      favorite.address1 = resource.getPrimaryAddress().line1;
      favorite.address2 = resource.getPrimaryAddress().line2;
      favorite.city = resource.getPrimaryAddress().city;
      favorite.state = resource.getPrimaryAddress().province;
    }
    favorite.isShelter = resource.isShelter;
    favorite.accessibilityFlag = resource.accessibilityFlag;
    // A duplicate is skipped, and nothing is written for it.
    if (!favorites.contains(favorite)) {
      favorites.add(favorite);
      save();
    }
  }

  public void removeFavorite(final ResourceDetail resource) {
    Favorite favorite = new Favorite();
    favorite.id = resource.id;
    // The list is saved even when nothing matched.
    favorites.remove(favorite);
    save();
  }

  public final List<Favorite> getFavorites() {
    // Returns the live list, so edits made through it are not saved until the next add or remove.
    return favorites;
  }
}
