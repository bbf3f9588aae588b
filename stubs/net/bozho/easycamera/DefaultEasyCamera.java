/*
 * Replacement for the net.bozho.easycamera library, which no registry here serves: opens the
 * first back-facing camera and hands every call on to android.hardware.Camera.
 */
package net.bozho.easycamera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

public class DefaultEasyCamera
    implements EasyCamera, EasyCamera.CameraActions
{
    private final Camera camera;
    private final int cameraId;

    private DefaultEasyCamera( Camera camera, int cameraId )
    {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    public static EasyCamera open()
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for ( int id = 0; id < Camera.getNumberOfCameras(); id++ ) {
            Camera.getCameraInfo( id, info );
            if ( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
                return new DefaultEasyCamera( Camera.open( id ), id );
            }
        }
        throw new RuntimeException( "No back-facing camera." );
    }

    @Override
    public Camera.Parameters getParameters()
    {
        return camera.getParameters();
    }

    @Override
    public void setParameters( Camera.Parameters parameters )
    {
        camera.setParameters( parameters );
    }

    @Override
    public void autoFocus( Camera.AutoFocusCallback callback )
    {
        camera.autoFocus( callback );
    }

    @Override
    public void cancelAutoFocus()
    {
        camera.cancelAutoFocus();
    }

    @Override
    public CameraActions startPreview( SurfaceHolder holder ) throws IOException
    {
        camera.setPreviewDisplay( holder );
        camera.startPreview();
        return this;
    }

    @Override
    public void stopPreview()
    {
        camera.stopPreview();
    }

    @Override
    public void close()
    {
        camera.stopPreview();
        camera.release();
    }

    @Override
    public Camera getRawCamera()
    {
        return camera;
    }

    @Override
    public void alignCameraAndDisplayOrientation( WindowManager windowManager )
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo( cameraId, info );
        // Surface.ROTATION_0 .. ROTATION_270 are 0 .. 3.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        // Only the back-facing formula is applied, where the library also mirrors the result for a
        // front-facing camera; open here never picks one. A 90-degree camera on a display at
        // rotation 1 gets (90 - 90 + 360) % 360 = 0.
        camera.setDisplayOrientation( ( info.orientation - degrees + 360 ) % 360 );
    }

    @Override
    public void takePicture( final Callbacks callbacks )
    {
        camera.takePicture( null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken( byte[] data, Camera cameraDevice ) {
                if ( callbacks.jpegCallback != null ) {
                    callbacks.jpegCallback.onPictureTaken( data, DefaultEasyCamera.this );
                }
            }
        } );
    }
}
