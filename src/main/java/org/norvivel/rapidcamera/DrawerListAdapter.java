/*
 * Supplies the four navigation drawer rows. Rows 0 to 2 show a feature label (focus, flash,
 * picture size) with the placeholder value "Waiting for camera". Each of these rows hands its
 * value TextView to the shared CustomApp, so other code can later write the current setting into
 * it. Row 3 inflates a separate, clickable help layout.
 */
package org.norvivel.rapidcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DrawerListAdapter
    extends ArrayAdapter<String>
{
    private Context context = null;
    private CustomApp app = null;

    DrawerListAdapter( Context context, CustomApp app )
    {
        // The four empty strings only make getCount return 4. Their text is never shown, because
        // getView fills each row itself.
        super( context, R.layout.drawer_layout, new String[] { "", "", "", "" } );

        this.context = context;
        this.app = app;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        LayoutInflater inflater = ( LayoutInflater ) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE );

        View drawerLayout;

        // convertView is ignored, so every call inflates a fresh row.
        if ( position == 3 ) {
            drawerLayout = inflater.inflate( R.layout.drawer_layout_help, parent, false );
            drawerLayout.setClickable( true );
        }
        else {
            drawerLayout = inflater.inflate( R.layout.drawer_layout, parent, false );

            TextView feature = ( TextView ) drawerLayout.findViewById( R.id.feature );
            TextView featureValue = ( TextView ) drawerLayout.findViewById( R.id.featureValue );

            switch ( position ) {
                case 0:
                    feature.setText( "Focus" );
                    featureValue.setText( "Waiting for camera" );
                    // This overwrites the app field each time row 0 is rebuilt. Only the most
                    // recently built view receives later updates.
                    app.focusModeView = featureValue;
                    break;
                case 1:
                    feature.setText( "Flash" );
                    featureValue.setText( "Waiting for camera" );
                    app.flashModeView = featureValue;
                    break;
                case 2:
                    feature.setText( "Picture size" );
                    featureValue.setText( "Waiting for camera" );
                    app.pictureSizeView = featureValue;
                    break;
            }
        }

        return drawerLayout;
    }
}
