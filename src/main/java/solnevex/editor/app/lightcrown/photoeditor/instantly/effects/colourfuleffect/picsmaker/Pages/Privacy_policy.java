/*
 * Displays a hosted privacy policy in a WebView with JavaScript enabled and keeps a progress
 * dialog up until the page finishes loading. The header's back button leaves the screen. Its next
 * button opens the app's store listing, trying the market: scheme first.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class Privacy_policy extends LocalActivity {

    LinearLayout ll_back, ll_next;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Privacy Policy");

        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market link names the package id literally, while the web fallback uses
                // getPackageName(). The two point to the same listing only while the package keeps
                // that id.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker"));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app store on the device: the same listing opens on the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // The dialog shown here is closed only in onPageFinished below.
        Utils.progressDialog(getActivity());
        mWebView = findViewById(R.id.mWebView);
        mWebView.loadUrl("https://policy.example/privacy");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.progressDialogDismiss();
            }
        });
    }
}
