/*
 * Helpers that every activity test uses to play the host's part, plus one test that prints the
 * screen. launch registers a back camera, starts the manifest's launcher activity through its
 * start-up steps and settles. showSurface then runs the preview surface's callbacks. settle drains
 * the camera worker and then the main thread; tests call it after each action, because posted work
 * runs only when a looper is idled.
 */
package org.norvivel.rapidcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints what the screen shows.
 * It does only the host's part: the device's back camera, the launcher's intent, the display's
 * surface callbacks, and the passing of time. Not a test; run it with
 * {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith( RobolectricTestRunner.class )
public class StartApp
{
    /** The device: one back-facing camera. */
    static void addBackCamera()
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered as id 0 with a 90-degree mounting. DefaultEasyCamera.open therefore finds it
        // first, and alignCameraAndDisplayOrientation turns the preview by (90 - 0 + 360) % 360 =
        // 90 on a display at rotation 0.
        info.orientation = 90;
        ShadowCamera.addCameraInfo( 0, info );
    }

    /**
     * The launcher, on a device with a back camera: starts the package's launch intent. CustomApp
     * is already made from the manifest.
     */
    @SuppressWarnings( "unchecked" )
    static ActivityController<SnapActivity> launch() throws ClassNotFoundException
    {
        addBackCamera();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        // The launcher class is loaded by name from the intent, so the test follows whatever the
        // manifest declares. The unchecked cast assumes it is SnapActivity; if it is not, the
        // caller's get() fails with a ClassCastException.
        Class<? extends Activity> launcher =
            ( Class<? extends Activity> ) Class.forName( intent.getComponent().getClassName() );
        ActivityController<SnapActivity> controller =
            ( ActivityController<SnapActivity> ) Robolectric.buildActivity( launcher, intent ).setup();
        // The camera open that start-up posts to the worker is finished here, so callers can read
        // app.camera at once.
        settle( controller.get() );
        return controller;
    }

    /** Lets the camera worker, then the main thread, finish what they were sent. */
    static void settle( SnapActivity activity )
    {
        Looper worker = ( ( CustomApp ) activity.getApplication() ).cameraHandler.getLooper();
        // A worker thread that has died is reported plainly, instead of idling a looper that no
        // thread serves.
        if ( !worker.getThread().isAlive() ) {
            throw new IllegalStateException( "The camera worker has died." );
        }
        // The worker goes first, so what it posts back is queued before the main looper idles.
        // Each looper is idled once, so work the main thread then sends to the worker waits for
        // the next settle.
        shadowOf( worker ).idle();
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** The display: creates the camera view's surface, then sizes it, and again after the view's resize. */
    static void showSurface( SnapActivity activity )
    {
        SurfaceView view = ( SurfaceView ) activity.findViewById( R.id.cameraView );
        SurfaceHolder holder = view.getHolder();
        // Every registered callback, the activity's included, hears surfaceCreated before any size
        // change, as on a device.
        for ( SurfaceHolder.Callback callback : shadowOf( view ).getFakeSurfaceHolder().getCallbacks() ) {
            callback.surfaceCreated( holder );
        }
        shadowOf( view ).getFakeSurfaceHolder().emitSurfaceChanged( PixelFormat.OPAQUE, view.getWidth(), view.getHeight() );
        ViewGroup.LayoutParams resized = view.getLayoutParams();
        // The first change carried the view's current size; this second one uses the layout size
        // the app set in response, as a device would report after relayout.
        shadowOf( view ).getFakeSurfaceHolder().emitSurfaceChanged( PixelFormat.OPAQUE, resized.width, resized.height );
        settle( activity );
    }

    @Test
    public void start() throws Exception
    {
        SnapActivity activity = launch().get();
        showSurface( activity );

        CustomApp app = ( CustomApp ) activity.getApplication();
        System.out.println( "Title: " + activity.getSupportActionBar().getTitle() );
        ListView drawer = ( ListView ) activity.findViewById( R.id.leftDrawer );
        for ( int row = 0; row < drawer.getChildCount(); row++ ) {
            View item = drawer.getChildAt( row );
            TextView feature = item.findViewById( R.id.feature );
            // Rows without a feature child are plain TextViews and print their own text.
            System.out.println( "Drawer row " + row + ": " + ( feature == null
                ? ( ( TextView ) item ).getText()
                : feature.getText() + " = " + ( ( TextView ) item.findViewById( R.id.featureValue ) ).getText() ) );
        }
        System.out.println( "Snap button enabled: " + activity.findViewById( R.id.snapIt ).isEnabled() );
        Camera.Size preview = app.camera.getParameters().getPreviewSize();
        System.out.println( "Preview: " + preview.width + " x " + preview.height + ", running: "
                            + shadowOf( app.camera.getRawCamera() ).isPreviewing() );
    }
}
