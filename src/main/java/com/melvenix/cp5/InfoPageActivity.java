/*
 * Shows the bundled about.html page in a JavaScript-enabled WebView, under an up-navigable action
 * bar titled with the app display name. Links tapped inside the page open in other apps through
 * ACTION_VIEW intents instead of loading in place, while javascript: URLs run in the WebView.
 */
package com.melvenix.cp5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvenix.cp5.southfl211.R;

public class InfoPageActivity extends AppCompatActivity {
  public static final String ABOUT_URL = "file:///android_asset/about.html";
  private WebView webView;
  private boolean inChildPage = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.info_page);

    webView = (WebView)findViewById(R.id.info_webview);
    webView.setWebViewClient(new Client());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(ABOUT_URL);

    setupActionBar();
  }

  private void setupActionBar() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(ApplicationSettings.getAppDisplayName());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Outside a child page, up leaves the screen; inside one, it reloads the about page and
      // clears the flag.
      if (! inChildPage) {
        NavUtils.navigateUpFromSameTask(this);
        return true;
      } else {
        webView.loadUrl(ABOUT_URL);
        inChildPage = false;
        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  private class Client extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.startsWith("javascript:")) {
        view.loadUrl(url);
      } else {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
      }
      // Returning true tells the WebView the URL is handled, so the WebView never navigates on its
      // own.
      return true;
    }
  }
}
