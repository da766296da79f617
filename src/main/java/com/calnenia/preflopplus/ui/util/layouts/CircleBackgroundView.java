/*
 * Draws a filled circle that fades in and then a coloured arc that sweeps to a target angle, on a
 * transparent TextureView, from a background thread. Once the surface is available, a
 * RenderingThread starts. On each frame it locks the canvas, waits until the start time set by
 * start(), then draws according to the elapsed time and reports progress to the listener. The
 * timeline is fade-in from 0 to 250 ms, a pause until 500 ms, and the sweep from 500 to 1100 ms,
 * after which the thread stops. The listener and colours are copied into the thread when it is
 * created, so set them before the surface is available; destroying the surface stops the thread
 * and joins it.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.ThreadUtil;

public class CircleBackgroundView extends TextureView implements
		TextureView.SurfaceTextureListener {

	public static final int MAX_ALPHA = 255;

	private float maxWidth;

	private float maxHeight;

	/**
	 * Wall-clock time in System.currentTimeMillis terms at which the animation begins. If start()
	 * is never called it stays -1, so the first frame is already past every phase and the loop
	 * ends after it.
	 */
	private long startTimeInMillis = -1;

	/**
	 * Marks outlineWidth as not yet resolved from targetOutlineWidth.
	 */
	private static final int NOT_STARTED_FLAG = -1;

	private static final float START_TIME_OF_FADE_IN = 0;

	private static final float DURATION_OF_FADE_IN_OF_BACKGROUND_OUTLINE = 250;

	private static final float END_TIME_OF_FADE_IN = START_TIME_OF_FADE_IN
			+ DURATION_OF_FADE_IN_OF_BACKGROUND_OUTLINE;

	private static final float DURATION_OF_PAUSE_BEFORE_SWEEP = 250;

	/**
	 * The sweep starts at 250 + 250 = 500 ms after the start time.
	 */
	private static final float START_TIME_OF_SWEEP_IN = END_TIME_OF_FADE_IN
			+ DURATION_OF_PAUSE_BEFORE_SWEEP;

	private static final float DURATION_OF_SWEEP_IN_MILLIS = 600;

	/**
	 * The sweep ends at 500 + 600 = 1100 ms; the thread stops after the first frame past this.
	 */
	private static final float END_TIME_OF_SWEEP_IN = START_TIME_OF_SWEEP_IN
			+ DURATION_OF_SWEEP_IN_MILLIS;

	private RenderingThread mThread;

	private int outlineWidth = NOT_STARTED_FLAG;

	private int targetOutlineWidth;

	private int sweepColor;

	private int targetSweepAngle = 0;

	/**
	 * Renders frames in a loop until the timeline is over, stopRendering is called or the thread
	 * is interrupted, and then reports completion.
	 */
	private class RenderingThread extends Thread {

		/**
		 * Volatile because stopRendering is called from the UI thread while run() polls this flag.
		 */
		private volatile boolean mRunning = true;

		private final TextureView mSurface;

		private int color;

		private int backgroundColor;

		private int sweepColor;

		/**
		 * Ensures onStartBackgroundFadeIn fires only once, on the first frame after the start
		 * time.
		 */
		private boolean startedFadeIn = false;

		private AchievementAnimationProgressListener animationProgressListener;

		public RenderingThread(TextureView textureView,
				AchievementAnimationProgressListener animationProgressListener,
				int color, int backgroundColor, int sweepColor) {
			mSurface = textureView;
			this.animationProgressListener = animationProgressListener;
			this.color = color;
			this.backgroundColor = backgroundColor;
			this.sweepColor = sweepColor;
		}

		@Override
		public void run() {
			while (mRunning && !Thread.interrupted()) {
				// The canvas is locked on every iteration, even while waiting, and the finally
				// block posts it back in every case.
				final Canvas canvas = mSurface.lockCanvas(null);
				try {
					long timeNow = System.currentTimeMillis();
					// Before the start time the frame is only delayed 15 ms and posted undrawn.
					if (timeNow < startTimeInMillis) {
						ThreadUtil.sleepFor(15);
					} else {

						// The target angle is reported on every frame, so a listener sees values
						// changed through start() while running.
						animationProgressListener
								.setTargetSweepAngle(targetSweepAngle);
						long timeSinceStart = timeNow - startTimeInMillis;
						// clear
						canvas.drawColor(backgroundColor);
						// The sweep is drawn before the filled circle, so the circle is painted on
						// top of it.
						if (timeSinceStart > START_TIME_OF_SWEEP_IN) {
							drawSweep(canvas, timeSinceStart);
						}
						// START_TIME_OF_FADE_IN is 0, so the background is drawn on every frame
						// after the start time.
						if (timeSinceStart > START_TIME_OF_FADE_IN) {
							if (!startedFadeIn) {
								animationProgressListener
										.onStartBackgroundFadeIn();
								startedFadeIn = true;
							}
							drawBackground(canvas, timeSinceStart);
						}
						if (timeSinceStart > END_TIME_OF_SWEEP_IN) {
							mRunning = false;
						}
					}
				} finally {
					mSurface.unlockCanvasAndPost(canvas);
				}
			}
			// Reached on normal completion and also when stopped through stopRendering or
			// interruption, always with the target rather than the last drawn angle.
			animationProgressListener.onFinishedAnimation(targetSweepAngle);
		}

		private void drawBackground(final Canvas canvas, long timeSinceStart) {
			int alpha;
			// Past 250 ms the alpha is full; before that the progress is t / 250, so the alpha
			// rises from 0 towards full.
			if (timeSinceStart > DURATION_OF_FADE_IN_OF_BACKGROUND_OUTLINE) {
				alpha = MAX_ALPHA;
			} else {
				float progressPercent = (timeSinceStart - START_TIME_OF_FADE_IN)
						/ DURATION_OF_FADE_IN_OF_BACKGROUND_OUTLINE;
				alpha = (int) (MAX_ALPHA * progressPercent);
			}
			Paint p = new Paint();
			p.setColor(color);
			p.setStyle(Style.FILL);
			p.setStrokeWidth(getOutlineWidth());
			p.setAlpha(alpha);
			p.setAntiAlias(true);

			// The oval spans (w, w) to (maxWidth - w, maxHeight - w) for outline width w; with
			// maxWidth 200 and w 10 it runs from 10 to 190.
			final RectF oval = new RectF(getStartX(), getStartY(),
					getWidthOfCircle(), getHeightOfCircle());
			// Starting at 270 degrees and sweeping the full 360 degrees with a fill paint fills
			// the whole oval.
			canvas.drawArc(oval, 270, 360, false, p);
		}

		private void drawSweep(final Canvas canvas, long timeSinceStart) {
			// Worked example: at 800 ms the progress is (800 - 500) / 600 = 0.5, and
			// DecelerateInterpolator(1.5) gives 1 - 0.5^3 = 0.875; a target of 240 then draws 210
			// degrees.
			float progressPercent = (timeSinceStart - START_TIME_OF_SWEEP_IN)
					/ DURATION_OF_SWEEP_IN_MILLIS;
			Interpolator interpolator = new DecelerateInterpolator(1.5f);
			float interpolation = interpolator.getInterpolation(progressPercent);
			// Past 1100 ms the progress exceeds 1 and the interpolator overshoots: 1.1 gives 1 -
			// (-0.1)^3 = 1.001. Clamping keeps the angle and alpha at their targets.
			if (interpolation > 1) {
				interpolation = 1;
			}
			int sweepAngle = (int) (targetSweepAngle * interpolation);
			animationProgressListener.onSweepAngleChanged(sweepAngle);
			Paint p = new Paint();
			p.setColor(sweepColor);
			p.setStyle(Style.STROKE);
			// The stroke is centred on the oval edge, so a width of 2w reaches w outside the oval,
			// exactly to the inset edge.
			p.setStrokeWidth(2 * getOutlineWidth());
			p.setAntiAlias(true);
			p.setAlpha((int) (MAX_ALPHA * interpolation));

			final RectF oval = new RectF(getStartX(), getStartY(),
					getWidthOfCircle(), getHeightOfCircle());
			// Android angles run clockwise from 3 o'clock, so the arc starts at the bottom of the
			// circle and grows clockwise.
			canvas.drawArc(oval, 90, sweepAngle, false, p);
		}

		/**
		 * The loop ends after the current frame, and onFinishedAnimation is still called.
		 */
		void stopRendering() {
			mRunning = false;
		}
	}

	public void setTargetOutlineWidth(int targetOutlineWidth) {
		this.targetOutlineWidth = targetOutlineWidth;
	}

	/**
	 * Default no-op listener, so the rendering thread never has to check for null.
	 */
	private AchievementAnimationProgressListener animationProgressListener = new AchievementAnimationProgressListener() {

		@Override
		public void onStartBackgroundFadeIn() {

		}

		@Override
		public void onSweepAngleChanged(int newSweepAngle) {

		}

		@Override
		public void onFinishedAnimation(int targetSweepAngle) {

		}

		@Override
		public void setTargetSweepAngle(int targetSweepAngle) {

		}

	};

	/**
	 * The sweep colour and outline width come from resources. The view is made non-opaque so the
	 * area around the circle shows through.
	 */
	public CircleBackgroundView(Context context) {
		super(context);
		this.sweepColor = context.getResources().getColor(
				R.color.achievements_sweep_color);
		this.targetOutlineWidth = getContext()
				.getResources()
				.getDimensionPixelSize(
						R.dimen.circle_background_view_outline_width);
		setSurfaceTextureListener(this);
		setOpaque(false);
	}

	public CircleBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.sweepColor = context.getResources().getColor(
				R.color.achievements_sweep_color);
		this.targetOutlineWidth = getContext()
				.getResources()
				.getDimensionPixelSize(
						R.dimen.circle_background_view_outline_width);
		setSurfaceTextureListener(this);
		setOpaque(false);
	}

	/**
	 * Both values are stored in fields that the rendering thread reads on each frame, rather than
	 * being copied at thread creation.
	 */
	public void start(long startTimeInMillis, int targetSweepAngle) {
		this.targetSweepAngle = targetSweepAngle;
		this.startTimeInMillis = startTimeInMillis;
	}

	public void setSweepColor(int sweepColor) {
		this.sweepColor = sweepColor;
	}

	/**
	 * This is the bottom coordinate of the oval rectangle, not a height: the padded height minus
	 * the outline width.
	 */
	private float getHeightOfCircle() {
		return maxHeight - getOutlineWidth();
	}

	private float getWidthOfCircle() {
		return maxWidth - getOutlineWidth();
	}

	// Resolved lazily, on first use, from the target outline width.
	private int getOutlineWidth() {
		// After the first call, later setTargetOutlineWidth calls no longer change the width used
		// for drawing.
		if (outlineWidth == NOT_STARTED_FLAG) {
			outlineWidth = targetOutlineWidth;
		}
		return outlineWidth;
	}

	public int getStartX() {
		return getOutlineWidth();
	}

	public int getStartY() {
		return getOutlineWidth();
	}

	public void setAnimationProgressListener(
			AchievementAnimationProgressListener animationProgressListener) {
		this.animationProgressListener = animationProgressListener;

	}

	/**
	 * Keeps the content-box size, i.e. the view size minus padding; it becomes the far edge of the
	 * drawing area.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		float paddingWidth = getPaddingLeft() + getPaddingRight();
		float paddingHeight = getPaddingTop() + getPaddingBottom();
		maxWidth = width - paddingWidth;
		maxHeight = height - paddingHeight;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// A new thread is created on each availability. It captures the listener and sweep colour
		// current at this moment and uses the transparent colour as the per-frame background.
		mThread = new RenderingThread(
				this,
				animationProgressListener,
				getResources()
						.getColor(R.color.player_summary_vpip_circle_background),
				getResources().getColor(R.color.transparent), sweepColor);
		mThread.start();
	}

	/**
	 * Stops the thread and waits for it to finish so it no longer draws to the surface. Returning
	 * true lets the SurfaceTexture be released.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		try {
			if (mThread != null) {
				mThread.stopRendering();
				mThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		// Ignored
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		// Ignored
	}
}
