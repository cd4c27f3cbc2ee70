/*
 * No request or parsing happens here: the WebView fetches the page itself, and the up arrow closes
 * the screen.
 */
package com.renriren.masyarakat.activity.News;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renriren.masyarakat.R;

/**
 * Shows a news feed article: the page at the "url_berita" extra, in a WebView.
 */
public class NewsDetailWebviewActivity extends AppCompatActivity {
    WebView webViewBerita;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A zero inset puts the title right next to the navigation arrow instead of leaving the
        // default gap.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText("Berita");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webViewBerita = (WebView) findViewById(R.id.webViewBerita);
        // Links inside the article open in this WebView rather than in a browser.
        webViewBerita.setWebViewClient(new WebViewClient());
        // The extra goes straight to loadUrl, so the caller must supply a complete address.
        webViewBerita.loadUrl(getIntent().getStringExtra("url_berita"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
