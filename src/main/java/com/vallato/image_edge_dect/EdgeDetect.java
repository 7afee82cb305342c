/*
 * Runs an ID card capture screen. When the surface is created, the camera is opened and initCamera
 * picks a preview size, derives the card frame's padding, sizes the work bitmaps and places the
 * on-screen frame. Only then does it register this activity for preview frames. Each frame goes to
 * the native detector, and the returned edge mask is drawn on the frame. The first frame with all
 * four edges is clipped and returned. width, height and both pads are shared by initCamera,
 * onPreviewFrame and getAndClip.
 */
package com.vallato.image_edge_dect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.RelativeLayout;

import com.vallato.cashme.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 身份证拍摄：后置摄像头预览，每一帧交给 CameraJNI.process_image 找卡片的四条边，识别框标出找到的边；
 * 四条边都找到时截取识别框内的画面，以 JPEG 放在 "bitmap" 里返回 RESULT_OK。
 * 返回键给出 RESULT_CANCELED 和空串；6 秒后出现的 ScanOverlayFront 点击后给出结果 3。
 */
public class EdgeDetect extends Activity implements Camera.PreviewCallback {
	/**
	 * Bit flags in the detector's return value, one per found edge; EDGE_OK is all four ORed
	 * together (1+2+4+8=15).
	 */
	private final int EDGE_LEFT = 1;
	private final int EDGE_RIGHT = 2;
	private final int EDGE_TOP = 4;
	private final int EDGE_BOTTOM = 8;
	private final int EDGE_OK = 15;
	private boolean flag = false;//已拍下

	private int idCardWidth = 856;
	private int idCardHeight = 540;
	private double visibleTopRate = 3.0 / 16.0;
	private int textThread = 40;//边缘两侧的最小亮度差

	Camera camera;
	Parameters parameters;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private VallatoRecognitionFrame krf;
	private VallatoRecognitionFrameParams params;
	private int width = 0;
	private int height = 0;
	private int horizon_pad = 0;
	private int vertical_pad = 0;
	private CameraJNI camerJNI;
	private Bitmap mCacheBitmap;
	private Bitmap mTargetBitmap;
	private int line_length = 30;
	private int line_width = 30;
	private RelativeLayout rl_back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edge_detect);
		camerJNI = new CameraJNI();
		surfaceView = (SurfaceView) findViewById(R.id.previewSV);
		rl_back = (RelativeLayout) findViewById(R.id.ied_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("bitmap", "");
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Clearing the callback before release keeps frames from reaching a released
				// camera. Nulling camera lets the next surfaceCreated open a new one.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (camera == null) {
					// 默认摄像头即后置摄像头
					camera = Camera.open();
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
		krf = ((VallatoRecognitionFrame) findViewById(R.id.kpb));
		params = new VallatoRecognitionFrameParams();
		krf.reDraw(params);
	}

	private void initCamera() {
		parameters = camera.getParameters();
		// 预览旋转了90度，宽高互换
		int portrait_device_width = surfaceView.getHeight();
		int portrait_device_height = surfaceView.getWidth();
		// 取放得下的最大预览尺寸
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// Keeps a size only if it fits the rotated surface and neither side is smaller than
			// the size kept so far, so the result depends on list order. For example, 640x480
			// followed by 800x400 keeps 640x480. If no size fits, width and height stay 0.
			if (size.width <= portrait_device_width && size.height <= portrait_device_height
					&& size.width >= width && size.height >= height) {
				width = size.width;
				height = size.height;
			}
		}
		Log.e("ZLB", "获取预览参数：W:H = " + width + ":" + height);
		parameters.setPreviewFormat(ImageFormat.NV21);
		parameters.setPreviewSize(width, height);
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		camera.setDisplayOrientation(90);
		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			Log.e("ZLB", e.getMessage());
		}
		camera.startPreview();

		// 计算padding值：识别框上下各留 3/16，宽按身份证 856:540 的比例
		vertical_pad = (int) (height * visibleTopRate);
		// For a 1280x720 preview: vertical_pad is 135 and the frame height is 450. The frame width
		// is 450*856/540 = 713, so horizon_pad is (1280-713)/2 = 283. Every step truncates.
		horizon_pad = (width - (height - vertical_pad * 2) * idCardWidth
				/ idCardHeight) / 2;
		Log.e("ZLB", "JNI检测参数 width:height:horizon_pad:vertical_pad = "
				+ width + ":" + height + ":" + horizon_pad + ":"
				+ vertical_pad);
		// mTargetBitmap 与识别框同大，JNI 由它的大小得到识别框
		mCacheBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		mTargetBitmap = Bitmap.createBitmap(width - horizon_pad * 2, height
				- vertical_pad * 2, Config.ARGB_8888);

		// 将kpb放在识别框处（竖屏下横竖互换）
		MarginLayoutParams vm_krf = (MarginLayoutParams) krf.getLayoutParams();
		// The preview is shown rotated by 90 degrees, so each pad is scaled by the ratio of the
		// surface side it lies along to the matching preview side.
		vm_krf.topMargin = horizon_pad * portrait_device_width / width;
		vm_krf.leftMargin = vertical_pad * portrait_device_height / height;
		vm_krf.width = (height - vertical_pad * 2) * portrait_device_height / height;
		vm_krf.height = (width - horizon_pad * 2) * portrait_device_width / width;
		krf.requestLayout();

		// Registered last, so onPreviewFrame only runs once sizes, pads and bitmaps are set.
		camera.setPreviewCallback(this);
	}

	// mark which edges of the recognition frame were detected and redraw it
	public void drawRect(int src) {
		// Each side is marked found when its bit is set; for example, 5 marks left and top.
		params.setLeft((src & EDGE_LEFT) == EDGE_LEFT);
		params.setTop((src & EDGE_TOP) == EDGE_TOP);
		params.setRight((src & EDGE_RIGHT) == EDGE_RIGHT);
		params.setBottom((src & EDGE_BOTTOM) == EDGE_BOTTOM);
		params.setCorner_width(line_width);
		krf.reDraw(params);
		krf.postInvalidate();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Once a card is captured, later frames are ignored, so the result is set and finish is
		// called only once.
		if (flag) {
			return;
		}
		// The mask is drawn before the full-match check, so the final frame also shows all four
		// edges.
		int ret = camerJNI.process_image(data, width, height, textThread, 0, 0,
				line_length, line_width, mCacheBitmap, mTargetBitmap);
		drawRect(ret);
		if (ret == EDGE_OK) {
			flag = true;
			getAndClip(data, camera);
		}
	}

	// 截取识别框内的画面，以 JPEG 返回
	public void getAndClip(byte[] data, Camera camera) {
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Crops to the same rectangle the card frame covers, at JPEG quality 60.
		yuvimage.compressToJpeg(new Rect(horizon_pad, vertical_pad, width
				- horizon_pad, height - vertical_pad), 60, baos);
		// Preview frames are stopped before the result is sent.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		Intent intent = new Intent();
		intent.putExtra("bitmap", baos.toByteArray());
		setResult(RESULT_OK, intent);
		finish();
	}
}
