package com.obranex.indian.tradition.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * In this particular class cliparts and other text width various carctersitics are defined
 * using matrix and images are being rotated , resized.
 */


public class ClipArtView extends RelativeLayout {

	/** The layout. */
	RelativeLayout layout;
	
	/** The image. */
	ImageView image;
	
	/** The freeze. */
	static boolean freeze = false;

	public LayoutInflater inflater;
	RelativeLayout.LayoutParams layoutParams;
	String logTag = "error";

	private float startAngle = 0f;

	PointF lastMidPoint = new PointF(); // keep track of old midpoint while
										// dragging

	public float[] touchCoords = null;
	float[] matrixValues = new float[9];
	Matrix matrix = new Matrix();
	float maxScale = 3.0f;
	private PointF midPoint = new PointF();
	// Scaling

	float minScale = 1f;
	// touch mode: 0 none, 1 drag, 2 zoom
	int mode = 0;
	private float spacing = 0;
	private float rotation = 0;
	float oldDist = 1f;
	float startDist = 1f;
	float lastScale = 1f;

	private Matrix savedMatrix = new Matrix();

	int posX, posY, pivotX, pivotY;

	/** The application context. */
	Context context;

	PointF startPoint = new PointF();

	/**
	 * Instantiates a new clip art view.
	 *
	 * @param context the context
	 * @param drawable the drawable
	 */
	@SuppressLint("ClickableViewAccessibility") 
	public ClipArtView(Context context, Drawable drawable) {
		super(context);
		this.context = context;
		layout = this;
		posX = 0;
		posY = 0;
		pivotX = 0;
		pivotY = 0;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.clipart, this, true);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParams);

		image = (ImageView) findViewById(R.id.clipart);

		image.setImageDrawable(drawable);
		// The tag starts at 0 and setColor replaces it with the chosen colour.
		image.setTag(Integer.valueOf(0x00000000));

		setOnTouchListener(new ClipArtTouchListener());
	}

	class ClipArtTouchListener implements OnTouchListener {

		final GestureDetector gestureDetector;

		public ClipArtTouchListener() {
			gestureDetector = new GestureDetector(context,
					new DoubleTapIgnoreListener());

		}

		@Override
		@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
		public boolean onTouch(View v, MotionEvent event) {

			// freeze is static, so one setFreeze call stops touch handling for every instance;
			// events are still consumed.
			if (ClipArtView.freeze == true)
				return true;
			// Matrix scale type is needed for setImageMatrix below to take effect.
			image.setScaleType(ImageView.ScaleType.MATRIX);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				// The detector is only ever fed down events.
				gestureDetector.onTouchEvent(event);
				// The matrix at touch down is the base that drag and pinch offsets are applied to
				// on each move.
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				Log.d(logTag, "mode=DRAG");
				mode = 1;
				touchCoords = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				oldDist = spacing(event);
				// Fingers 5 px apart or closer stay in drag mode, but the start angle and
				// coordinates are still recorded.
				if (oldDist > 5f) {

					savedMatrix.set(matrix);
					midPoint(midPoint, event);
					mode = 2;
				}
				touchCoords = new float[4];
				touchCoords[0] = event.getX(0);
				touchCoords[1] = event.getX(1);
				touchCoords[2] = event.getY(0);
				touchCoords[3] = event.getY(1);

				startAngle = rotation(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left down drags on from the pinched matrix and its own position.
				savedMatrix.set(matrix);
				int left = event.getActionIndex() == 0 ? 1 : 0;
				startPoint.set(event.getX(left), event.getY(left));
			case MotionEvent.ACTION_UP:
				mode = 0;
				Log.d(logTag, "mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:

				if (mode == 2) { // pinch zooming

					/** Here the image is resized with the image matrix **/
					spacing = spacing(event);
					if (spacing > 5f) {
						matrix.set(savedMatrix);
						// Fingers 100 px apart at start and 150 px now give a scale of 1.5 around
						// the midpoint; it starts from savedMatrix each move, so it does not
						// compound.
						float scale = (spacing / oldDist);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y); // create
																				// the
																				// transformation
																				// in
																				// the
																				// matrix
																				// of
																				// points
					}

					if (touchCoords != null) {

						if (event.getPointerCount() == 2) {
							rotation = rotation(event);

							// The angle is relative to where the second finger went down and is
							// added on top of this move's fresh scale.
							float rotationAngle = rotation - startAngle;
							// get the scaling factor from the matrix
							float[] matrixValues = new float[9];
							matrix.getValues(matrixValues);
							// Width 200, scale 1.5 and x offset 10 give pivot x 100 * 1.5 + 10 =
							// 160; the halving is integer division.
							float scalex = matrixValues[Matrix.MSCALE_X];

							// get x and y trans from the matrix
							float transx = matrixValues[Matrix.MTRANS_X];
							float transy = matrixValues[Matrix.MTRANS_Y];

							// get the pivot point
							float pivotx = image.getWidth() / 2 * scalex
									+ transx;
							float pivoty = image.getHeight() / 2 * scalex
									+ transy;

							// rotate around the pivot point
							matrix.postRotate(
								rotationAngle, pivotx, pivoty);
							// Leaving the switch keeps this move's scale and rotation; the drag
							// code below would reset the matrix to savedMatrix and drop them.
							break;
						}
					}

				}
				// dragging, also when a zoom gesture could not rotate
				matrix.set(savedMatrix);

				// While the view's left is below -392 no translation is added, so the image goes
				// back to where the gesture began.
				if (image.getLeft() < -392)
					;
				else
					matrix.postTranslate(
							event.getX() - startPoint.x, // create the
															// transformation in the matrix
															// of points
							event.getY() - startPoint.y);
				break;
			}
			image.setImageMatrix(matrix);
			// Returning true consumes every event, so the layout receives no further handling of
			// them.
			return true; // indicate event was handled
		}

		class DoubleTapIgnoreListener extends
				GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		}
	}

	/**
	 * Determine the space between two fingers.
	 *
	 * @param event the event
	 * @return the space between two fingers
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Fingers at (0,0) and (3,4) are 5 apart.
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers.
	 *
	 * @param point the point
	 * @param event the event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Only the first two pointers count; any further fingers are ignored.
		point.set(x / 2, y / 2);
	}

	/**
	 * Calculate the degree to be rotated by.
	 *
	 * @param event the event
	 * @return Degrees
	 */
	private float rotation(MotionEvent event) {

		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 yields -180 to 180 degrees; a delta of (1,1) gives 45.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Gets the image view.
	 *
	 * @return the image view
	 */
	public ImageView getImageView() {
		return image;
	}

	/**
	 * Gets the alpha of the image view.
	 *
	 * @return the alpha
	 */
	@SuppressLint("NewApi")
	public float getOpacity(){
		return image.getAlpha();
	}
	/**
	 * Tints the clip art with the given color through a color matrix filter,
	 * stores the color as the image tag and performs a long click on the layout.
	 *
	 * @param color the new color
	 */
	public void setColor(int color) {
		
		/** Change image color & tag according to selected color */
		image.getDrawable().setColorFilter(null);
		// Each output channel is 0.33 of (r+g+b) plus that channel of the colour: a grey 100 pixel
		// with red 200 gives 99 + 200 = 299, clamped to 255. Alpha is kept.
		image.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[] { 0.33f, 0.33f,
						0.33f, 0, Color.red(color), 0.33f, 0.33f, 0.33f, 0,
						Color.green(color), 0.33f, 0.33f, 0.33f, 0,
						Color.blue(color), 0, 0, 0, 1, 0 }));
		image.setTag(Integer.valueOf(color));
		// Each colour change fires the layout's long click, so any long-click listener runs too.
		layout.performLongClick();
	}

	/**
	 * Sets the freeze.
	 *
	 * @param freeze the new freeze
	 */
	public void setFreeze(boolean freeze) {
		ClipArtView.freeze = freeze;
	}
}
