/*
 * Base activity for the app's screens. In onCreate it asks for the indeterminate-progress window
 * feature and keeps the application, cast to CustomApp, in a field for subclasses. It also keeps
 * the support action bar for them. It then locks the screen to the orientation the device had at
 * creation.
 */
package org.norvivel.rapidcamera;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.Window;

public class BaseActivity
    extends ActionBarActivity
{
    private static final String TAG = "KBYBaseActivity";

    protected CustomApp app = null;

    protected ActionBar actionBar = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Window features must be requested before any content view is set, so subclasses should
        // call setContentView only after super.onCreate.
        supportRequestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );

        // Throws ClassCastException if the manifest's application class is not CustomApp.
        app = ( CustomApp ) getApplication();

        actionBar = getSupportActionBar();

        // Set portrait or landscape orientation, depending on the whatever the current is.
        int orientation = this.getResources().getConfiguration().orientation;
        Log.d( TAG, String.format( "Screen orientation: %d", orientation ) );
        // Requesting the current orientation pins it. For example, a device held sideways stays in
        // landscape for this activity's life.
        if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
            this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        else
        if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }
        else {
            // Any other value leaves the orientation unrequested, so the screen can still rotate.
            Log.w( TAG, String.format( "Unknown screen orientation: %d", orientation ) );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        return true;
    }

    public boolean debugBuild()
    {
        return false;
    }
}
