/*
 * Shows the bundled help page in the web view that WebViewActivity provides. onCreate reads
 * help.html from assets into help, hides the second button and relabels the first "Continue".
 * Clicking it finishes the activity. loadUrl puts the help text in place of the template's #body#
 * marker.
 */
package org.norvivel.rapidcamera;

import android.os.Bundle;
import android.view.View;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;

import org.norvivel.rapidcamera.util.activity.WebViewActivity;

public class HelpActivity
    extends WebViewActivity
{
    private String TAG = "KBYHelpActivity";

    private String help = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        try {
            actionBar.setTitle( "Rapid camera - Help" );
            button2.setVisibility( View.GONE );
            button1.setText( "Continue" );
            InputStreamReader reader =
                new InputStreamReader( getAssets().open( "help.html" ), Charsets.UTF_8 );
            try {
                // Reads the whole asset into one string. The finally block closes the reader even
                // if reading fails.
                help = CharStreams.toString( reader );
            } finally {
                reader.close();
            }
        } catch ( IOException ioe ) {
        }
    }

    @Override
    public void onClick( View v )
    {
        // Only button1 needs handling, since button2 is hidden.
        if ( v == button1 ) {
            finish();
        }
    }

    @Override
    protected void loadUrl()
    {
        webView.loadDataWithBaseURL( "", htmlTemplate.replace( "#body#", help ), "text/html", "UTF-8", "" );
    }
}
