/*
 * Serves app-wide configuration from two static sources: fixed values read from the bundled
 * settings.properties asset, and feature toggles held in a Settings object that setSettings can
 * replace at any time. initialize must run before any getter that reads properties, because it
 * creates the holder those getters dereference; it then calls XServicesHelper.requestSettings.
 * Until setSettings is called, the toggles come from a freshly constructed Settings, so they hold
 * that class's defaults.
 */
package com.melvenix.cp5;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.melvenix.cp5.model.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ApplicationSettings {
  /**
   * Loads the asset once per construction; after a read error, its properties stay null.
   */
  private static class PropertiesHolder {
    private Properties props;

    public PropertiesHolder(final Context context) {
      AssetManager assetManager = context.getResources().getAssets();
      try (InputStream inputStream = assetManager.open("settings.properties")) {
        props = new Properties();
        props.load(inputStream);
      } catch (IOException e) {
        // The error is logged rather than thrown, so initialize still completes.
        Log.e(context.getApplicationInfo().name, "Error loading settings file", e);
        props = null;
      }
    }

    public Properties getProperties() {
      return props;
    }
  }

  /**
   * Created by initialize; null until it runs.
   */
  private static PropertiesHolder _propertiesHolder;
  private static Settings _settings = new Settings();

  public static void initialize(final Context context) {
    _propertiesHolder = new PropertiesHolder(context);
    XServicesHelper.requestSettings();
  }

  public static void setSettings(Settings settings) {
    _settings = settings;
  }

  /**
   * Boolean.parseBoolean returns true only for "true" in any letter case, so a value such as "yes"
   * or "1" reads as false; the default applies only when the key is absent.
   */
  private static boolean getBooleanValue(final String key, final String defaultValue) {
    String value = _propertiesHolder.getProperties().getProperty(key, defaultValue);
    return Boolean.parseBoolean(value);
  }

  /**
   * A missing key uses the default string; a value that is present but not numeric throws
   * NumberFormatException.
   */
  private static int getIntValue(final String key, final String defaultValue) {
    String value = _propertiesHolder.getProperties().getProperty(key, defaultValue);
    return Integer.parseInt(value);
  }

  public static boolean isIrisSite() {
    return getBooleanValue("api.iris_site", "false");
  }

  public static String getAppDisplayName() {
    return _propertiesHolder.getProperties().getProperty("app.display_name", "CP5 Mobile");
  }

  /**
   * Keys without a default return null when they are absent from the file.
   */
  public static String getAppClientName() {
    return _propertiesHolder.getProperties().getProperty("app.client_name");
  }

  public static String getAppVersion() {
    return _propertiesHolder.getProperties().getProperty("app.version");
  }

  public static String getApiKey() {
    return _propertiesHolder.getProperties().getProperty("api.key");
  }

  public static String getApiUrl() {
    return _propertiesHolder.getProperties().getProperty("api.url");
  }

  public static String getInstitutionUrl() {
    return _propertiesHolder.getProperties().getProperty("institution.url");
  }

  public static String getInstitutionPhoneNumber() {
    return _propertiesHolder.getProperties().getProperty("institution.phone");
  }

  public static String getInstitutionVideoURL() {
    return _propertiesHolder.getProperties().getProperty("institution.video");
  }

  public static boolean shouldShowShelterUnitInfo() {
    return _settings.showShelterUnitInfo;
  }

  /**
   * The call, website and video button flags default to "true", so each button shows unless its
   * key is set to something other than "true".
   */
  public static boolean shouldShowCallHelplineButton() {
    return getBooleanValue("institution.use_phone", "true");
  }

  public static boolean shouldShowWebsiteButton() {
    return getBooleanValue("institution.use_url", "true");
  }

  public static boolean shouldShowHelpVideoButton() {
    return getBooleanValue("institution.use_video", "true");
  }

  public static boolean shouldShowAdvancedSearchKeywordsAll() {
    return _settings.showAdvancedKeywordsAll;
  }

  public static boolean shouldShowAdvancedSearchKeywordsAny() {
    return _settings.showAdvancedKeywordsAny;
  }

  public static boolean shouldShowAdvancedSearchKeywordsNone() {
    return _settings.showAdvancedKeywordsNone;
  }

  public static boolean shouldShowAdvancedSearchLocationZIP() {
    return _settings.showAdvancedLocationZip;
  }

  public static boolean shouldShowAdvancedSearchLocationCity() {
    return _settings.showAdvancedLocationCity;
  }

  public static boolean shouldShowAdvancedSearchLocationCounty() {
    return _settings.showAdvancedLocationCounty;
  }

  public static boolean shouldShowAdvancedSearchAreasServedZIP() {
    return _settings.showAdvancedAreaZip;
  }

  public static boolean shouldShowAdvancedSearchAreasServedCity() {
    return _settings.showAdvancedAreaCity;
  }

  public static boolean shouldShowAdvancedSearchAreasServedCounty() {
    return _settings.showAdvancedAreaCounty;
  }

  public static boolean shouldShowAdvancedSearchWishlist() {
    return _settings.showAdvancedWishlist;
  }

  public static boolean shouldShowAdvancedSearchVolunteerOps() {
    return _settings.showAdvancedVolunteerOp;
  }

  public static boolean shouldShowAdvancedSearchServices() {
    return _settings.showAdvancedServices;
  }

  /**
   * The shelter filter shows only when both its own toggle and the shelter unit info toggle are
   * on; with showAdvancedShelter true and showShelterUnitInfo false, it stays hidden.
   */
  public static boolean shouldShowAdvancedSearchShelter() {
    return _settings.showAdvancedShelter && _settings.showShelterUnitInfo;
  }

  /**
   * Falls back to 25 results per page when search.paging_size is not set.
   */
  public static int getResultsPagingSize() {
    return getIntValue("search.paging_size", "25");
  }
}
