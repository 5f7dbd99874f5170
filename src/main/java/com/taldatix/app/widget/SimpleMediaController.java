/*
 * Shows playback controls over an anchor view in a separate translucent panel window. Only the
 * Context-only constructor builds that window: it creates a PhoneWindow by reflection and makes
 * this FrameLayout its content. setAnchorView inflates the control layout and wires the pause
 * button, seek bar, time labels and zoom button. show positions the window along the anchor's
 * bottom edge, adds it and starts a handler-driven cycle that refreshes progress and later hides
 * it; hide removes the window. setMediaPlayer and setAnchorView must run before show, key events
 * or seeking, because those paths call the player directly.
 */
package com.taldatix.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldatix.app.R;

import java.lang.reflect.Constructor;
import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.example.widget.media.IMediaController;
import tv.danmaku.ijk.media.example.widget.media.IMediaPlayerControl;

public class SimpleMediaController extends FrameLayout implements IMediaController {

	/**
	 * Called when the zoom button is clicked; the listener decides what toggling the screen means.
	 */
	public interface ToggleScreenListener{
		void onToggleScreen();
	}
	private IMediaPlayerControl mediaPlayer;
    private Context context;
    private View anchorView;
    private View rootView;
    private WindowManager windowManager;
    private Window window;
    private View decorView;
    private WindowManager.LayoutParams windowParams;
    /**
     * True from the moment show adds the window until hide removes it; it stops show from adding
     * decorView a second time and stops the progress ticks once hidden.
     */
    private boolean showing;
    /**
     * Set while the user drags the seek bar, so updateProgress leaves the bar and labels alone and
     * the thumb is not moved under the finger.
     */
    private boolean dragging;
    private static final int fadeOutDelay = 3000;
    /**
     * Period of the progress refresh; the handler times each tick to land on the next whole second
     * of playback.
     */
    private static final int progressUpdateDelay = 1000;
    /**
     * Message codes for the handler below: fadeOut hides the controller and progressUpdate
     * refreshes it.
     */
    private static final int fadeOut = 1;
    private static final int progressUpdate = 2;
    private CharSequence playDescription;
    private CharSequence pauseDescription;
    private ImageButton pauseButton;
    private ProgressBar progressBar;
    private TextView endTime, currentTime;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private AccessibilityManager accessibilityManager;
    private ToggleScreenListener toggleListener;
    
    private ImageButton screenZoomButton;

    /**
     * Keeps the floating window aligned when the anchor moves or resizes; updateViewLayout runs
     * only while showing, because decorView is attached to the window manager only then.
     */
    private final OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
			updateWindowPosition();
			if (showing && decorView != null) {
				windowManager.updateViewLayout(decorView, windowParams);
			}
		}
	};

    /**
     * Set on the window's decor view: any press hides the controller, and returning false still
     * lets the touched control handle the event.
     */
    private final OnTouchListener touchListener = new OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && showing) {
				hide();
			}
			return false;
		}
	};

	/**
	 * Panel window placed by absolute x/y from the top-left corner; width and y are filled in by
	 * updateWindowPosition. FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach the windows
	 * behind it.
	 */
	private void initLayoutParams() {
		windowParams = new WindowManager.LayoutParams();
		WindowManager.LayoutParams params = windowParams;

		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		params.x = 0;

		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

		params.token = null;
		params.windowAnimations = 0;
	}

	/**
	 * Any failure is printed and swallowed, and the method returns null.
	 */
	private Window createPhoneWindow(Context context){
		Window window  = null;
		try {
			// Android 6 moved the class out of the impl package. Returns null if it can't be
			// loaded or constructed. initWindow then skips window setup, decorView stays null,
			// and show only sets the flag without adding a window.
			Class<?>phoneWindowClass = Class.forName(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "com.android.internal.policy.PhoneWindow" : "com.android.internal.policy.impl.PhoneWindow");
			Constructor<?> phoneWindowConstructor = phoneWindowClass.getDeclaredConstructor(Context.class);
			window = (Window) phoneWindowConstructor.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return window;
	}

	/**
	 * Attaches the window to this context's window manager, drops the title bar, makes this view
	 * the transparent content and routes volume keys to the music stream. The focus setup runs
	 * even without a window, so dispatchKeyEvent can still receive keys.
	 */
	private void initWindow(){
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		window =  createPhoneWindow(context);
		if(window != null){
			window.setWindowManager(windowManager, null, null);
			window.requestFeature(Window.FEATURE_NO_TITLE);
			decorView = window.getDecorView();
			decorView.setOnTouchListener(touchListener);
			window.setContentView(this);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		requestFocus();
	}

    @SuppressLint("ClickableViewAccessibility")
    public SimpleMediaController(Context context) {
        super(context);
        this.context = context;
		initLayoutParams();
        initWindow();
        accessibilityManager = (AccessibilityManager) context
            .getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Creates no window here, so decorView stays null and show and hide only change the showing
     * flag.
     */
    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        this.context = context;
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, shown as 1:02:05, and 65,000 ms gives 01:05. The call
     * reuses formatBuilder, which is cleared first so that only this call's text is returned;
     * formatBuilder is created in initViews, so this must not run before the layout is inflated.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0
            ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void initViews(View controller) {
        Resources resources = context.getResources();
        playDescription = resources.getText(R.string.app_name);
        pauseDescription = resources.getText(R.string.app_name);

        pauseButton = (ImageButton) controller.findViewById(R.id.pause);
        if (pauseButton != null) {
        	pauseButton.requestFocus();
        	pauseButton.setOnClickListener(pauseClickListener);
        }

        // Progress is kept in thousandths of the duration; updateProgress and onProgressChanged
        // both convert on this 0–1000 scale.
        progressBar = (SeekBar) controller.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            progressBar.setMax(1000);
        }

        endTime = (TextView) controller.findViewById(R.id.time);
        currentTime = (TextView) controller.findViewById(R.id.time_current);
        // formatter writes into formatBuilder, and formatTime clears the builder before each use.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        screenZoomButton = (ImageButton) controller.findViewById(R.id.ibtn_screen_zoom_id);
        screenZoomButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(toggleListener != null){
                    toggleListener.onToggleScreen();
                }
            }
        });
    }

    public void setToggleScreenAction(ToggleScreenListener l){
        toggleListener = l;
    }

    /**
     * Only disables controls and never enables them again. An IncompatibleClassChangeError from
     * the player is swallowed, and the controls stay as they were.
     */
    private void disableUnsupportedButtons() {
        try {
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
            if (progressBar != null && !mediaPlayer.canSeekBackward() && !mediaPlayer.canSeekForward()) {
            	progressBar.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    @Override
    public void hide() {
        // Without an anchor, show never adds the window, so there is nothing to remove.
        if (anchorView == null) {
            return;
        }
        if (showing) {
	        try {
	        	// Stops the progress ticks; a pending fadeOut message may still arrive later and
	        	// finds showing already false.
	        	handler.removeMessages(progressUpdate);
	            // Throws IllegalArgumentException if decorView isn't attached; that is logged, and
	            // showing is cleared either way. Without a window (as from XML) show added none.
	            if (decorView != null) windowManager.removeView(decorView);
	        } catch (IllegalArgumentException ex) {
	            Log.w("MediaController", "already removed");
	        }
			showing = false;
		}
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    /**
     * Returns the playback position in ms, which the handler uses to time its next tick. It
     * returns 0 and touches no view when there is no player or a drag is in progress.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
       		return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // A duration of 0 or less leaves the bar where it is. The long math prevents overflow:
            // 1000 × position would pass the int range once position exceeds about 2,147,483 ms.
            // Example: position 30,000 of 120,000 gives 250.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percent is mapped onto the same 0–1000 scale, so 40% becomes 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (endTime != null)
            endTime.setText(formatTime(duration));
        if (currentTime != null)
            currentTime.setText(formatTime(position));
        return position;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	show(0);
	        	break;
	        case MotionEvent.ACTION_UP:
	            show(fadeOutDelay);
	            break;
	        case MotionEvent.ACTION_CANCEL:
	            hide();
	            break;
	        default:
	        	break;
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(fadeOutDelay);
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        // Runs after the buttons are re-enabled, so controls the player cannot support stay
        // disabled; it needs mediaPlayer to be set when those buttons exist.
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

	/**
	 * Toggles playback and restarts the 3 s fade countdown.
	 */
	private final View.OnClickListener pauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayback();
			show(fadeOutDelay);
		}
	};

    @Override
    public void setAnchorView(View view) {
        if (anchorView != null) {
        	anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        anchorView = view;
        if (anchorView != null) {
        	anchorView.addOnLayoutChangeListener(layoutChangeListener);
        }
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        removeAllViews();
        View v = createControllerView();
        addView(v, frameParams);
    }

    /**
     * The layout is inflated with no parent; setAnchorView supplies the match-parent FrameLayout
     * params. rootView has to be set here so updatePlayPauseIcon can proceed.
     */
    protected View createControllerView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.simple_media_controller, null);
        initViews(rootView);
        return rootView;
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// updateProgress sets progress by code, and those changes arrive with fromUser false;
			// skipping them keeps the player from seeking to its own position.
			if (!fromUser) {
                return;
            }
			// Reverse of updateProgress: with a duration of 120,000 ms, progress 250 maps to
			// 30,000 ms. The long multiply keeps duration × 1000 from overflowing.
			long newPosition = (long)mediaPlayer.getDuration() * progress / 1000L;
			mediaPlayer.seekTo((int) newPosition);
			if (currentTime != null){
                currentTime.setText(formatTime((int)newPosition));
            }
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the bar visible through the drag; the ticks stop so they do
			// not move the thumb.
			show(3600000);
			dragging = true;
			handler.removeMessages(progressUpdate);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar){
			// dragging must be cleared before updateProgress, or that call would return early and
			// skip the refresh; after that the fade and the tick cycle restart.
			dragging = false;
			updateProgress();
			updatePlayPauseIcon();
			show(fadeOutDelay);
			handler.sendEmptyMessage(progressUpdate);
		}
	};

    @Override
    public void setMediaPlayer(IMediaPlayerControl player) {
        // The icon updates here only if the layout is already inflated; otherwise show refreshes
        // it later.
        mediaPlayer = player;
        updatePlayPauseIcon();
    }

    private void updatePlayPauseIcon(){
		if(rootView == null || pauseButton == null){
			return;
		}
        // While playing, the button shows the pause icon, the action it will perform, and
        // otherwise the play icon.
        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.icon_courses_pause_small);
            pauseButton.setContentDescription(pauseDescription);
        } else {
            pauseButton.setImageResource(R.drawable.icon_courses_play_small);
            pauseButton.setContentDescription(playDescription);
        }
    }

    @Override
    public void show() {
        show(fadeOutDelay);
    }

	@Override
	public void show(int timeout) {
		// Only the first call after a hide refreshes the views, positions the window and adds it.
		// Later calls just refresh the icon, send a tick and reset the fade.
		if(!showing && anchorView != null){
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			disableUnsupportedButtons();
			updateWindowPosition();
			if(decorView != null){
				windowManager.addView(decorView, windowParams);
			}
			showing = true;
		}
		updatePlayPauseIcon();
		// Sends one immediate progress refresh; the handler keeps scheduling more only while the
		// player is playing.
		handler.sendEmptyMessage(progressUpdate);

		// A timeout of 0 leaves no new auto-hide and does not cancel one already queued. With
		// touch exploration on, no auto-hide is scheduled, so screen-reader users can reach the
		// controls.
		if (timeout != 0 && !accessibilityManager.isTouchExplorationEnabled()) {
			handler.removeMessages(fadeOut);
			Message msg = handler.obtainMessage(fadeOut);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * Callers ensure anchorView is non-null. decorView is measured within the anchor's size and
	 * its width is set to the anchor width, so the centering term is 0 and x equals the anchor's
	 * left edge.
	 */
	private void updateWindowPosition(){
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		if(decorView != null){
			decorView.measure(MeasureSpec.makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
			WindowManager.LayoutParams params = windowParams;
			params.width = anchorView.getWidth();
			params.x = location[0] + (anchorView.getWidth() - params.width) / 2;
			// The bar's bottom lines up with the anchor's bottom. Example: an anchor at y 200 with
			// height 600 and a bar measuring 120 gives y = 680.
			params.y = location[1] + anchorView.getHeight() - decorView.getMeasuredHeight();
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down of a press acts, so holding a key does not toggle playback again and
        // again; the key-up and repeats of handled keys are still consumed.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                show(fadeOutDelay);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePlayPauseIcon();
                show(fadeOutDelay);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseIcon();
                show(fadeOutDelay);
            }
            return true;
        } else if (
                keyCode == KeyEvent.KEYCODE_VOLUME_UP
             || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
            || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
            || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // Volume and camera keys pass through without resetting the fade timer.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }
        // Any other key, such as D-pad navigation, keeps the bar visible and is passed on.
        show(fadeOutDelay);

        return super.dispatchKeyEvent(event);
    }

    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePlayPauseIcon();
    }

	@Override
	public void showOnce(View view) {
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos;
			switch (msg.what) {
				case fadeOut:
					hide();
					break;
				case progressUpdate:
					pos = updateProgress();
					// A new tick is scheduled only while showing, not dragging and playing; hide,
					// a drag or a pause ends the cycle until show sends another tick.
					if (!dragging && showing && mediaPlayer.isPlaying()) {
						msg = obtainMessage(progressUpdate);
						// Example: at position 12,340 the delay is 1000 − 340 = 660 ms, so the
						// next tick falls at 13,000 and the time label changes on the second.
						sendMessageDelayed(msg, progressUpdateDelay - (pos % progressUpdateDelay));
					}
					break;
				default:
					break;
			}
		}
    };

}
