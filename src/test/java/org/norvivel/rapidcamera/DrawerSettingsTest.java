/*
 * Checks the left drawer's setting rows against the open camera. A tap on row 0, 1 or 2 must
 * change both the text the row shows and the camera's parameters, and the chosen picture size and
 * flash mode must come back after a restart. tap reads both without settling either looper, so
 * each change is expected to be complete when the click returns.
 */
package org.norvivel.rapidcamera;

import static org.junit.Assert.assertEquals;
import static org.norvivel.rapidcamera.StartApp.launch;
import static org.norvivel.rapidcamera.StartApp.showSurface;

import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith( RobolectricTestRunner.class )
public class DrawerSettingsTest
{
    /**
     * A field so the restart test can destroy this activity and replace the controller with a new
     * launch.
     */
    private ActivityController<SnapActivity> controller;
    private CustomApp app;

    @Before
    public void startWithPreview() throws Exception
    {
        controller = launch();
        showSurface( controller.get() );
        app = ( CustomApp ) controller.get().getApplication();
    }

    /** Taps a drawer row and returns the camera's parameters with what the row then shows. */
    private Camera.Parameters tap( int row, TextView value, String shown )
    {
        ListView drawer = ( ListView ) controller.get().findViewById( R.id.leftDrawer );
        drawer.performItemClick( drawer.getChildAt( row ), row, row );
        assertEquals( shown, value.getText().toString() );
        return app.camera.getParameters();
    }

    @Test
    public void focusRowTogglesContinuousAndInfinity()
    {
        // Focus starts at infinity, so taps alternate continuous and infinity, and app.focusMode
        // must follow the camera each time.
        assertEquals( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                      tap( 0, app.focusModeView, "Continuous" ).getFocusMode() );
        assertEquals( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, app.focusMode );
        assertEquals( Camera.Parameters.FOCUS_MODE_INFINITY,
                      tap( 0, app.focusModeView, "Infinity (default)" ).getFocusMode() );
        assertEquals( Camera.Parameters.FOCUS_MODE_INFINITY, app.focusMode );
    }

    @Test
    public void flashRowCyclesAutoOnOff()
    {
        // Flash starts off, so taps step through Auto, On, then Off again.
        assertEquals( Camera.Parameters.FLASH_MODE_AUTO, tap( 1, app.flashModeView, "Auto" ).getFlashMode() );
        assertEquals( Camera.Parameters.FLASH_MODE_ON, tap( 1, app.flashModeView, "On" ).getFlashMode() );
        assertEquals( Camera.Parameters.FLASH_MODE_OFF, tap( 1, app.flashModeView, "Off (default)" ).getFlashMode() );
    }

    @Test
    public void pictureSizeRowCyclesBigMediumSmallAndIsKeptAcrossARestart() throws Exception
    {
        // Size starts at Big, 800 wide; taps cycle through Medium 640, Small 320 and Big 800.
        assertEquals( 640, tap( 2, app.pictureSizeView, "Medium" ).getPictureSize().width );
        assertEquals( 320, tap( 2, app.pictureSizeView, "Small" ).getPictureSize().width );
        assertEquals( 800, tap( 2, app.pictureSizeView, "Big" ).getPictureSize().width );
        // Medium and Auto differ from the defaults Big and Off, so the values found after the
        // restart can only come from saved preferences.
        tap( 2, app.pictureSizeView, "Medium" );
        tap( 1, app.flashModeView, "Auto" );

        // The process starts again: the application reads its preferences anew.
        controller.pause().stop().destroy();
        app.onCreate();
        controller = launch();
        showSurface( controller.get() );
        Camera.Parameters params = app.camera.getParameters();
        assertEquals( 640, params.getPictureSize().width );
        assertEquals( Camera.Parameters.FLASH_MODE_AUTO, params.getFlashMode() );
        assertEquals( "Medium", app.pictureSizeView.getText().toString() );
    }
}
