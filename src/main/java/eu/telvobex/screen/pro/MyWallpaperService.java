/*
 * Shows the live camera preview as a live wallpaper. Each engine opens the camera when the
 * wallpaper becomes visible and releases it when the wallpaper is hidden or the engine is
 * destroyed. The preview is drawn into the engine's surface through a VideoSurfaceHolder that
 * onCreate wraps around the wallpaper's own holder. Display orientation is set by reflection: 90
 * degrees in portrait and 0 in landscape.
 */
package eu.telvobex.screen.pro;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;

/**
 * Live wallpaper showing the camera preview.
 */
public class MyWallpaperService extends WallpaperService {

	private Handler handler = null;

	/**
	 * 
	 * @Override onCreateEngine 
	 */
	@Override
	public Engine onCreateEngine() {
		// A new engine is built on each call, so each engine has its own camera field and
		// visibility cycle.
		return new MovieLiveWallpeperEngine();
	}

	/**
	 * Wallpaper engine with method onCreate, onDesiredSizeChanged, onOrientationChanged, onVisibilityChanged, onDestroy
	 *
	 */
	public class MovieLiveWallpeperEngine extends Engine {

		private static final String TAG = "MovieLiveWallpeperEngine";
		//wallpaper holder
		public SurfaceHolder hold;
		//camera variable from API
		private Camera mCamera=null;

		/**
		 * Constructor MovieLiveWallpeperEngine
		 */
		public MovieLiveWallpeperEngine() {
			super();
		}

		/**
		 * implumentation onCreate 
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// The camera receives this wrapper rather than the engine's holder. The wrapper passes
			// every call through except setKeepScreenOn. Push-buffer type is what camera preview
			// surfaces needed on older Android versions.
			hold = new VideoSurfaceHolder(getSurfaceHolder());
			//add type from Wallpaper
			hold.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		/**
		 * changed surface
		 */
		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
		}

		/**
		 * orientation change, ignored
		 */
		public void onOrientationChanged(int orientation) {
			
		}

		/**
		 * destroy all camera data
		 */
		@Override
		public void onDestroy() {
			// Same release order as stopVideo, but the field is left set because the engine is
			// going away.
			if (mCamera != null ) {                 
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
			}
			super.onDestroy();
		}

		/**
		 * detect information about visibility wallpaper
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			// Each visible/hidden transition opens or closes the camera, so it is not kept open
			// behind other apps.
			if (visible) {
				startVideo();
			} else {
				stopVideo();
			}

		}

		//set orientetion
		public void setDisplayOrientation(Camera camera, int angle)   {
			Method setDisplayOrientationMethod;
			try
			{
				// Any failure here, such as the method being absent or the call throwing, is
				// swallowed, and the preview keeps its default orientation.
				setDisplayOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", int.class);
				if (setDisplayOrientationMethod != null)
					setDisplayOrientationMethod.invoke(camera, angle);
			}
			catch (Exception e1){

			}
		}

		/**
		 * param none
		 * return void
		 * start and receive data from camera
		 * metod get data from camera
		 * 
		 */

		public void startVideo() {
			//get config
			int orientation = getResources().getConfiguration().orientation;

			try {
				// Camera.open returns null when there is no back-facing camera. An exception, such
				// as the camera being busy, is only logged, and no preview starts.
				mCamera = Camera.open();
				if (mCamera != null ) {                 
					// Orientations other than portrait and landscape leave the rotation untouched.
					if (orientation==Configuration.ORIENTATION_PORTRAIT)
						setDisplayOrientation(mCamera, 90); 
					if (orientation==Configuration.ORIENTATION_LANDSCAPE)
						setDisplayOrientation(mCamera, 0); 

					// The preview target must be set before startPreview.
					mCamera.setPreviewDisplay(hold);
					mCamera.startPreview();
				}
			} catch (Exception e) {
				Log.e(TAG, "Error : " + e.getMessage());
			}
		}

		/**
		 * param none
		 * return void
		 * stop camera
		 */
		public void stopVideo() {
			// Nulling the field afterwards lets a later onDestroy or a repeated hide skip a second
			// release.
			if (mCamera != null ) {                 
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera=null;
			}
		}

	}

	/**
	 * SurfaceHolder wrapper delegating to the wallpaper surface holder;
	 * setKeepScreenOn is ignored
	 */
	public class  VideoSurfaceHolder implements SurfaceHolder {

		 private SurfaceHolder surfaceHolder;

	        /**
	         * Every method forwards to this holder, except setKeepScreenOn, which does nothing.
	         */
	        public VideoSurfaceHolder(SurfaceHolder hold) {
	            surfaceHolder = hold;
	        }

	        public void addCallback(Callback callback) {
	            surfaceHolder.addCallback(callback);
	        }

	        public Surface getSurface() {
	            return surfaceHolder.getSurface();
	        }

	        public Rect getSurfaceFrame() {
	            return surfaceHolder.getSurfaceFrame();
	        }

	        public boolean isCreating() {
	            return surfaceHolder.isCreating();
	        }

	        public Canvas lockCanvas() {
	            return surfaceHolder.lockCanvas();
	        }

	        public Canvas lockCanvas(Rect dirty) {
	            return surfaceHolder.lockCanvas(dirty);
	        }

	        public void removeCallback(Callback callback) {
	            surfaceHolder.removeCallback(callback);
	        }

	        public void setFixedSize(int width, int height) {
	            surfaceHolder.setFixedSize(width, height);
	        }

	        public void setFormat(int format) {
	            surfaceHolder.setFormat(format);
	        }

	        public void setKeepScreenOn(boolean screenOn) {

	        }

	        public void setSizeFromLayout() {
	            surfaceHolder.setSizeFromLayout();
	        }

	        public void setType(int type) {
	            surfaceHolder.setType(type);
	        }

	        public void unlockCanvasAndPost(Canvas canvas) {
	            surfaceHolder.unlockCanvasAndPost(canvas);
	        }


	}
}
