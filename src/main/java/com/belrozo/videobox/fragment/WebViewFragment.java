/*
 * Shows a web page inside a dialog fragment. The url and title come from the fragment arguments
 * under URL_KEY and TITLE_KEY. The title fills the header, and the page loads on each onResume. A
 * WebViewClient shows and hides a progress bar around each page load, and a WebChromeClient feeds
 * intermediate progress into that bar. The back button closes the fragment through dismiss.
 */
package com.belrozo.videobox.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMDynTextSizeTextView;
import us.zoom.videomeetings.R;

public class WebViewFragment extends ZMDialogFragment implements View.OnClickListener {
  public static final String URL_KEY = "url";
  public static final String TITLE_KEY = "title";
  private WebView webView;
  private ZMDynTextSizeTextView titleView;
  private Button backButton;
  private ProgressBar progressBar;
  @Nullable
  private String title;
  @Nullable
  private String url;

  /**
   * A null fragment is silently ignored. The bundle becomes the arguments that onCreateView reads
   * for URL_KEY and TITLE_KEY.
   */
  public static void show(@Nullable Fragment fragment, Bundle bundle) {
    if (fragment != null) {
      SimpleActivity.show(fragment, WebViewFragment.class.getName(), bundle, 0);
    }
  }

  public static void show(@NonNull ZMActivity activity, Bundle bundle) {
    SimpleActivity.show(activity, WebViewFragment.class.getName(), bundle, 0);
  }
  
  public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View view = layoutInflater.inflate(R.layout.zm_webview, null);
    this.webView = view.findViewById(R.id.webviewPage);
    this.titleView = view.findViewById(R.id.txtTitle);
    this.backButton = view.findViewById(R.id.btnBack);
    this.progressBar = view.findViewById(R.id.webLoadingProgress);
    // Reads the arguments set by show. If URL_KEY is missing or empty, onResume loads nothing.
    Bundle arguments = getArguments();
    this.url = arguments.getString(URL_KEY);
    this.title = arguments.getString(TITLE_KEY);
    this.titleView.setText(this.title);
    this.backButton.setOnClickListener(this);
    this.progressBar.setVisibility(View.GONE);
    // These settings are skipped in the layout editor preview. At runtime, JavaScript and
    // content-provider access are off, while zoom and automatic image loading are on.
    if (!view.isInEditMode()) {
      this.webView.getSettings().setAllowContentAccess(false);
      this.webView.getSettings().setSupportZoom(true);
      this.webView.getSettings().setJavaScriptEnabled(false);
      this.webView.getSettings().setLoadsImagesAutomatically(true);
    }

    // Each page start shows the bar reset to 0, and each page finish hides it.
    this.webView.setWebViewClient(new WebViewClient() {

      public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        WebViewFragment.this.showProgress();
      }

      public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        WebViewFragment.this.hideProgress();
      }
    });
    this.webView.setWebChromeClient(new WebChromeClient() {
      public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        WebViewFragment.this.updateProgress(newProgress);
      }
    });
    return view;
  }

  /**
   * Runs on every resume, so returning to the fragment loads the url from the arguments again
   * rather than keeping the current navigation.
   */
  public void onResume() {
    super.onResume();
    if (this.webView != null && !TextUtils.isEmpty(this.url)) {
      this.webView.loadUrl(this.url);
    }
  }

  private void showProgress() {
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressBar.setProgress(0);
  }

  private void hideProgress() {
    this.progressBar.setVisibility(View.GONE);
  }

  /**
   * Only values from 1 to 99 are shown as they are. For example, 42 shows 42, while 0 or 100 leave
   * the bar empty.
   */
  private void updateProgress(int i) {
    if (i >= 100 || i <= 0) {
      this.progressBar.setProgress(0);
    } else {
      this.progressBar.setProgress(i);
    }
  }

  public void onClick(@NonNull View view) {
    if (view.getId() == R.id.btnBack) {
      dismissSelf();
    }
  }

  private void dismissSelf() {
    dismiss();
  }

  /**
   * Closes through finishFragment(true). The back button reaches here through dismissSelf.
   */
  @Override
  public void dismiss() {
    finishFragment(true);
  }
}
