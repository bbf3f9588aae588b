/*
 * Stand-in for the app's Google Play in-app billing client, which is not rebuilt here. It answers
 * unpaid: setup succeeds, the inventory holds no purchase, every purchase flow fails, and no
 * activity result is its own.
 */
package org.norvivel.rapidcamera.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper
{
    private static final String TAG = "IabHelper";

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private boolean debugLog = false;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished( IabResult result );
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished( IabResult result, Inventory inventory );
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished( IabResult result, Purchase info );
    }

    public IabHelper( Context context, String base64PublicKey )
    {
    }

    public void enableDebugLogging( boolean enable )
    {
        debugLog = enable;
    }

    public void startSetup( OnIabSetupFinishedListener listener )
    {
        // Answers before returning, on the caller's thread, whereas the billing helper binds its
        // service first and answers later.
        listener.onIabSetupFinished( new IabResult( BILLING_RESPONSE_RESULT_OK, "Setup successful." ) );
    }

    public void queryInventoryAsync( QueryInventoryFinishedListener listener )
    {
        // Also answers at once, not from a background thread.
        listener.onQueryInventoryFinished( new IabResult( BILLING_RESPONSE_RESULT_OK, "Inventory refreshed." ),
                                           new Inventory() );
    }

    public void launchPurchaseFlow( Activity activity, String sku, int requestCode,
                                    OnIabPurchaseFinishedListener listener )
    {
        if ( debugLog ) {
            Log.d( TAG, "Purchase of " + sku + " refused: no billing service here." );
        }
        listener.onIabPurchaseFinished(
            new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable." ), null );
    }

    public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
    {
        return false;
    }
}
