/*
 * Runs a camera screen that shows a live preview, lets the user change focus, flash and picture
 * size from a side drawer, and takes pictures through a separate camera thread reached with
 * app.cameraHandler. Replies come back as messages on app.snapItHandler, which onCreate binds to
 * handleMessage. The surface callbacks record the latest surface size, so the preview can start
 * from surfaceChanged or from MSG_CAMERA_INITIALISED, whichever comes last. While in-app billing
 * has not reported the paid purchase, a picture can trigger a dialog whose five-second countdown
 * runs on delayed tick messages. onResume asks for the camera to open, and onPause stops the
 * preview and waits until the camera thread has cleared app.camera.
 */
package org.norvivel.rapidcamera;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Random;

import org.norvivel.rapidcamera.iab.IabHelper;
import org.norvivel.rapidcamera.iab.IabResult;
import org.norvivel.rapidcamera.iab.Inventory;
import org.norvivel.rapidcamera.iab.Purchase;
import org.norvivel.rapidcamera.util.CameraHelpers;

/**
 * Also acts as the Handler.Callback for app.snapItHandler, so camera replies and countdown ticks
 * all go through handleMessage on the handler's thread.
 */
public class SnapActivity 
	extends BaseActivity
	implements Handler.Callback 
{
	private final String TAG = "KBYSnapActivity";
	
	/**
	 * Distinct msg.what codes handled in handleMessage; of these, this class itself posts only
	 * MSG_BUY_APP_TIMEOUT_TICK.
	 */
	public static final int MSG_CAMERA_INITIALISED = 1;
	public static final int MSG_PICTURE_TAKEN = 2;
	public static final int MSG_BUY_APP_TIMEOUT_TICK = 3;
	public static final int MSG_UPDATE_DRAWER_INFO = 4;
	
	private ImageView snapItButton = null;
	private SurfaceView cameraView = null;
	private ActionBarDrawerToggle drawerToggle = null;
	/**
	 * Picks when the purchase dialog appears after a picture.
	 */
	private Random random = new Random();
	private BuyApp buyApp = new BuyApp();
	private MenuItem helpMenuItem = null;
	/**
	 * True only between a successful startPreview call and the next onPause, so a late
	 * MSG_CAMERA_INITIALISED does not start a second preview.
	 */
	private boolean cameraPreviewIsOn = false;
    SurfaceCallbacksInfo surfaceCallbacksInfo = new SurfaceCallbacksInfo();

	/**
	 * Counters only ever grow, so created minus destroyed greater than zero means a surface exists
	 * now; the width and height keep the last surfaceChanged size for a camera that opens
	 * afterwards.
	 */
	private class SurfaceCallbacksInfo
	{
		int createdCount = 0;
		int changedCount = 0;
		int destroyedCount = 0;
		int changedWidth = 0;
		int changedHeight = 0;
	}
	
	/**
	 * Holds the purchase dialog views, the countdown state and the billing helper; onCreate fills
	 * the view fields, so showDialog can run only after onCreate has finished.
	 */
	private class BuyApp
	{

		private final static String TAG = "KBYBuyApp";
		public Button continueButton = null;
		public TextView waitText = null;
		public Dialog dialog = null;
		/**
		 * Seconds left before the continue button is enabled; showDialog resets it to 5.
		 */
		public int tick = 5;
		public IabHelper helper = null;
		
		/**
		 * Stays false until the inventory query finds the "paid_version" purchase or a purchase
		 * flow succeeds; both writes happen in billing callbacks.
		 */
		private boolean paidVersion = false;
		
		public boolean isPaidVersion()
		{
			return paidVersion;
		}
		
		/**
		 * Setup runs asynchronously: when it succeeds, the inventory is queried, and the listener
		 * sets paidVersion from whether the purchase exists. Any failure is only logged and leaves
		 * paidVersion false.
		 */
		public void initIab()
		{
			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
			
			helper = new IabHelper(SnapActivity.this, base64EncodedPublicKey);
			helper.enableDebugLogging(true);			
			Log.d(TAG, "Starting setup.");
						
			IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
			{
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
				{
					Log.d(TAG, "Query inventory finished.");
					if (helper == null) return; 
					if (result.isFailure()) 
					{
						Log.e(TAG, "Failed to query inventory: " + result);
						return;
					}
					else
					{
						Log.d(TAG, "Query inventory was successful.");
						Purchase purchase = inventory.getPurchase("paid_version");
						// A non-null purchase means it is owned, so paidVersion becomes true.
						paidVersion = (purchase == null) ? false : true;
						Log.d(TAG, "Paid version: " + paidVersion);
					}
				}
			};
		
			helper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
			{
				@Override
				public void onIabSetupFinished(IabResult result) 
				{
					Log.d(TAG, "Setup finished.");
					if (!result.isSuccess()) 
					{
						// Oh noes, there was a problem.
						Log.e(TAG, "Problem setting up in-app billing: " + result);
						return;
					}
		
					if (helper == null) return;
		
					// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					helper.queryInventoryAsync(gotInventoryListener);
				}						
			});			
		}
		
		/**
		 * Posts a single tick one second ahead; handleMessage passes it to tickReceived, which
		 * posts the next one, forming the countdown loop.
		 */
		public void sendTick()
		{
			app.snapItHandler.sendMessageDelayed(app.snapItHandler.obtainMessage(MSG_BUY_APP_TIMEOUT_TICK), 1000);
		}
		
		/**
		 * Example trace: the text shows "Wait ... 5", the ticks show 4, 3, 2 and 1, and the fifth
		 * tick reaches 0, which clears the text and enables continue after about five seconds.
		 */
		public void showDialog()
		{
			tick = 5;
			continueButton.setEnabled(false);
			waitText.setText("Wait ... " + tick);
			dialog.show();
			sendTick();
		}
		
		/**
		 * The loop ends when tick reaches 0, because no further tick is posted then.
		 */
		public void tickReceived()
		{
			tick--;
			
			if (tick == 0)
			{
				waitText.setText("");
				continueButton.setEnabled(true);
			}
			else
			{
				waitText.setText("Wait ... " + tick);
				sendTick();
			}
		}
		
		/**
		 * Request code 10001 comes back through onActivityResult, which passes it to
		 * helper.handleActivityResult. Only a successful result sets paidVersion, and that stops
		 * further dialogs.
		 */
		public void buyPaidVersion()
		{
			helper.launchPurchaseFlow(SnapActivity.this, "paid_version", 10001, new IabHelper.OnIabPurchaseFinishedListener() 
			{
				public void onIabPurchaseFinished(IabResult result, Purchase info) 
				{
					Log.d(TAG, "Purchase finished: " + result + ", purchase: " + info);
					if (result.isFailure())
					{
						return;
					}
					paidVersion = true;
				}
			});
			
		}
						
	}
	
	/**
	 * Returns true for the camera-initialised and picture-taken codes and false for the rest, and
	 * a false return lets the Handler fall back to its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) 
	{
		boolean processed = true;
		
		if (msg.what == MSG_CAMERA_INITIALISED)
		{
			Log.d(TAG, "Received an event that a camera was initialised.");
			
			// The preview starts here only when the camera opened after the surface was sized,
			// because surfaceChanged skips while app.camera is null. A created count above the
			// destroyed count means a surface currently exists. After a pause that came before
			// the open finished, the camera is already released again when this arrives.
			if ( (app.camera != null) && (cameraPreviewIsOn == false) && (surfaceCallbacksInfo.createdCount - surfaceCallbacksInfo.destroyedCount > 0) )
			{
				startCameraPreview(cameraView.getHolder(), surfaceCallbacksInfo.changedWidth, surfaceCallbacksInfo.changedHeight);
			}
		}
		else if (msg.what == MSG_PICTURE_TAKEN)
		{
			Log.d(TAG, "Received an event that a picture was taken.");
			// Undoes what snapIt did before the capture, so the next shot can be taken.
			setSupportProgressBarIndeterminateVisibility(false);
			enableSnapItButton();
			
			if (buyApp.isPaidVersion() == false)
			{
				if (random.nextInt(10) == 0) // probability of showing up is 0.1
				{
					buyApp.showDialog();
				}
			}
		}
		else if (msg.what == MSG_BUY_APP_TIMEOUT_TICK)
		{
			buyApp.tickReceived();
			processed = false;
		}
		else if (msg.what == MSG_UPDATE_DRAWER_INFO)
		{
			// Refreshes the drawer labels from the live parameters and skips this while the camera
			// is closed.
			if (app.camera != null)
			{
				updateDrawerItems(app.camera.getParameters());
			}
			processed = false;
		}
		else
		{
			processed = false;
		}
		return processed;
	}

	/**
	 * The handler is assigned before the surface callbacks and the dialog are set up, because tick
	 * messages are sent through it. Billing setup starts last, once the dialog views exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snap);
		
		app.snapItHandler = new Handler(this);
		
		snapItButton = (ImageView) findViewById(R.id.snapIt);
		cameraView = (SurfaceView) findViewById(R.id.cameraView);
		initCameraSurface();
		ListView drawer = (ListView) findViewById(R.id.leftDrawer);
		
		drawer.setAdapter(new DrawerListAdapter(this, app));

		drawer.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
            	Log.d(TAG, String.format("Drawer position clicked: %d", position));
            	if (app.camera == null) return; // the camera is not open
            	Camera.Parameters params = app.camera.getParameters();
            	
            	// Position 0 toggles focus: continuous becomes infinity, and any other mode
            	// becomes continuous. Autofocus is cancelled before leaving continuous mode.
            	if (position == 0)
            	{
            		if (params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            		{
            			app.camera.cancelAutoFocus();
            			params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            		}
            		else
            		{
            			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            		}
            		
            		app.camera.setParameters(params);
            		
            		updateDrawerItems(params);
            		// Saves the mode read back from params after the change, so the preference
            		// matches what was applied.
            		app.setFocusModePref(params.getFocusMode());
            	}
            	else if (position == 1)
            	{
            		// Cycles auto, on, off, auto. An unrecognised stored mode is left as is. The
            		// setFlashMode below reads app.flashMode, so it relies on setFlashModePref updating it.
            		if (app.flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO))
            		{
            			app.setFlashModePref(Camera.Parameters.FLASH_MODE_ON);
            		}
            		else if (app.flashMode.equals(Camera.Parameters.FLASH_MODE_ON))
            		{
            			app.setFlashModePref(Camera.Parameters.FLASH_MODE_OFF);
            		}
            		else if (app.flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
            		{
            			app.setFlashModePref(Camera.Parameters.FLASH_MODE_AUTO);
            		}
            		
            		params.setFlashMode(app.flashMode);
            		app.camera.setParameters(params);
            		
            		updateDrawerItems(params);
            	}
            	else if (position == 2)
            	{
            		// Cycles Big, Medium, Small, Big. An unknown label is left as is, and the
            		// lines below read app.pictureSize, so they rely on setPictureSizePref
            		// updating it.
            		if (app.pictureSize.equals("Big"))
            		{
            			app.setPictureSizePref("Medium");
            		}
            		else if (app.pictureSize.equals("Medium"))
            		{
            			app.setPictureSizePref("Small");
            		}
            		else if (app.pictureSize.equals("Small"))
            		{
            			app.setPictureSizePref("Big");
            		}
            		
            		// Maps the size label to a concrete camera size, which is then applied to the
            		// open camera.
            		Camera.Size pSize = app.getCameraPictureSize( app.pictureSize );
            		
            		params.setPictureSize(pSize.width, pSize.height);
            		app.camera.setParameters(params);

            		// Only the size label changes here, so only that drawer row is refreshed.
            		updateDrawerPictureSize();
            	}
            }
		});
		
		
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
				  R.drawable.ic_drawer, 0, 0);

		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		// Opens the drawer automatically whenever app.drawerShown() reports false.
		if (app.drawerShown() == false)
		{
			drawerLayout.openDrawer(drawer);
		}

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		// init a dialog from a layout
		buyApp.dialog = new Dialog(this);
		buyApp.dialog.setCancelable(false);
		buyApp.dialog.setCanceledOnTouchOutside(false);
		buyApp.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		buyApp.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		buyApp.dialog.setContentView(R.layout.buy_app_dialog);
		buyApp.waitText = (TextView) buyApp.dialog.findViewById(R.id.waitTextView);
		
		buyApp.continueButton = (Button) buyApp.dialog.findViewById(R.id.continueButton);
		buyApp.continueButton.setEnabled(false);
		buyApp.continueButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				buyApp.dialog.hide();
			}
		});
		
		buyApp.dialog.findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				buyApp.buyPaidVersion();
			}
		});
		
		buyApp.initIab();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
		// Aligns the drawer indicator with the drawer's restored open or closed state.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Billing results go to the helper first, and only results it does not claim reach the
		// superclass.
		if (buyApp.helper != null)
		{
			if (!buyApp.helper.handleActivityResult(requestCode, resultCode, data))
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
			else
			{
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}
	
	/**
	 * Stops the preview, asks the camera thread to release the camera, then blocks this thread by
	 * polling every 300 ms until app.camera is null. An interrupt ends the wait early.
	 */
	@Override
	protected void onPause() 
	{
		try
		{
			super.onPause();
			
			// The camera is still null when the asynchronous open has not finished yet.
			if (app.camera != null)
			{
				app.camera.stopPreview();
			}
			// Reset here so that handleMessage can start the preview again after the next open.
			cameraPreviewIsOn = false;
			
			// ask the camera thread to close the camera
			app.cameraHandler.sendMessage(app.cameraHandler.obtainMessage(CustomApp.MSG_RELEASE_CAMERA));
			
			// wait until the camera has been released
			while (app.camera != null)
			{
				Thread.sleep(300);
			}
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) // add custom items to the action bar
	{
		// Added in code rather than from the menu resource, so onOptionsItemSelected compares
		// against this item's id.
		helpMenuItem = menu.add("Help");
		helpMenuItem.setIcon(R.drawable.ic_action_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_snap, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) // handle clicks to action bar items
	{
		boolean handled = true;
		
		// The drawer toggle gets the first chance at every click, which covers the home button.
		if (drawerToggle.onOptionsItemSelected(item) == false)
		{
			// Handle action bar item clicks here.
			int id = item.getItemId();
			if (id == helpMenuItem.getItemId())
			{
				Intent i = new Intent(this, HelpActivity.class);
				startActivity(i);
			}
			else if (id == R.id.action_settings) 
			{
				// settings are not handled yet
			}
			else
			{
				handled = super.onOptionsItemSelected(item);
			}
		}
		else
		{
			handled = true;
		}
		return handled;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// A shot still in flight when the screen was left was dropped with the camera.
		enableSnapItButton();
		// Only a request to open; the preview begins once both the camera and a sized surface
		// exist.
		openCamera();
	}

	/**
	 * Only records the surface lifecycle; the preview starts from surfaceChanged, and only while
	 * the camera is open.
	 */
	private void initCameraSurface()
	{
		SurfaceHolder sh = cameraView.getHolder();
		sh.addCallback(new SurfaceHolder.Callback()
		{
            @Override
            public void surfaceCreated(SurfaceHolder holder) 
            {
            	surfaceCallbacksInfo.createdCount++;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
            {
            	surfaceCallbacksInfo.changedCount++;
            	surfaceCallbacksInfo.changedWidth = width;
            	surfaceCallbacksInfo.changedHeight = height;
            	
    			Log.d(TAG, String.format("surfaceChanged: %d, %d", width, height));
            	
            	if (app.camera == null) return; // the camera is not open

            	startCameraPreview(holder, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) 
            {
            	surfaceCallbacksInfo.destroyedCount++;
            }
        });
	}
	
	/**
	 * Aligns the orientation, then picks a supported preview size close to the surface size and
	 * the picture size, and sizes the view to that preview's aspect ratio. It treats the preview's
	 * width as the long side in both orientations.
	 */
	private void startCameraPreview(SurfaceHolder holder, int width, int height)
	{
        try 
        {
        	app.camera.alignCameraAndDisplayOrientation(getWindowManager());
            Camera.Parameters params = app.camera.getParameters(); 
						
            Camera.Size size = CameraHelpers.matchingPreviewSize(params.getSupportedPreviewSizes(),
            		app.camera.getRawCamera().new Size(width, height), params.getPictureSize()); 
			
            // resize the camera view based on the size of the surface 
            int newWidth, newHeight;
            
            // Portrait example: a 720x1184 surface with a 1280x720 preview keeps width 720 and
            // gives height (int)(1280 * 720/720f) = 1280. Landscape example: a 1184x720 surface
            // gives width 1280 and height 720.
            if (width < height)
            {
            	newWidth = width;
            	newHeight = (int) (size.width * ((float) width / size.height));
            }
            else
            {
            	newWidth = (int) (size.width * ((float) height / size.height));
            	newHeight = height;
            }
            
            ViewGroup.LayoutParams lp = cameraView.getLayoutParams();
            // The first pass only resizes the view and returns without starting the preview. The
            // new layout makes the surface fire surfaceChanged again with the new size, and that
            // second pass, where the sizes already match, starts the preview. A resize is needed
            // unless both width and height already match.
            if ((lp.height != newHeight) || (lp.width != newWidth))
            {
            	lp.height = newHeight;
            	lp.width = newWidth;
            	cameraView.setLayoutParams(lp);
            }
            else
            {
                if (size == null)
                {
                	Log.e(TAG, "Could not choose the preview size!");
                }
                			
                Log.d(TAG, String.format("Preview size: %d x %d", size.width, size.height));
                
                params.setPreviewSize(size.width, size.height);
                app.camera.setParameters(params);
                
                updateDrawerItems(params);
                
                // Stores what startPreview returns in app.cameraActions, and only then marks the
                // preview as on.
                app.cameraActions = app.camera.startPreview(holder);
                cameraPreviewIsOn = true;
            }
            
        } 
        catch (IOException e) 
        {
			e.printStackTrace();
		}	
	}
	
	private void disableSnapItButton()
	{
		snapItButton.setClickable(false);
		snapItButton.setEnabled(false);
	}
	
	private void enableSnapItButton()
	{
		snapItButton.setClickable(true);
		snapItButton.setEnabled(true);
	}
	
	/**
	 * The button is disabled before the request is sent, so further taps are ignored until
	 * MSG_PICTURE_TAKEN or onResume enables it again.
	 */
	public void snapIt(View v) 
	{
		setSupportProgressBarIndeterminateVisibility(true);
		disableSnapItButton();
		logCameraSettings();
		takePicture();
	}
	
	private void logCameraSettings()
	{
		// Reads app.camera directly, with no null check, unlike the drawer and message paths.
		Camera.Parameters params = app.camera.getParameters();
				
		Log.d(TAG, String.format("Scene mode: %s", params.getSceneMode()));
		Log.d(TAG, String.format("Focus mode: %s", params.getFocusMode()));
		Log.d(TAG, String.format("Flash mode: %s", params.getFlashMode()));
	}
	
	private void updateDrawerPictureSize()
	{
		app.pictureSizeView.setText(app.pictureSize);
	}
	
	/**
	 * Any mode other than continuous picture is shown as the infinity label.
	 */
	private void updateDrawerFocus(Camera.Parameters params)
	{
    	if (params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
    	{
    		app.focusModeView.setText("Continuous");
    	}
    	else
    	{
    		app.focusModeView.setText("Infinity (default)");
    	}		
	}
	
	/**
	 * A flash mode other than auto, on or off leaves the label unchanged.
	 */
	private void updateDrawerFlash(Camera.Parameters params)
	{
		String flashMode = params.getFlashMode();
		
    	if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO))
    	{
    		app.flashModeView.setText("Auto");
    	}
    	else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON))
    	{
    		app.flashModeView.setText("On");
    	}
    	else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
    	{
    		app.flashModeView.setText("Off (default)");
    	}
	}
	
	/**
	 * Refreshes all three drawer rows; the size row uses app.pictureSize rather than params.
	 */
	private void updateDrawerItems(Camera.Parameters params)
	{
		updateDrawerFocus(params);
		updateDrawerFlash(params);
		updateDrawerPictureSize();
	}
	
	/**
	 * MSG_TAKE_PICTURE asks the camera thread to capture. The result comes back as MSG_PICTURE_TAKEN.
	 */
	private void takePicture() 
	{
		// ask the camera thread to take a picture
		app.cameraHandler.sendMessage(app.cameraHandler.obtainMessage(CustomApp.MSG_TAKE_PICTURE));
	}

	/**
	 * The camera thread does the open, so app.camera may still be null for a while after this
	 * returns.
	 */
	private void openCamera()
	{
		// ask the camera thread to open the camera
		app.cameraHandler.sendMessage(app.cameraHandler.obtainMessage(CustomApp.MSG_OPEN_CAMERA));
	}
				
}
