/*
 * Drives SnapActivity with the StartApp helpers through launch with the default camera settings,
 * preview sizing once the surface exists, and numbered pictures. It also covers continuous focus,
 * which waits for autofocus with a five-second fallback, and pause and resume, including an open
 * still queued on the camera worker. The drawer's first-start state and home toggle, the help page
 * and HelpActivity's orientation are checked as well. Pictures are checked as files in public
 * DCIM, and each test expects to begin at picture 1.
 */
package org.norvivel.rapidcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.norvivel.rapidcamera.StartApp.launch;
import static org.norvivel.rapidcamera.StartApp.settle;
import static org.norvivel.rapidcamera.StartApp.showSurface;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith( RobolectricTestRunner.class )
public class SnapActivityTest
{
    /**
     * A shot's file carries the counter's value after it advances: the first snap writes 1 and
     * leaves picIndex at 1, the second writes 2.
     */
    private static File picture( int index )
    {
        return new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ),
                         "rapid_cam_" + index + ".jpg" );
    }

    private static void snap( SnapActivity activity )
    {
        activity.findViewById( R.id.snapIt ).performClick();
        settle( activity );
    }

    /** Lets the drawer's slide run to its end, as frames would. */
    private static void slide( DrawerLayout drawerLayout )
    {
        // A second of clock runs the drawer's posted steps. computeScroll is what a drawn frame
        // would call to move the drag helper, which has reached its end by then, and the last idle
        // runs what that posts.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        drawerLayout.computeScroll();
        shadowOf( Looper.getMainLooper() ).idle();
    }

    @Test
    public void startOpensTheCameraWithTheDefaultSettings() throws Exception
    {
        // There is no showSurface here: the camera must already hold its defaults once launch has
        // settled.
        SnapActivity activity = launch().get();
        Camera.Parameters params = ( ( CustomApp ) activity.getApplication() ).camera.getParameters();

        assertEquals( Camera.Parameters.FOCUS_MODE_INFINITY, params.getFocusMode() );
        assertEquals( Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode() );
        assertEquals( Camera.Parameters.SCENE_MODE_AUTO, params.getSceneMode() );
        assertEquals( 800, params.getPictureSize().width );
        assertNotNull( activity.findViewById( R.id.drawer_layout ) );
        assertEquals( "Rapid camera", activity.getSupportActionBar().getTitle() );
    }

    @Test
    public void previewStartsAtThePicturesRatioAndTheDrawerShowsTheCamera() throws Exception
    {
        SnapActivity activity = launch().get();
        showSurface( activity );
        CustomApp app = ( CustomApp ) activity.getApplication();
        View cameraView = activity.findViewById( R.id.cameraView );

        Camera.Size preview = app.camera.getParameters().getPreviewSize();
        assertEquals( 640, preview.width );
        assertEquals( 480, preview.height );
        // The height is the width times 640/480 in integer arithmetic, the preview's long side
        // over its short side, so a 480-wide view must be 640 high.
        assertEquals( 640 * cameraView.getLayoutParams().width / 480, cameraView.getLayoutParams().height );
        assertTrue( shadowOf( app.camera.getRawCamera() ).isPreviewing() );
        assertEquals( "Infinity (default)", app.focusModeView.getText().toString() );
        assertEquals( "Off (default)", app.flashModeView.getText().toString() );
        assertEquals( "Big", app.pictureSizeView.getText().toString() );
    }

    @Test
    public void snapWritesTheNextNumberedPictureAndEnablesTheButtonAgain() throws Exception
    {
        SnapActivity activity = launch().get();
        showSurface( activity );
        View button = activity.findViewById( R.id.snapIt );

        button.performClick();
        // The button stays disabled from the click until the settled shot has been saved.
        assertFalse( button.isEnabled() );
        settle( activity );
        assertTrue( picture( 1 ).exists() );
        assertTrue( button.isEnabled() );

        snap( activity );
        assertTrue( picture( 2 ).exists() );
        assertEquals( 2, ( ( CustomApp ) activity.getApplication() ).picIndex() );
    }

    /** Starts with the preview, sets Continuous focus in the drawer and presses the snap button. */
    private static ActivityController<SnapActivity> snapInContinuousFocus() throws Exception
    {
        // Row 0 turns on continuous focus. In that mode the press waits for an autofocus answer,
        // which the shadow camera never gives on its own, so nothing is written yet.
        ActivityController<SnapActivity> controller = launch();
        showSurface( controller.get() );
        ListView drawer = ( ListView ) controller.get().findViewById( R.id.leftDrawer );
        drawer.performItemClick( drawer.getChildAt( 0 ), 0, 0 );
        snap( controller.get() );
        assertFalse( picture( 1 ).exists() );
        return controller;
    }

    @Test
    public void continuousFocusShootsAfterAutofocus() throws Exception
    {
        SnapActivity activity = snapInContinuousFocus().get();
        Camera camera = ( ( CustomApp ) activity.getApplication() ).camera.getRawCamera();

        // Answers the autofocus the app started with success; the shot then runs on settling.
        shadowOf( camera ).invokeAutoFocusCallback( true, camera );
        settle( activity );
        assertTrue( picture( 1 ).exists() );

        // The answered autofocus removed the timeout: no second shot.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 6 ) );
        // Six seconds passes the fallback's five, and settling runs anything the fallback might
        // post.
        settle( activity );
        assertFalse( picture( 2 ).exists() );
    }

    @Test
    public void unansweredAutofocusShootsInInfinityFocusAfterFiveSeconds() throws Exception
    {
        SnapActivity activity = snapInContinuousFocus().get();
        CustomApp app = ( CustomApp ) activity.getApplication();

        // After four unanswered seconds the fallback has not fired yet.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 4 ) );
        settle( activity );
        assertFalse( picture( 1 ).exists() );
        // The fifth second fires it: the picture is taken, snap is enabled again, and focus goes
        // back to infinity in both the camera and the drawer text.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        settle( activity );

        assertTrue( picture( 1 ).exists() );
        assertTrue( activity.findViewById( R.id.snapIt ).isEnabled() );
        assertEquals( Camera.Parameters.FOCUS_MODE_INFINITY, app.camera.getParameters().getFocusMode() );
        assertEquals( "Infinity (default)", app.focusModeView.getText().toString() );
    }

    @Test
    public void pauseReleasesTheCameraAndResumeRestartsThePreview() throws Exception
    {
        ActivityController<SnapActivity> controller = launch();
        SnapActivity activity = controller.get();
        showSurface( activity );
        CustomApp app = ( CustomApp ) activity.getApplication();
        // Kept because pause sets app.camera to null; the release is then checked on this device.
        Camera before = app.camera.getRawCamera();

        controller.pause();
        assertNull( app.camera );
        assertTrue( shadowOf( before ).isReleased() );

        // Resume sends the open to the worker, hence the settle before checking the preview.
        controller.resume();
        settle( activity );
        assertTrue( shadowOf( app.camera.getRawCamera() ).isPreviewing() );
        snap( activity );
        assertTrue( picture( 1 ).exists() );
        SurfaceView cameraView = ( SurfaceView ) activity.findViewById( R.id.cameraView );
        // Only one callback remains after pause and resume, so resuming does not register the
        // surface callback again.
        assertEquals( 1, shadowOf( cameraView ).getFakeSurfaceHolder().getCallbacks().size() );

        // The worker is busy, so the open that onResume asks for is still waiting at the pause.
        controller.pause();
        // Pausing the worker's looper holds back the open that resume posts, and the activity
        // pauses again before that open runs.
        shadowOf( app.cameraHandler.getLooper() ).pause();
        controller.resume().pause();
        shadowOf( app.cameraHandler.getLooper() ).unPause();
        settle( activity );
        // When that late open finally runs after the pause, no camera may be left open.
        assertNull( app.camera );

        controller.resume();
        settle( activity );
        assertTrue( shadowOf( app.camera.getRawCamera() ).isPreviewing() );
    }

    @Test
    public void leavingBeforeAutofocusAnswersDropsTheShotAndResumeEnablesSnapAgain() throws Exception
    {
        ActivityController<SnapActivity> controller = snapInContinuousFocus();
        // The activity is left while the autofocus answer is pending; six seconds then pass the
        // fallback, and still no picture may appear.
        controller.pause();
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 6 ) );

        controller.resume();
        settle( controller.get() );
        // Resume must enable snap again even though the interrupted shot never finished.
        assertTrue( controller.get().findViewById( R.id.snapIt ).isEnabled() );
        assertFalse( picture( 1 ).exists() );
    }

    @Test
    public void drawerIsOpenOnTheFirstStartOnlyAndHomeTogglesIt() throws Exception
    {
        ActivityController<SnapActivity> first = launch();
        DrawerLayout drawerLayout = ( DrawerLayout ) first.get().findViewById( R.id.drawer_layout );
        assertTrue( drawerLayout.isDrawerOpen( GravityCompat.START ) );

        MenuItem home = new RoboMenuItem( android.R.id.home );
        first.get().onOptionsItemSelected( home );
        // slide lets each home toggle finish before the drawer's state is read.
        slide( drawerLayout );
        assertFalse( drawerLayout.isDrawerOpen( GravityCompat.START ) );
        first.get().onOptionsItemSelected( home );
        slide( drawerLayout );
        assertTrue( drawerLayout.isDrawerOpen( GravityCompat.START ) );

        first.pause().stop().destroy();
        // A second launch on the same application starts with the drawer closed, so the first
        // start's open drawer is remembered. The drawer lists four rows: the three settings and
        // one more.
        SnapActivity second = launch().get();
        assertFalse( ( ( DrawerLayout ) second.findViewById( R.id.drawer_layout ) ).isDrawerOpen( GravityCompat.START ) );
        ListView rows = ( ListView ) second.findViewById( R.id.leftDrawer );
        assertEquals( 4, rows.getAdapter().getCount() );
    }

    @Test
    public void helpShowsTheHelpPageInTheTemplateAndContinueClosesIt() throws Exception
    {
        SnapActivity activity = launch().get();
        MenuBuilder menu = new MenuBuilder( activity );
        activity.onCreateOptionsMenu( menu );
        MenuItem help = menu.getItem( 0 );
        assertEquals( "Help", help.getTitle() );

        activity.onOptionsItemSelected( help );
        // Robolectric records the intent instead of starting HelpActivity, so the test builds that
        // activity from the intent itself.
        Intent intent = shadowOf( activity ).getNextStartedActivity();
        HelpActivity helpActivity = Robolectric.buildActivity( HelpActivity.class, intent ).setup().get();
        String page = shadowOf( ( WebView ) helpActivity.findViewById( R.id.newsWebView ) ).getLastLoadDataWithBaseURL().data;
        // The template's #body# marker must be replaced by help text that mentions Picture size.
        assertTrue( page.contains( "<body" ) );
        assertTrue( page.contains( "Picture size" ) );
        assertFalse( page.contains( "#body#" ) );

        helpActivity.findViewById( R.id.button1 ).performClick();
        assertTrue( helpActivity.isFinishing() );
    }

    @Test
    public void activitiesKeepTheOrientationTheyStartedIn()
    {
        assertEquals( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                      Robolectric.setupActivity( HelpActivity.class ).getRequestedOrientation() );
        // After the switch to landscape HelpActivity asks for landscape, so its lock follows the
        // orientation it starts in and is not fixed to portrait.
        RuntimeEnvironment.setQualifiers( "+land" );
        assertEquals( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                      Robolectric.setupActivity( HelpActivity.class ).getRequestedOrientation() );
    }
}
