/*
 * Base activity that shows HTML in a WebView with two buttons. onCreate inflates the layout, makes
 * this activity the buttons' click listener, reads the htmlTemplate.html asset into htmlTemplate
 * as UTF-8 and sets up the WebView. onResume relies on onCreate having set webSettings and
 * webView. It disables JavaScript, file access and the app cache, consumes long clicks, then calls
 * the subclass's loadUrl.
 */
package org.norvivel.rapidcamera.util.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.norvivel.rapidcamera.BaseActivity;
import org.norvivel.rapidcamera.R;

public abstract class WebViewActivity extends BaseActivity implements View.OnClickListener {

    protected WebView webView = null;
	protected WebSettings webSettings = null;
	protected Button button1 = null, button2 = null;
    protected String htmlTemplate = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An IOException from the asset ends setup early, so webView and webSettings stay null.
		try {
			actionBar.setDisplayShowTitleEnabled(true);

			setContentView(R.layout.activity_webview);
			
			button1 = (Button)findViewById(R.id.button1);
			button2 = (Button)findViewById(R.id.button2);
			// onClick is not defined here, so concrete subclasses supply it.
			button1.setOnClickListener(this);
			button2.setOnClickListener(this);
			
			InputStream is = getAssets().open("htmlTemplate.html");
			Reader reader = new InputStreamReader(is, Charsets.UTF_8);
			try {
				htmlTemplate = CharStreams.toString(reader);
			} finally {
				reader.close();
			}
			
			webView = (WebView) findViewById(R.id.newsWebView);
			webSettings = webView.getSettings();

            // setLayerType is available from API level 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

			// Alpha 1 of 255 makes the background almost fully transparent black.
			webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
		catch (IOException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are reapplied on every resume before loadUrl, so each load uses them.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(false);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});
        loadUrl();
		// The background is set again after loading the content.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
	}

    // Subclasses load their content into webView.
    abstract protected void loadUrl();
}
