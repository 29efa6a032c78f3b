/*
 * Opens one social page in a WebView, chosen by the integer argument SOCIAL_NETWORK from 1 to 6;
 * any other value leaves the view blank. JavaScript and DOM storage are on. http and https links
 * load in place, and other schemes are handed to external apps.
 */
package com.bellavik.minutriologa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SocialNetworksFragment extends Fragment {


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The fragment must be created with arguments holding this key.
        final int social = getArguments().getInt("SOCIAL_NETWORK");
        final View view = inflater.inflate(R.layout.fragment_social_networks, container, false);

        final WebView socialNetworkWebView = (WebView)view.findViewById(R.id.socialNetworkWebView);
        // Replaced by the client set just below.
        socialNetworkWebView.setWebViewClient(new WebViewClient());
        socialNetworkWebView.getSettings().setJavaScriptEnabled(true);
        socialNetworkWebView.getSettings().setDomStorageEnabled(true);
        socialNetworkWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Keep http(s) URLs in the WebView.
                // Try to open all others in external apps.
                if (isAdded()) {
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {

                        String changeUrl = url;

                        if (url.contains("intent://instagram.com/_u/")) {
                            changeUrl = url.replace("intent", "https");
                        }

                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(changeUrl));
                        // With no app to open it, the link is dropped and the page stays.
                        try {
                            startActivity(webIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                        // True stops the WebView from loading the non-web URL.
                        return true;
                    }
                }

                // False lets the WebView load http and https pages itself.
                return false;
            }
        });

        switch (social) {
            case 1:
                socialNetworkWebView.loadUrl(APIURL.SHOPIFY);
                break;
            case 2:
                socialNetworkWebView.loadUrl(APIURL.FACEBOOK);
                break;
            case 3:
                socialNetworkWebView.loadUrl(APIURL.TWITTER);
                break;
            case 4:
                socialNetworkWebView.loadUrl(APIURL.INSTAGRAM);
                break;
            case 5:
                socialNetworkWebView.loadUrl(APIURL.PINTEREST);
                break;
            case 6:
                socialNetworkWebView.loadUrl(APIURL.YOUTUBE);
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        setHasOptionsMenu(true);
    }
}
