/*
 * Hosts one WebView that loads Constant.url with JavaScript on, shows a progress bar while pages
 * load, and swaps the page for a retry panel when loading fails. onCreateView inflates the layout
 * only once and afterwards detaches the cached view from its old parent, so the same WebView and
 * its loaded page outlive the fragment's view being recreated. init finds the views, then wires
 * the chrome client (progress), the web client (errors and tel: links) and the retry tap before it
 * starts the first load.
 */
package org.oblator.com.transaction.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.oblator.com.R;
import org.oblator.com.util.Constant;

/**
 * 司机首页(网页)
 */
public class WebViewFragment extends BaseFragment {
    private WebView mWebView;
    private LinearLayout linearNot;//加载失败
    private ProgressBar myProgressBar;
    View webLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated on the first call only, and later calls reuse it, so the page
        // already loaded is kept.
        if (webLayout == null) {
            webLayout = inflater.inflate(R.layout.web_view_fragment, container, false);
        } else {
            // A view can have only one parent. Returning the cached layout while it is still
            // attached to the previous container would make the framework throw when the fragment
            // adds it again.
            ViewGroup parent = (ViewGroup) webLayout.getParent();
            if (parent != null) {
                parent.removeView(webLayout);
            }
        }
        return webLayout;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void init(View view, Bundle savedInstanceState) {
        mWebView = (WebView) view.findViewById(R.id.web_view);
        linearNot = (LinearLayout) view.findViewById(R.id.linear_not);
        myProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides but keeps its last value. Any other value shows it again,
                // so a reload after a finished page makes it reappear.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    myProgressBar.setVisibility(View.VISIBLE);
                    myProgressBar.setProgress(newProgress);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // On a load error the page is hidden and linearNot is shown in its place. Tapping
                // that panel reverses the swap and reloads.
                myProgressBar.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.GONE);
                linearNot.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matches "tel:" anywhere in the URL, not only as its scheme. Such links open the
                // dialer with the number filled in, and returning true keeps the WebView from
                // loading them. Other URLs get the default handling.
                if (url.indexOf("tel:") != -1) {
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse(url));
                    startActivity(call);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //点击重新加载
        linearNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearNot.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
        mWebView.loadUrl(Constant.url);
    }

    @Override
    public void onDestroy() {
        // mWebView is set only in init, so destroy is skipped when the fragment goes away before
        // init ran.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
