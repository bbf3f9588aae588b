/*
 * Exercises the path an unpaid install takes. The activity is launched and its preview surface
 * shown through StartApp, then snap is pressed until the buy dialog appears. The main looper's
 * clock is then stepped one second at a time to check the countdown text, with continue disabled
 * until the countdown ends. Buy, whose purchase fails, and then continue must close the dialog
 * without making the app paid, so further snaps bring up the same dialog object again.
 */
package org.norvivel.rapidcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.norvivel.rapidcamera.StartApp.launch;
import static org.norvivel.rapidcamera.StartApp.settle;
import static org.norvivel.rapidcamera.StartApp.showSurface;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class BuyAppTest
{
    /** Takes pictures until the buy dialog comes, as it does for an unpaid app, 1 in 10. */
    private static Dialog snapUntilTheBuyDialog( SnapActivity activity )
    {
        // The 300-picture bound turns a paid build, which never shows the dialog, into a test
        // failure instead of an endless loop.
        for ( int picture = 0; picture < 300; picture++ ) {
            activity.findViewById( R.id.snapIt ).performClick();
            settle( activity );
            // Robolectric keeps returning the latest dialog after it is dismissed, so only a
            // showing one counts; on the second call the closed dialog is passed over until it
            // shows again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if ( dialog != null && dialog.isShowing() ) {
                return dialog;
            }
        }
        throw new AssertionError( "No buy dialog after 300 pictures: the app is paid." );
    }

    @Test
    public void unpaidAppShowsTheBuyDialogWhichCountsDownAndBuyLeavesItUnpaid() throws Exception
    {
        SnapActivity activity = launch().get();
        showSurface( activity );
        Dialog dialog = snapUntilTheBuyDialog( activity );
        TextView wait = ( TextView ) dialog.findViewById( R.id.waitTextView );
        // Nothing has advanced the clock yet, so the count still reads its first value.
        assertEquals( "Wait ... 5", wait.getText().toString() );

        // Each one-second step lowers the count: after 1, 2, 3 and 4 seconds it reads 4, 3, 2 and
        // 1, and continue stays disabled.
        for ( int tick = 4; tick > 0; tick-- ) {
            shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
            assertEquals( "Wait ... " + tick, wait.getText().toString() );
            assertFalse( dialog.findViewById( R.id.continueButton ).isEnabled() );
        }
        // The fifth second ends the countdown: the text is emptied and only now is continue
        // enabled.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        assertEquals( "", wait.getText().toString() );
        assertTrue( dialog.findViewById( R.id.continueButton ).isEnabled() );

        // Buy is pressed first so that its failed purchase has run before continue closes the
        // dialog.
        dialog.findViewById( R.id.buyButton ).performClick();
        dialog.findViewById( R.id.continueButton ).performClick();
        assertFalse( dialog.isShowing() );

        // Still unpaid: the dialog comes again.
        assertEquals( dialog, snapUntilTheBuyDialog( activity ) );
    }
}
