/*
 * Checks, on the CustomApp built from the manifest, when rate-it is due, which news version counts
 * as shown, the picture counter and the toast text.
 */
package org.norvivel.rapidcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvivel.rapidcamera.util.EssentialHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class CustomAppTest
{
    @Test
    public void bookkeepingIsKeptInThePreferences()
    {
        CustomApp app = ( CustomApp ) RuntimeEnvironment.getApplication();

        app.setLastRateItAttempt( 10 );
        // With the last attempt stored as 10, 82 is not yet due and 83 is, so for that attempt the
        // boundary lies between the two.
        assertFalse( app.showRateItActivity( 82 ) );
        assertTrue( app.showRateItActivity( 83 ) );

        assertFalse( app.newsShown() );
        // Storing 5 makes newsShown true and storing 6 makes it false again, so it matches one
        // particular version and not just any stored value.
        app.setNewsShownVersion( 5 );
        assertTrue( app.newsShown() );
        app.setNewsShownVersion( 6 );
        assertFalse( app.newsShown() );

        assertEquals( 0, app.picIndex() );
        assertEquals( 1, app.advancePicIndex() );
        assertEquals( 1, app.picIndex() );

        EssentialHelpers.toast( app, "Saved" );
        assertEquals( "Saved", ShadowToast.getTextOfLatestToast() );
    }
}
