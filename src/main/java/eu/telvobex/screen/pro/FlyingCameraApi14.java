package eu.telvobex.screen.pro;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Overlay service showing the camera preview semi-transparently above other windows.
 */

@TargetApi(14)
public class FlyingCameraApi14 extends Service implements TextureView.SurfaceTextureListener {
	
	//View
	Context context;
	LayoutInflater inflater;
	SeekBar sBar;
	public View myView,myView1;
	public WindowManager wm;
	ImageView iv;
	public static TextureView textureView;
	//Camera
	public Camera camera;
	//Surface
	SurfaceTexture texture;
	static int MaxProgress = 10;
	int progres = 1;
	View child;

	public FlyingCameraApi14() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/*
	 * Implementation for API 14 (TextureView)
	 */
	@Override
	@TargetApi(14)
	public void onCreate() {
		super.onCreate();
		int width = ViewGroup.LayoutParams.FILL_PARENT;
		int height = ViewGroup.LayoutParams.FILL_PARENT;
		// Full-screen system overlay that never takes focus, with a transparent pixel format so
		// the half-alpha preview blends with the windows underneath.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				width, height, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myView = inflater.inflate(R.layout.camera_surfaceapi14, null);
		myView1 = inflater.inflate(R.layout.main, null);
		textureView = myView.findViewById(R.id.textureView1);
		//allert texture
		textureView.setSurfaceTextureListener(this);
		//alpha mod
		textureView.setAlpha(0.5f);
		texture = textureView.getSurfaceTexture();
		// The listener is set before the view is attached, so the surface callback that opens the
		// camera cannot be missed.
		wm.addView(myView, layoutParams);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the view destroys its surface texture, which stops and releases the camera in
		// onSurfaceTextureDestroyed.
		wm.removeView(myView);
		Log.d("Destroy", "God Help DESTROY");
	}
	/*
	 * Surface texture is ready: open the camera and start the preview on it
	 */
	@TargetApi(11)
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {

		Log.d("SurfaceTexture", "Created");
		camera = Camera.open();
		// Without a back-facing camera there is nothing to preview.
		if (camera == null) return;
		try {
			// start set preview
			camera.setPreviewTexture(surface);
			// A 90-degree rotation matches a portrait display.
			camera.setDisplayOrientation(90);
			camera.startPreview();

		} catch (IOException ioe) {
			// Something bad happened
		}

	}
	/*
	 * start camera preview
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		if (camera == null) return;
		// The preview is stopped while the new size is applied, then restarted. A size the camera
		// does not support is skipped and the current one kept.
		camera.stopPreview();
		Camera.Parameters params=camera.getParameters();
		//set new params from surface
		if (params.getSupportedPreviewSizes().contains(camera.new Size(width, height)))
			params.setPreviewSize(width,height);
		//set params
		camera.setParameters(params);
		//start surface
		camera.startPreview();
	}
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.d("SurfaceTexture", "Destroyd");
	    // The preview must stop before release. The camera is opened again only when a new surface
	    // texture becomes available.
	    if (camera != null) {
	    	camera.stopPreview();
	    	camera.release();
	    }
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}


}
