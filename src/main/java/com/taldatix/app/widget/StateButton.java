/*
 * Draws a two-option toggle with a border, a label for each half and a filled highlight block over
 * the chosen half, which is state 0 for left and 1 for right. A tap on the other half asks the
 * listener whether to allow the change. If it does, a background StateAnimator thread slides the
 * highlight toward the other end. After the slide a handler message reports the new state on the
 * thread that created the view. The view's size is fixed by dimension resources; the Context-only
 * constructor keeps the field defaults instead.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taldatix.app.R;

public class StateButton extends View {

    /* 滑块宽高，线宽，字号 */
    private int buttonWidth = 200, buttonHeight = 50, strokePadding = 4;
    private float textSize = 20;
    private int activeColor = Color.parseColor("#22BAB5");
    private int textColor = Color.parseColor("#323232");
    private int labelColor = Color.WHITE;
    /**
     * Starts at 1 (right), which matches slideOffset resting at half the width.
     */
    private int state = 1;
    /**
     * slideOffset is the left edge of the highlight, resting at 0 or buttonWidth / 2. With width
     * 200 and a step of 40, sliding left goes 100→60→20→0 (clamped), which is three frames.
     */
    private int slideOffset = 100, slideStep = 20;
    private String leftLabel = "过去", rightLabel = "未来";
    private StateAnimator animator;

    private OnStateChangeListener stateListener;

    /**
     * Handles the animator's final message; the listener receives the state field as it is when
     * the message is delivered.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(stateListener != null){
                stateListener.onStateChanged(StateButton.this, state);
            }
        }
    };

    /**
     * Loads no dimension resources, so the defaults of 200×50 with a 4 px stroke apply.
     */
    public StateButton(Context context) {
        super(context);
    }
    public StateButton(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        loadDimensions(context);
    }
    public StateButton(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        loadDimensions(context);
    }

    /**
     * The highlight rectangle is half the inner width, in coordinates inset by the stroke;
     * drawLabel applies the same inset, so the label centers over the block.
     */
    private void drawHighlight(Canvas canvas){
        int count = canvas.save();
        canvas.translate(strokePadding, strokePadding);
        Paint paint = new Paint();
        paint.setColor(activeColor);        // 设置画笔颜色
        paint.setAntiAlias(true);           // 设置画笔为抗锯齿
        paint.setStyle(Paint.Style.FILL);   // 设置画笔风格

        RectF rect = new RectF(slideOffset, 0, slideOffset + buttonWidth / 2, buttonHeight);
        canvas.drawRect(rect, paint);
        canvas.restoreToCount(count);
        drawLabel(canvas, paint, rect);
    }

    private void drawLabel(Canvas canvas, Paint paint, RectF rect){
        int count = canvas.save();
        canvas.translate(strokePadding, strokePadding);
        String label = this.leftLabel;
        // The label follows state rather than slideOffset. state changes as the slide starts, so
        // the moving block already shows the target label.
        if(state == 1){
            label = this.rightLabel;
        }

        paint.setAntiAlias(true);
        paint.setColor(this.labelColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        // Adding a quarter of the font's line height to the center puts the baseline roughly so
        // the text looks vertically centered.
        canvas.drawText(label, rect.centerX(), rect.centerY() + height / 4, paint);
        canvas.restoreToCount(count);
    }

    private void drawLabels(Canvas canvas){
        int count = canvas.save();
        canvas.translate(strokePadding, strokePadding);
        Paint paint = new Paint();
        paint.setColor(this.textColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        float anchor = buttonHeight / 2 + height / 4;
        // The quarter and three-quarter points are the centers of the two halves.
        canvas.drawText(this.leftLabel, (float)(buttonWidth * 1.0 / 4), anchor, paint);
        canvas.drawText(this.rightLabel,  (float)(buttonWidth * 3.0 / 4), anchor,  paint);
        canvas.restoreToCount(count);
    }

    /**
     * The stroke is 2 × strokePadding wide and centered on the view's edges, so half of it is
     * clipped and strokePadding remains visible; that is the same inset the other draw calls
     * translate by.
     */
    private void drawBorder(Canvas canvas){
        Paint paint = new Paint();          // 创建画笔
        paint.setColor(activeColor);        // 设置画笔颜色
        paint.setStrokeWidth(strokePadding * 2);
        paint.setAntiAlias(true);           // 设置画笔为抗锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置画笔风格

        RectF rect = new RectF(0, 0, buttonWidth + strokePadding * 2, buttonHeight + strokePadding * 2);
        canvas.drawRect(rect, paint);
    }

    /* 根据控件内的x确定state */
    public int stateAt(int x, int y){
        int width = getWidth();
        return x > width / 2 ? 1 : 0;
    }

    public void switchState(int state){
        // A listener returning false vetoes the change.
        if(stateListener != null && !stateListener.onStateChangeRequested(this, state)){
            return;
        }
        if(this.state != state){
            if(this.animator == null){
                this.animator = new StateAnimator();
            }
            // A request that arrives during a slide is dropped. The animator picks its direction
            // from where the highlight rests, not from the requested state.
            if(!this.animator.isRunning()){
                new Thread(this.animator).start();
                this.state = state;
            }
        }
    }

    public void loadDimensions(Context context){
        buttonWidth = getResources().getDimensionPixelSize(R.dimen.state_btn_width);
        buttonHeight = getResources().getDimensionPixelSize(R.dimen.state_btn_height);

        strokePadding = getResources().getDimensionPixelSize(R.dimen.state_btn_stroke);
        textSize = getResources().getDimensionPixelSize(R.dimen.state_btn_text_size);
        // The highlight is reset to the right end, matching the initial state of 1.
        slideOffset = buttonWidth / 2;
        slideStep = buttonWidth / 5;

        activeColor = getResources().getColor(R.color.main_color);
    }

    public int getState(){
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.drawBorder(canvas);
        this.drawLabels(canvas);
        this.drawHighlight(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints: the size is always the inner size plus a stroke on
        // each side.
        this.setMeasuredDimension(buttonWidth + strokePadding * 2, buttonHeight + strokePadding * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP; returning true for every event keeps ACTION_UP coming to this
        // view.
        if(event.getAction() == MotionEvent.ACTION_UP){
            int x = (int)event.getX(), y = (int)event.getY();
            int state = this.stateAt(x, y);
            if(this.state != state){
                this.switchState(state);
            }
        }
        return true;
    }

    public void setOnStateChangeListener(OnStateChangeListener l){
        this.stateListener = l;
    }

    public class StateAnimator implements Runnable {

        private boolean running = false;

        public StateAnimator(){
            this.running = false;
        }

        public boolean isRunning(){
            return this.running;
        }

        @Override
        public void run() {
            // Starts only when the highlight rests at one end, and moves away from it: leftward
            // from the right end, rightward from 0.
            if(slideOffset != 0 && slideOffset != buttonWidth / 2){
                return;
            }
            int step = slideStep;
            if(slideOffset > 0){
                step = -slideStep;
            }
            this.running = true;
            while(this.running){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {

                }
                // Each 50 ms frame moves by one step; the overshoot is clamped to the end, and
                // that frame ends the loop.
                slideOffset = slideOffset + step;
                if(slideOffset < 0){
                    slideOffset = 0;
                    this.running = false;
                }
                else if(slideOffset > buttonWidth / 2){
                    slideOffset = buttonWidth / 2;
                    this.running = false;
                }
                // Runs off the UI thread, so the redraw is requested with postInvalidate.
                postInvalidate();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {

            }
            // The 100 ms pause lets the last frame draw before the listener is notified through
            // the handler.
            handler.sendEmptyMessage(1);
        }
    }

    public interface OnStateChangeListener{
        boolean onStateChangeRequested(View sender, int targetState);
        void onStateChanged(View sender, int state);
    }
}
