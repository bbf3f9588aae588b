package org.norvivel.rapidcamera;

import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.bozho.easycamera.DefaultEasyCamera;
import net.bozho.easycamera.EasyCamera;

import org.norvivel.rapidcamera.util.CameraHelpers;
import org.norvivel.rapidcamera.util.EssentialHelpers;

/**
 * The application object also runs the camera worker. run() owns a looper thread, and all camera
 * work is posted to cameraHandler so it runs there. Results go back through snapItHandler, which
 * must be assigned before the worker opens the camera.
 */
public class CustomApp
    extends Application
    implements SharedPreferences.OnSharedPreferenceChangeListener, Handler.Callback, Runnable
{
    private static String TAG = "KBYCustomApp";

    public static final String PREF_DRAWER_SHOWN = "drawerShown";
    public static final String PREF_NEWS_SHOWN = "newsShown";
    public static final String PREF_LAST_RATEIT = "lastRateIt";

    public static final String PICTURE_SIZE_BIG = "Big";
    public static final String PICTURE_SIZE_MEDIUM = "Medium";
    public static final String PICTURE_SIZE_SMALL = "Small";

    public EasyCamera camera = null;
    public EasyCamera.CameraActions cameraActions = null;

    private EasyCamera.PictureCallback pictureCallback = null;
    private Camera.AutoFocusCallback autoFocusCallback = null;

    public boolean cameraAutoFocusStatus = false;

    private File photosDir = null;

    public static final String PREF_PIC_IDX = "picIndex";
    public static final String PREF_FOCUS_MODE = "focusMode";
    public static final String PREF_FLASH_MODE = "flashMode";
    public static final String PREF_PICTURE_SIZE = "pictureSize";

    public String focusMode = null;
    public String flashMode = null;
    public String pictureSize = null;

    public Handler snapItHandler = null;
    public Handler cameraHandler = null;

    public TextView focusModeView = null;
    public TextView pictureSizeView = null;
    public TextView flashModeView = null;

    public static final int MSG_TAKE_PICTURE = 1;
    public static final int MSG_RELEASE_CAMERA = 2;
    public static final int MSG_OPEN_CAMERA = 3;
    public static final int MSG_AUTOFOCUS_TIMEOUT = 4;

    /**
     * Callback for event messages in the worker handler.
     *
     * @param msg
     *
     * @return
     */
    @Override
    public boolean handleMessage( Message msg )
    {
        // Codes not listed here return false, so the Handler's own handleMessage receives them.
        boolean consumed = true;

        if ( msg.what == MSG_TAKE_PICTURE ) {
            Log.d( TAG, "Received a request to take a picture." );
            // With infinity focus the shot is taken at once; any other mode goes through autofocus
            // first.
            if ( focusMode.equals( Camera.Parameters.FOCUS_MODE_INFINITY ) ) {
                Log.d( TAG, "Infinity focus, no auto focus called." );
                takePicture();
            }
            else {
                Log.d( TAG, "Going to use auto-focus." );
                // Delegate to camera auto-focus, after that use camera-actions to
                // take a picture.
                cameraHandler.sendMessageDelayed(
                    cameraHandler.obtainMessage( MSG_AUTOFOCUS_TIMEOUT ),
                    5000
                );
                // The 5000 ms timeout is queued before autofocus starts. If the callback never
                // arrives, the timeout still ends in a picture. The callback removes this message.
                camera.autoFocus( autoFocusCallback );
            }
        }
        else
        if ( msg.what == MSG_RELEASE_CAMERA ) {
            Log.d( TAG, "Going to release a camera." );
            // Clearing the field lets a later MSG_OPEN_CAMERA really reopen the device instead of
            // stopping at the "already open" check. A shot still waiting for autofocus is dropped
            // with the camera, so its timeout goes too.
            cameraHandler.removeMessages( MSG_AUTOFOCUS_TIMEOUT );
            camera.close();
            camera = null;
        }
        else
        if ( msg.what == MSG_OPEN_CAMERA ) {
            openCamera();
        }
        else
        if ( msg.what == MSG_AUTOFOCUS_TIMEOUT ) {
            Log.w( TAG, "Autofocus has timed out! Taking a picture in infinity mode." );
            // Switches only this open camera to infinity. The focusMode field and the preference
            // keep their value, so the next open uses autofocus again.
            camera.cancelAutoFocus();
            Camera.Parameters params = camera.getParameters();
            params.setFocusMode( Camera.Parameters.FOCUS_MODE_INFINITY );
            camera.setParameters( params );
            takePicture();
            // Let the main activity show the changed focus mode in its drawer.
            snapItHandler.sendMessage(
                snapItHandler.obtainMessage( SnapActivity.MSG_UPDATE_DRAWER_INFO )
            );
        }
        else {
            consumed = false;
        }

        return consumed;
    }

    private void takePicture()
    {
        cameraActions.takePicture(
                EasyCamera.Callbacks
                .create().withJpegCallback( pictureCallback )
        );
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Defaults on first run are infinity focus, flash off and the Big picture size.
        focusMode = pref().getString( PREF_FOCUS_MODE, Camera.Parameters.FOCUS_MODE_INFINITY );
        flashMode = pref().getString( PREF_FLASH_MODE, Camera.Parameters.FLASH_MODE_OFF );
        pictureSize = pref().getString( PREF_PICTURE_SIZE, PICTURE_SIZE_BIG );

        // The worker thread opens the camera when SnapActivity asks for it (MSG_OPEN_CAMERA).
        new Thread( this ).start();

        photosDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM );
        Log.d( TAG, String.format( "Photos dir: %s", photosDir ) );
        // If mkdirs fails this is only logged. Writing the picture later then fails with an
        // IOException.
        if ( !photosDir.exists() ) {
            Log.d( TAG, "Photos dir does not exist. Going to create it." );
            boolean mkdir = photosDir.mkdirs();
            if ( !mkdir ) {
                Log.e( TAG, "Count not create the photos dir!" );
            }
        }

        autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus( boolean success, Camera cameraDevice ) {
                // The timeout is removed before shooting, so a late timeout cannot trigger a
                // second picture.
                cameraDevice.cancelAutoFocus();
                // Auto-focus callback is called, so remove the timeout message.
                cameraHandler.removeMessages( MSG_AUTOFOCUS_TIMEOUT );
                cameraAutoFocusStatus = success;
                Log.d( TAG, String.format( "Camera in focus %b", success ) );
                // Proceed with actually taking a picture.
                takePicture();
            }
        };

        pictureCallback = new EasyCamera.PictureCallback() {
            @Override
            public void onPictureTaken( byte[] data, EasyCamera.CameraActions cameraActions ) {
                try {
                    Log.d( TAG, "About to save a pic." );
                    // The index is advanced before the write, so the first file is
                    // rapid_cam_1.jpg. If the write fails the number is already used and is
                    // skipped.
                    File pictureFile = new File( photosDir, String.format( "rapid_cam_%d.jpg", advancePicIndex() ) );
                    FileOutputStream fos = new FileOutputStream( pictureFile );
                    try {
                        fos.write( data, 0, data.length);
                    } finally {
                        fos.close();
                    }
                    Log.d( TAG, String.format( "Picture saved to %s", pictureFile.getAbsolutePath() ) );
                    // The media scan makes the new file visible to gallery apps.
                    MediaScannerConnection.scanFile( CustomApp.this,
                                                     new String[] { pictureFile.getAbsolutePath() },
                                                     null, null );
                } catch ( IOException e ) {
                    // The failure is shown on the UI thread. The preview restart and the message
                    // below run either way.
                    e.printStackTrace();
                    snapItHandler.post( new Runnable() {
                        @Override
                        public void run() {
                            EssentialHelpers.toast( CustomApp.this, "Could not save the picture!" );
                        }
                    } );
                }
                camera.getRawCamera().startPreview();
                // Indicate to main activity that the process of taking a picture has finished.
                snapItHandler.sendMessage(
                    snapItHandler.obtainMessage( SnapActivity.MSG_PICTURE_TAKEN )
                );
            }
        };
    }

    public boolean drawerShown()
    {
        // Returns false only until the first call, which stores true. Every later call returns
        // true.
        boolean shown = pref().getBoolean( PREF_DRAWER_SHOWN, false );
        if ( shown == false ) {
            pref().edit().putBoolean( PREF_DRAWER_SHOWN, true ).commit();
        }
        return shown;
    }

    public boolean newsShown()
    {
        // True only when the stored version is exactly 5. The default of 1 reads as not shown.
        return pref().getInt( PREF_NEWS_SHOWN, 1 ) == 5;
    }

    /**
     * Indicates whether "Rate It" dialog should be shown.
     *
     * @param currentAttempts
     *
     * @return
     */
    public boolean showRateItActivity( int currentAttempts )
    {
        int lastRateitAttempts = pref().getInt( PREF_LAST_RATEIT, 0 );
        // For example, a stored value of 10 and 83 current attempts gives 73, so the dialog is
        // due.
        return ( currentAttempts - lastRateitAttempts >= 73 );
    }

    public void setNewsShownVersion( int ver )
    {
        pref().edit().putInt( PREF_NEWS_SHOWN, ver ).commit();
    }

    /**
     * Updates focus mode shared preference.
     *
     * @param focusMode
     */
    public void setFocusModePref( String focusMode )
    {
        pref().edit().putString( PREF_FOCUS_MODE, focusMode ).commit();
        this.focusMode = focusMode;
    }

    public void setFlashModePref( String flashMode )
    {
        pref().edit().putString( PREF_FLASH_MODE, flashMode ).commit();
        this.flashMode = flashMode;
    }

    public void setPictureSizePref( String pictureSize )
    {
        pref().edit().putString( PREF_PICTURE_SIZE, pictureSize ).commit();
        this.pictureSize = pictureSize;
    }

    /**
     * Updates last "Rate It" attempt count in the shared preferences.
     *
     * @param attempt
     */
    public void setLastRateItAttempt( int attempt )
    {
        pref().edit().putInt( PREF_LAST_RATEIT, attempt ).commit();
    }

    /**
     * Provides current picture index to be used in picture name (file name).
     * After the picture is taken, the index must be advanced.
     *
     * @return
     */
    public int picIndex()
    {
        return pref().getInt( PREF_PIC_IDX, 0 );
    }
    /**
     * After a picture is taken, advance picture index and persist it in the shared pref.
     *
     * @return
     */
    public int advancePicIndex()
    {
        // The stored value is the last index used. For example, a stored 4 is saved as 5 and 5 is
        // returned.
        int idx = pref().getInt( PREF_PIC_IDX, 0 );
        idx = idx + 1;
        pref().edit().putInt( PREF_PIC_IDX, idx ).commit();
        return idx;
    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
    {
        // Nothing.
    }

    private SharedPreferences pref()
    {
        return PreferenceManager.getDefaultSharedPreferences( this );
    }

    @Override
    public void run()
    {
        // The looper must be prepared before the Handler is created. Handler(this) binds to this
        // thread, so handleMessage runs here and not on the UI thread.
        Looper.prepare();
        cameraHandler = new Handler( this );
        Looper.loop();
    }

    private void openCamera()
    {
        Log.d( TAG, "Going to open a camera device." );
        if ( camera != null ) {
            Log.d( TAG, "Camera is already open." );
        }
        else {
            EasyCamera cameraTmp = DefaultEasyCamera.open();
            Camera.Parameters params = cameraTmp.getParameters();

            // Fixes the big, medium and small sizes that getCameraPictureSize picks from.
            CameraHelpers.pictureSizes( params.getSupportedPictureSizes() );

            params.setSceneMode( Camera.Parameters.SCENE_MODE_AUTO );
            params.setFlashMode( flashMode );
            params.setFocusMode( focusMode );
            // The range is in thousandths of a frame per second, so 5000 to 15000 means 5 to 15
            // fps.
            params.setPreviewFpsRange( 5000, 15000 );

            // Any value other than Big or Medium, including null, selects the small size.
            Camera.Size pSize = getCameraPictureSize( pictureSize );
            Log.d( TAG, String.format( "Picture size: %d x %d", pSize.width, pSize.height ) );
            params.setPictureSize( pSize.width, pSize.height );

            cameraTmp.setParameters( params );
            camera = cameraTmp;
            Log.d( TAG, "Camera device opened." );

            // Each successful open tells the UI side, which then starts the preview if the surface
            // is ready.
            snapItHandler.sendMessage(
                snapItHandler.obtainMessage( SnapActivity.MSG_CAMERA_INITIALISED )
            );
        }
    }

    /**
     * Obtains preferred <code>Camera.Size</code> object with the given picture size.
     *
     * @param size
     *
     * @return
     */
    public Camera.Size getCameraPictureSize( String size )
    {
        CameraHelpers.PictureSizes pictureSizes = CameraHelpers.pictureSizes();
        Camera.Size cameraSize;
        if ( PICTURE_SIZE_BIG.equals( size ) ) {
            cameraSize = pictureSizes.big;
        } else
        if ( PICTURE_SIZE_MEDIUM.equals( size ) ) {
            cameraSize = pictureSizes.medium;
        } else {
            cameraSize = pictureSizes.small;
        }
        return cameraSize;
    }
}
