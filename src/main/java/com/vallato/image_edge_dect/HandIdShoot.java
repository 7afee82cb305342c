/*
 * Runs a camera screen that previews through a SurfaceView, overlays a VallatoRecognitionFrame
 * sized to a card-shaped window, and returns one captured preview frame as JPEG bytes.
 * surfaceCreated opens a camera and calls initCamera, which picks a preview size, sets focus and
 * rotation, derives the pads that size the overlay, and registers the activity as preview
 * callback. onPreviewFrame keeps only the latest NV21 frame in image_data, and the capture button
 * hands it to getAndClip, which converts, rotates and compresses it into the result Intent under
 * the "bitmap" extra. Touches start an autofocus whose completion is passed to MyHandler, and the
 * flash button toggles torch mode through the two static helpers.
 */
package com.vallato.image_edge_dect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallato.cashme.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class HandIdShoot extends Activity implements Camera.PreviewCallback {
	/**
	 * Edge bits are tested by drawRect. EDGE_OK is all four OR-ed together.
	 */
	private final int EDGE_LEFT = 1;
	private final int EDGE_RIGHT = 2;
	private final int EDGE_TOP = 4;
	private final int EDGE_BOTTOM = 8;
	private final int EDGE_OK = 15;
	private boolean flag = false;

	private String fileUrl = "";
	/**
	 * Card proportions; only their ratio is used, in the horizon_pad formula inside initCamera.
	 */
	private int idCardWidth = 856;
	private int idCardHeight = 540;
	private int coordinates[];
	/**
	 * The fraction of preview height padded off above and below the detection box.
	 */
	private double visibleTopRate = 3.0 / 16.0;
	/**
	 * Overlay size in view pixels, set by initCamera from the preview's inner window scaled to the
	 * surface size.
	 */
	private int detect_frame_width = 0;
	private int detect_frame_height = 0;

	Camera camera;
	Parameters parameters;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private VallatoRecognitionFrame krf;
	private VallatoRecognitionFrameParams params;
	/**
	 * Chosen preview size in camera pixels, set by initCamera; the pads below are measured against
	 * it.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Both pads stay zero until initCamera computes them from the preview size.
	 */
	private int horizon_pad = 0;
	private int vertical_pad = 0;
	private CameraJNI camerJNI;
	private Bitmap mCacheBitmap;
	private Bitmap mTargetBitmap;
	/**
	 * line_width is passed to the overlay by drawRect as its corner half-stroke width, overriding
	 * the overlay's width-based default.
	 */
	private int line_length = 30;
	private int line_width = 30;
	private int off = 30;
	private MyHandler handler;
	private long dummy = 0;
	/**
	 * Latest preview frame, written by onPreviewFrame; it stays null until the first frame
	 * arrives, which makes getAndClip cancel.
	 */
	private byte[] image_data = null;
	private RelativeLayout rl_back = null;
	private ImageView iv_flash_sw;

	/**
	 * Tracks the torch state that the flash icon shows; it flips on each tap.
	 */
	private boolean flash_sw = false;//闪光灯开关

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hand_id_shoot);
		camerJNI = new CameraJNI();
		surfaceView = (SurfaceView) findViewById(R.id.previewSV);
		iv_flash_sw = (ImageView) findViewById(R.id.flash_sw);
		rl_back = (RelativeLayout)findViewById(R.id.ied_back);
		ImageView button = (ImageView) findViewById(R.id.photoImgBtn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// image_data is whatever frame arrived last, so the capture is the preview at the
				// moment of the tap rather than a new picture from the camera.
				getAndClip(image_data, camera, coordinates);
			}
		});
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after ACTION_UP.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView) v).setImageResource(R.drawable.manu_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView) v).setImageResource(R.drawable.manu_normal);
				}
				return false;
			}
		});
		//打开和关闭闪光灯  逻辑是开则关，关则开
		iv_flash_sw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// camera is null once the surface has been destroyed; both helpers return early on
				// null.
				if(flash_sw){
					turnLightOff(camera);
					((ImageView) v).setImageResource(R.drawable.flash_off);
				}else{
					turnLightOn(camera);
					((ImageView) v).setImageResource(R.drawable.flash_on);
				}
				flash_sw = !flash_sw;
			}
		});

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back path: RESULT_CANCELED with an empty string under "bitmap", the same shape
				// getAndClip returns when no frame exists.
				Intent intent = new Intent();
				intent.putExtra("bitmap", "");
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceView.setFocusable(true);
		surfaceView.setBackgroundColor(40);

		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Detaches the callback and stops preview before release, then nulls the field so
				// the next surfaceCreated opens a fresh camera.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (camera == null) {
					// Scans camera ids for a front-facing one; a failed open falls back to
					// Camera.open(), which opens the first back-facing camera.
					CameraInfo cameraInfo = new CameraInfo();
					int cameraCount = Camera.getNumberOfCameras();
					for (int camIdx = 0; camIdx < cameraCount; camIdx ++){
						Camera.getCameraInfo(camIdx, cameraInfo);
						if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT){
							try {
								camera = Camera.open(camIdx);
							} catch (Exception e){
								e.printStackTrace();
								camera = Camera.open();
							}
						}
					}
					// No front camera was opened, so the default back camera is used.
					if (camera == null) {
						camera = Camera.open();
					}
					// The display is attached before initCamera, which itself starts preview and
					// registers the frame callback; an IOException from setPreviewDisplay skips
					// both.
					try {
						camera.setPreviewDisplay(surfaceHolder);
						initCamera();
						camera.startPreview();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

		});
		// The handler is bound to the UI looper, so cancelAutoFocus runs on the main thread once
		// the touch's focus completes.
		handler = new MyHandler(Looper.myLooper());
		// The same params object is later mutated by drawRect and passed back to the overlay on
		// every redraw.
		krf = ((VallatoRecognitionFrame) findViewById(R.id.kpb));
		params = new VallatoRecognitionFrameParams();
		krf.reDraw(params);
	}

	// camera preview Size accessor and find target width and height
	public static interface ListItemAccessor {
		public int getWidth(Object obj);

		public int getHeight(Object obj);
	}

	public static class CameraSizeAccessor implements ListItemAccessor {
		public int getWidth(Object obj) {
			Camera.Size size = (Camera.Size) obj;
			return size.width;
		}

		public int getHeight(Object obj) {
			Camera.Size size = (Camera.Size) obj;
			return size.height;
		}
	}

	/**
	 * Holds doubles, so callers cast back to int before passing values to camera parameters.
	 */
	public class Size {
		public double width;
		public double height;

		public Size(double width, double height) {
			this.width = width;
			this.height = height;
		}
	}

	//
	// Returns from among the available camera preview sizes the largest one
	// that still fits within the given surface size, or 0x0 if none fits.
	//
	public Size calculateCameraFrameSize(List<?> supportedSizes,
			ListItemAccessor accessor, int surfaceWidth, int surfaceHeight) {
		// A size replaces the current best only if it fits the bounds and is at least as large in
		// both dimensions, so the result depends on list order: for bounds 1280x720 and sizes
		// 640x480, 800x480, 720x720 the result is 800x480, since 720 is narrower than 800. If no
		// size fits, 0x0 is returned.
		int calcWidth = 0, calcHeight = 0;

		int maxAllowedWidth = surfaceWidth;
		int maxAllowedHeight = surfaceHeight;

		for (Object size : supportedSizes) {
			int width = accessor.getWidth(size);
			int height = accessor.getHeight(size);
			if (width <= maxAllowedWidth && height <= maxAllowedHeight) {
				if (width >= calcWidth && height >= calcHeight) {
					calcWidth = width;
					calcHeight = height;
				}
			}
		}
		return new Size(calcWidth, calcHeight);
	}

	private void initCamera() {
		parameters = camera.getParameters();
		// Height and width are swapped because the preview is shown rotated 90 degrees, so the
		// camera's width axis runs along the screen's height.
		int portrait_device_width = surfaceView.getHeight();
		int portrait_device_height = surfaceView.getWidth();
		Log.e("ZLB", "屏幕方向 ： 垂直");
		Log.e("ZLB", "屏幕水平时的：" + "t_width:t_height = "
				+ portrait_device_width + ":"
				+ portrait_device_height);
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Size frameSize = calculateCameraFrameSize(sizes,
				new CameraSizeAccessor(), portrait_device_width,
				portrait_device_height);
		Log.e("ZLB", "获取预览参数：W:H = " + frameSize.width + ":" + frameSize.height);
		// NV21 is the layout that onPreviewFrame data, YuvImage in getAndClip and decodeYUV420SP
		// all assume.
		parameters.setPreviewFormat(ImageFormat.NV21);
		parameters.setPreviewSize((int) frameSize.width, (int) frameSize.height);

		parameters.setPictureFormat(ImageFormat.JPEG);
		// The picture size reuses the preview size where the camera supports it as a picture size.
		if (parameters.getSupportedPictureSizes().contains(camera.new Size((int) frameSize.width, (int) frameSize.height))) {
			parameters.setPictureSize((int) frameSize.width, (int) frameSize.height);
		}

		// Continuous picture focus is set only where supported; other devices keep their default
		// mode, and taps still call autoFocus.
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		setDispaly(parameters, camera);
		// A rejected parameter set is only logged, and preview then starts with the camera's
		// previous settings.
		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			Log.e("ZLB", e.getMessage());
		}
		camera.startPreview();
		camera.cancelAutoFocus();

		width = (int) frameSize.width;
		height = (int) (frameSize.height);

		mCacheBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		mTargetBitmap = Bitmap.createBitmap(width - horizon_pad * 2, height
				- vertical_pad * 2, Config.ARGB_8888);

		// 计算padding值
		vertical_pad = (int) (height * visibleTopRate);
		// The width left after the vertical pads is scaled to the 856:540 card ratio.
		horizon_pad = (width - (height - vertical_pad * 2) * idCardWidth
				/ idCardHeight) / 2;
		Log.e("ZLB", "JNI检测参数 width:height:horizon_pad:vertical_pad = "
				+ width + ":" + height + ":" + horizon_pad + ":"
				+ vertical_pad);
		// 将kpb放在中心
		MarginLayoutParams vm_krf = (MarginLayoutParams) krf
				.getLayoutParams();
		// Worked example for a 1280x720 preview: vertical_pad = 720*3/16 = 135, the inner height
		// is 720-270 = 450, 450*856/540 = 713 after integer division, so horizon_pad =
		// (1280-713)/2 = 283. adjust is zero, so it shifts nothing.
		int adjust = 0;

		// Because the preview is rotated 90 degrees on screen, the horizontal pad becomes the top
		// margin and the vertical pad the left margin; both stay in preview pixels.
		vm_krf.topMargin = horizon_pad + adjust;
		vm_krf.leftMargin = vertical_pad + adjust;
		// Each inner preview extent is scaled by surface size over preview size; the preview's
		// vertical extent maps to overlay width and its horizontal extent to overlay height.
		detect_frame_width = (height - vertical_pad * 2)
				* portrait_device_height / height
				- adjust * 2;
		detect_frame_height = (width - horizon_pad * 2)
				* portrait_device_width / width
				- adjust * 2;

		krf.getLayoutParams().width = detect_frame_width;
		krf.getLayoutParams().height = detect_frame_height;

		Log.e("ZLB", "识别框 ： topMargin : leftMargin : width : height = "
				+ (horizon_pad + adjust) + " : " + (vertical_pad + adjust)
				+ " : " + (height - vertical_pad * 2) + " : "
				+ (width - horizon_pad * 2));
		krf.postInvalidate();

		// Only after the overlay is sized does the activity start receiving frames into
		// image_data.
		camera.setPreviewCallback(this);
	}

	// set camera's display direction
	private void setDispaly(Camera.Parameters parameters, Camera camera) {
		// Build.VERSION.SDK is the API level as a string; level 8 and above rotate the on-screen
		// preview, older levels only set the picture rotation parameter.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			setDisplayOrientation(camera, 90);
		} else {
			parameters.setRotation(90);
		}
	}

	// set camera's display orientation
	private void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			// Looked up by reflection so the class still loads where the method is missing; any
			// lookup or invocation failure is logged and the preview stays unrotated.
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", int.class);
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, angle);
		} catch (Exception e) {
			Log.e("Came_e", "图像出错");
		}
	}

	// mark which edges of the recognition frame were detected and redraw it
	public void drawRect(int src) {
		// Each bit of src sets one side flag; for src = 5 (left and top), left and top become true
		// and right and bottom false.
		String ret = "";

		if ((src & EDGE_LEFT) == EDGE_LEFT) {
			ret += " o";
			params.setLeft(true);
		} else {
			ret += " x";
			params.setLeft(false);
		}
		if ((src & EDGE_TOP) == EDGE_TOP) {
			ret += " o";
			params.setTop(true);
		} else {
			ret += " x";
			params.setTop(false);
		}
		if ((src & EDGE_RIGHT) == EDGE_RIGHT) {
			ret += " o";
			params.setRight(true);
		} else {
			ret += " x";
			params.setRight(false);
		}
		if ((src & EDGE_BOTTOM) == EDGE_BOTTOM) {
			ret += " o";
			params.setBottom(true);
		} else {
			ret += " x";
			params.setBottom(false);
		}
		// line_width is applied as the corner width on every call, and postInvalidate lets the
		// repaint be requested from any thread.
		params.setCorner_width(line_width);
		krf.reDraw(params);
		krf.postInvalidate();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// Stores the reference only; no processing happens per frame, and each new frame replaces
		// the previous one.
		image_data = data;
	}
	
	public void getAndClip(byte[] data,Camera camera,int[] coordinates){
	    // The preview size is read back from the camera, so it matches the size actually in effect
	    // rather than the width and height fields.
	    int pv_width = camera.getParameters().getPreviewSize().width;
        int pv_height = camera.getParameters().getPreviewSize().height;
        if (data != null) {
            Bitmap bmp;
            // YuvImage exists only from API 8, so older devices decode by hand; newer ones
            // compress to a quality-100 JPEG and decode that back into a Bitmap.
            if (Build.VERSION.SDK_INT < 8) {
                int[] rgbbuffer = new int[data.length + 255];
                decodeYUV420SP(rgbbuffer, data, pv_width, pv_height);
                bmp = Bitmap.createBitmap(pv_width, pv_height,
                        Bitmap.Config.ARGB_8888);
                bmp.setPixels(rgbbuffer, 0, pv_width, 0, 0, pv_width,
                        pv_height);
            } else {
                YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21,
                        pv_width, pv_height, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                yuvimage.compressToJpeg(new Rect(0, 0, pv_width, pv_height),
                        100, baos); // JPG图片的质量[0-100],100最高
                byte[] rawImage = baos.toByteArray();
                bmp = BitmapFactory.decodeByteArray(rawImage, 0,
                        rawImage.length);
            }

            // Preview is stopped and the callback removed before the bitmap work, so no further
            // frames arrive.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            // The -90 degree matrix turns the frame upright; postScale(1, 1) leaves size
            // unchanged, so every preview pixel is kept with swapped dimensions, e.g. 1280x720
            // becomes 720x1280.
            matrix.postRotate(-90);
            Bitmap clipBmp = Bitmap.createBitmap(bmp, 0, 0, pv_width,
                    pv_height, matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The rotated image is re-encoded at JPEG quality 60 and returned as a byte array
            // under "bitmap" with RESULT_OK.
            clipBmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            Intent intent = new Intent();
            intent.putExtra("bitmap", baos.toByteArray());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // No frame has arrived yet, so the activity cancels.
            Intent intent = new Intent();
            intent.putExtra("bitmap", "");
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        // finish() only schedules closing, so this log runs on both paths.
        Log.e("ZLB", "onPreviewFrame finish!!");
	}
	
	// the processing algorithm for YUV -> RGB
    public void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width,
            int height) {
        // NV21 layout: width*height luma bytes, then one interleaved V,U pair per 2x2 pixel block;
        // uvp restarts each row at chroma row j/2 and advances two bytes at every even column.
        final int frameSize = width * height;

        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                // Luma is offset by 16 and clamped at zero, so byte values below 16 all give
                // black.
                int y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                // Worked example: a luma byte of 235 gives y = 219 and y1192 = 261048; with u = v
                // = 0 every channel becomes 261048 >> 10 = 254. Clamping to 262143 keeps each
                // value within 18 bits, so the shifts below always land in 0..255.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                // (r << 6) masked with 0xff0000 equals (r >> 10) << 16, and the g and b shifts
                // likewise place each channel's top 8 of 18 bits in its byte; alpha is forced to
                // 0xff.
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000)
                        | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);

            }
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN starts a focus; returning true consumes every touch reaching the
		// activity.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 聚焦
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera c) {
					// Success or failure is ignored; either way message 1 is posted.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
		}
		return true;

	}

	public class MyHandler extends Handler {

		MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; any other message is dropped.
			switch (msg.what) {
			case 1:
				camera.cancelAutoFocus();
				break;
			default:
				break;
			}
		}
	}
	
	//打开闪光灯
	public static void turnLightOn(Camera mCamera) {
		// Returns unchanged when there is no camera, no parameters or no flash modes; torch is set
		// only if not already on and listed as supported, so setParameters is otherwise skipped.
		if (mCamera == null) {
			return;
		}
		Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();

		// Check if camera flash exists
		if (flashModes == null) {
			return;
		}
		String flashMode = parameters.getFlashMode();
		if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
			// Turn on the flash
			if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
			}
		}
	}

	//关闭闪光灯
	public static void turnLightOff(Camera mCamera) {
		// Mirrors turnLightOn with FLASH_MODE_OFF, logging instead of changing anything when the
		// device does not list that mode.
		if (mCamera == null) {
			return;
		}
		Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}

		List<String> flashModes = parameters.getSupportedFlashModes();
		// Check if camera flash exists
		if (flashModes == null) {
			return;
		}

		String flashMode = parameters.getFlashMode();
		if (!Parameters.FLASH_MODE_OFF.equals(flashMode)) {
			// Turn off the flash
			if (flashModes.contains(Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
			} else {
				Log.e("ZLB", "FLASH_MODE_OFF not supported");
			}
		}
	}
}
