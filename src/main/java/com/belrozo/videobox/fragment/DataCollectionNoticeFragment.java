/*
 * Shows a fixed notice web page with a back button and a sign-up action, carrying a birth value
 * from the launcher through to sign-up. startWithBirth puts the value into the arguments and opens
 * this fragment via SimpleActivity. onCreateView wires the views and web clients and reads the
 * value back, and onResume loads the page. The web callbacks drive the progress bar, and the
 * sign-up tap passes the stored value to SignupActivity.
 */
package com.belrozo.videobox.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SignupActivity;
import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class DataCollectionNoticeFragment extends ZMDialogFragment implements View.OnClickListener {

    private static final String DATA_COLLECTION_URL = "https://vendor.example/docs/ko-ko/data-collection-notice.html?onlycontent=1";

    /**
     * Argument key written by startWithBirth and read in onCreateView; both must use the same key
     * for the value to arrive.
     */
    private static final String BIRTH_KEY = "birth";

    private WebView webView;

    private Button backButton;

    private TextView signupView;

    private ProgressBar progressBar;

    /**
     * Stays null when the fragment has no arguments, and is then passed to sign-up as null.
     */
    @Nullable
    private String birth;

    public DataCollectionNoticeFragment() {
    }

    public static void startWithBirth(@Nullable Fragment target, @Nullable String birth) {
        Bundle bundle = new Bundle();
        bundle.putString(BIRTH_KEY, birth);
        SimpleActivity.show(
                target,
                DataCollectionNoticeFragment.class.getName(),
                bundle,
                0,
                3,
                false,
                0);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sign_up_webpage_fragment, null);
        this.webView = (WebView) view.findViewById(R.id.webviewPage);
        this.backButton = (Button) view.findViewById(R.id.btnBack);
        this.signupView = (TextView) view.findViewById(R.id.viewRight);
        this.progressBar = (ProgressBar) view.findViewById(R.id.webLoadingProgress);
        this.backButton.setOnClickListener(this);
        this.signupView.setOnClickListener(this);
        this.progressBar.setVisibility(View.GONE);
        // Web settings are applied only at run time, not when the layout is drawn in an editor
        // preview.
        if (!view.isInEditMode()) {
            this.webView.getSettings().setAllowContentAccess(false);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        }
        // Page start shows the bar from zero and page finish hides it, so the bar is visible only
        // while a page loads.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            this.birth = ZmStringUtils.safeString(args.getString(BIRTH_KEY));
        }
        return view;
    }

    /**
     * Loads the page on every resume, not only the first, whenever the view has been created.
     */
    @Override
    public void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            this.webView.loadUrl(DATA_COLLECTION_URL);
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
     * Values strictly between 0 and 100 are shown as they are; 0 or below and 100 or above reset
     * the bar to 0. For example, 45 shows 45 and 100 shows 0, and the bar is hidden once
     * onPageFinished runs.
     */
    private void updateProgress(int newProgress) {
        if (newProgress >= 100 || newProgress <= 0) {
            this.progressBar.setProgress(0);
        } else {
            this.progressBar.setProgress(newProgress);
        }
    }

    /**
     * Back closes this fragment. The sign-up view opens sign-up with the stored birth only when
     * the host is a ZMActivity, and does nothing otherwise.
     */
    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finishFragment(true);
        } else if (id == R.id.viewRight) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ZMActivity) {
                SignupActivity.a((ZMActivity) activity, birth);
            }
        }
    }

}
