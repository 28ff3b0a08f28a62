/*
 * Plays an animated GIF on a worker thread inside an ImageView. setGifPath reads the whole file
 * into a GifDecoder and sizes frameContainer to the screen; startAnimation and stopAnimation
 * toggle running and the worker. run advances the frame index, decodes the next frame, posts it to
 * the main thread through mainHandler and sleeps for that frame's delay. A touch in the middle
 * third of the screen toggles playback when at least half the view is visible, and detaching stops
 * the worker and posts a reset. running, singleFrame, thread, decoder and currentFrame are shared
 * between the main thread and the worker.
 */
package it.welbetor.shittagram.animatedgif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.util.Utils;
import app.gif.GifDecoder;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifImageView extends ImageView implements Runnable {

	public ProgressBar progressBar;
	public ImageView placeholder;
	public Item source;

	public Bitmap currentFrame;
	public GifDecoder decoder;
	public Thread thread;
	public boolean running;
	public boolean singleFrame;
	public boolean detached;
	public boolean touchable = true;
	public Rect visibleRect = new Rect();
	public FrameLayout frameContainer;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchable) {
			return false;
		}

		// While the source's cached file, named by the URL hash in mediaDir, is absent, touches do
		// nothing.
		if (source != null && !Utils.fileExists(MainActivity.mediaDir + source.url.hashCode())) {
			return false;
		}

    if (getPercentageVisibility() < 0.5f) {
			return false;
		} else {
			//Don't stop or start video if user touches left or right areas of it
			if (event.getX() > (MainActivity.screenWidth - (MainActivity.screenWidth/3)) || event.getX() < (MainActivity.screenWidth/3)) return false;

			if (running) {
				stopAnimation();
			} else if (!running) {
				startAnimation();
			}
			// Returning false means the view receives only the down event of each gesture, so one
			// touch toggles playback once.
			return false;
		}
	}

	/**
	 * Ratio of on-screen height to full height: 300 of 600 pixels visible gives 0.5; a view fully
	 * off-screen gives 0.
	 */
	private float getPercentageVisibility() {
		getGlobalVisibleRect(visibleRect);
		if (visibleRect.height() == 0) {
			return 0;
		} else {
			return ((float) visibleRect.height() / (float) getHeight());
		}
	}

	public GifImageView(Context context) {
		super(context);
	}
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called after each shown frame, so scrolling a playing GIF out of view stops it.
	 */
	public static void stopIfInvisible(GifImageView gifImageView) {
		if (gifImageView.running && gifImageView.getPercentageVisibility() < 0.5f) {
			gifImageView.stopAnimation();
		}
	}

	/**
	 * Interrupting wakes the worker from its frame delay, and with thread no longer its own its loop
	 * ends. Clearing thread lets startThread create a new one.
	 */
	public void stopAnimation() {
		running = false;

		// Dimming and the play square appear only when there is no source or its file is already
		// cached.
		if (source == null || Utils.fileExists(MainActivity.mediaDir + source.url.hashCode()))
		{
			setAlpha(0.4f);
			// The play square is shared with the row's other media: a hidden GIF view leaves it alone.
			if (placeholder != null && getVisibility() == View.VISIBLE) placeholder.setVisibility(View.VISIBLE);
		}

		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	public void startAnimation() {
		running = true;

        setAlpha(1f);
		if (placeholder != null) placeholder.setVisibility(View.GONE);
		startThread();
		if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}

	}

	public final void startThread() {
		// At most one worker is started, since thread must be null, and only once a decoder is
		// loaded.
		if ((running || singleFrame) && decoder != null && thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public int getGifHeight() {
	    return decoder.header.height;
    }

	public int getGifWidth(){
	    return decoder.header.width;
    }

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
		singleFrame = false;
		detached = true;

		stopAnimation();

		// Posted to the main thread, so the reset runs after this call returns and a later
		// setGifPath builds a fresh decoder.
		mainHandler.post(resetRunnable);
	}

	public interface FrameTransform {
		Bitmap transform(Bitmap bitmap);
	}

	public interface StartListener {
		void onStart();
	}
	public interface StopListener {
		void onStop();
	}

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public FrameTransform frameTransform = null;
	/**
	 * -1 keeps each frame's own GIF delay; a positive value replaces the sleep.
	 */
	public long framesDisplayDuration = -1;
	public StopListener animationStopListener = null;
	public StartListener animationStartListener = null;
	public final Runnable showFrameRunnable = new Runnable() {

		public void run() {
			try {
				// currentFrame is written by the worker, so it is checked for null and recycling
				// before display.
				if (currentFrame != null && !currentFrame.isRecycled()) {
					GifImageView.this.setImageBitmap(currentFrame);
					stopIfInvisible(GifImageView.this);
				}
			} catch (NullPointerException e) {
			}
		}
	};

	public final Runnable resetRunnable = new Runnable() {

		public void run() {
			try {
				currentFrame = null;
				decoder = null;
				thread = null;
				detached = false;
			} catch (NullPointerException e) {
			}
		}
	};

	@Override
	public void run() {
		try {

			if (animationStartListener != null) animationStartListener.onStart();

			// The loop ends once thread no longer refers to this worker, which happens when
			// stopAnimation clears it or a newer worker replaces it.
			while ((running || singleFrame) && thread == Thread.currentThread()) {
				boolean advance = false;
				GifDecoder decoder = this.decoder;
				if (decoder.header.frameCount > 0) {
					// loopIndex grows each time the last frame wraps; with loopCount 2, advancing
					// stops once loopIndex reaches 3, and running is then cleared below, while -1
					// loops forever.
					if (decoder.frameIndex == decoder.header.frameCount - 1) {
						decoder.loopIndex++;
					}
					if (decoder.header.loopCount == -1 || decoder.loopIndex <= decoder.header.loopCount) {
						decoder.frameIndex = (decoder.frameIndex + 1) % decoder.header.frameCount;
						advance = true;
					}
				}
				long decodeMillis = 0;
				try {
					decodeMillis = System.nanoTime();
					final Bitmap bm = this.decoder.nextFrame();
					if (this.frameTransform != null) {
						this.currentFrame = this.frameTransform.transform(bm);
					} else {
						this.currentFrame = bm;
					}
					// Decode time is taken off the frame delay: a 100 ms delay with 30 ms of
					// decoding sleeps 70 ms.
					decodeMillis = (System.nanoTime() - decodeMillis) / 1000000;
					mainHandler.post(showFrameRunnable);
				} catch (ArrayIndexOutOfBoundsException e) {
					decodeMillis = 0;
				} catch (IllegalArgumentException e) {
					decodeMillis = 0;
				}
				// singleFrame allows one pass only; when not running, the else branch clears
				// running and the loop exits after showing one frame.
				singleFrame = false;
				if (running && advance) {
					try {
						int frameDelay = 0;
						if (this.decoder.header.frameCount > 0 && this.decoder.frameIndex >= 0) {
							int n = this.decoder.frameIndex;
							if (n >= 0 && n < this.decoder.header.frameCount) {
								frameDelay = this.decoder.header.frames.get(n).delay;
							} else {
								frameDelay = 0;
							}
						}
						int sleepMillis = (int) (frameDelay - decodeMillis);
						if (sleepMillis > 0) {
							long sleep = sleepMillis;
							// The fixed duration applies only when the computed sleep is positive.
							if (this.framesDisplayDuration > 0) {
								sleep = this.framesDisplayDuration;
							}
							Thread.sleep(sleep);
						}
					} catch (InterruptedException e) {
					}
				} else {
					running = false;
				}
			}

			if (detached) mainHandler.post(resetRunnable);

			// Cleared so a later startThread can create a new worker, unless one already replaced it.
			if (thread == Thread.currentThread()) thread = null;

			if (animationStopListener != null) animationStopListener.onStop();

		} catch (NullPointerException e) {
		}

	}

	public void setGifPath(String path) {

		File f = new File(path);
		int len = 0;
		byte[] bytes = null;
		try {
			len = (int) f.length();
			bytes = new byte[len];
			byte[] chunk = new byte[len];
			FileInputStream in = new FileInputStream(f);
			int bytesRead = 0;
			try {
				// A single read may return fewer bytes; the loop reads the rest through chunk into
				// the matching offset of bytes.
				bytesRead = in.read(bytes, 0, len);
				if (bytesRead < len) {
					int bytesLeft = len - bytesRead;
					while (bytesLeft > 0) {
						int bytesTmpRead = in.read(chunk, 0, bytesLeft);
						System.arraycopy(chunk, 0, bytes, len
								- bytesLeft, bytesTmpRead);
						bytesLeft -= bytesTmpRead;
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			bytes = null;
		}
		if (decoder == null) {
			decoder = new GifDecoder();
		}
		try {
			// Any exception from load drops the decoder and returns before any playback or layout
			// change.
			decoder.load(bytes);
		} catch (Exception e) {
			decoder = null;
			return;
		}
		if(running){
			startThread();
		}else{

			if(decoder.frameIndex != 0){
				boolean firstFrameReady = false;
				// True only for a negative frameCount below 0; otherwise frameIndex -1 makes the
				// next run advance to frame 0 and show it.
				if(-1 >= decoder.header.frameCount){
					firstFrameReady = false;
				}else{
					decoder.frameIndex  = -1;
					firstFrameReady = true;
				}
				if(firstFrameReady && !running){

					singleFrame = true;
					startThread();
				}
			}
		}

		if (frameContainer != null) {

			int gifW =  getGifWidth();
			int gifH =  getGifHeight();
			RelativeLayout.LayoutParams layoutParams;

			// Wide GIFs fill the screen width: 400x200 on a 1080-wide screen gives ratio 2.7 and
			// height 540.
			if (gifW > gifH) {
			    float ratio = (float)MainActivity.screenWidth/(float)gifW;
				layoutParams = new RelativeLayout.LayoutParams(MainActivity.screenWidth, (int)((float)gifH * ratio));
			}
			else {
                // Tall GIFs take 80% of the screen height and are centred by a left margin:
                // 200x400 on 1080x1920 gives height 1536, width 768, margin 156.
                int maxHeight = MainActivity.screenHeight * 80/100;
                float ratio = (float)maxHeight/(float)gifH;
                int calcWidth = (int) ((float)gifW * ratio);
                layoutParams = new RelativeLayout.LayoutParams(calcWidth, maxHeight);

                int margin = (MainActivity.screenWidth-calcWidth)/2;
                // The margin is clamped to 0 when the scaled width exceeds the screen.
                if (margin<0) margin=0;

                layoutParams.setMargins(margin, 0, 0, 0);
            }

    		frameContainer.setLayoutParams(layoutParams);
		}

		requestLayout();
	}

	public long getFramesDisplayDuration() {
		return this.framesDisplayDuration;
	}
	public StopListener getOnAnimationStop() {
		return this.animationStopListener;
	}
	public void setFramesDisplayDuration(long framesDisplayDuration) {
		this.framesDisplayDuration = framesDisplayDuration;
	}
	public void setOnAnimationStart(StartListener animationStartListener) {
		this.animationStartListener = animationStartListener;
	}
	public void setOnAnimationStop(StopListener animationStopListener) {

		this.animationStopListener = animationStopListener;
	}

	public FrameTransform getOnFrameAvailable() {
		return this.frameTransform;
	}

	public void setOnFrameAvailable(FrameTransform frameTransform) {
		this.frameTransform = frameTransform;
	}
}
