/*
 * Replacement for the net.bozho.easycamera library, which no registry here serves: the camera
 * interface that the app calls, with only the members that it uses. DefaultEasyCamera hands each
 * call on to android.hardware.Camera.
 */
package net.bozho.easycamera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

public interface EasyCamera
{
    Camera.Parameters getParameters();

    void setParameters( Camera.Parameters parameters );

    void autoFocus( Camera.AutoFocusCallback callback );

    void cancelAutoFocus();

    /** Shows the preview on the holder; the returned actions take pictures while it runs. */
    CameraActions startPreview( SurfaceHolder holder ) throws IOException;

    void stopPreview();

    /** Stops the preview and releases the camera. */
    void close();

    Camera getRawCamera();

    /** Turns the preview to the display's rotation, as the camera's mounting asks. */
    void alignCameraAndDisplayOrientation( WindowManager windowManager );

    interface CameraActions
    {
        void takePicture( Callbacks callbacks );
    }

    interface PictureCallback
    {
        void onPictureTaken( byte[] data, CameraActions actions );
    }

    class Callbacks
    {
        PictureCallback jpegCallback = null;

        public static Callbacks create()
        {
            return new Callbacks();
        }

        public Callbacks withJpegCallback( PictureCallback callback )
        {
            jpegCallback = callback;
            return this;
        }
    }
}
