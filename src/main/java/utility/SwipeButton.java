package utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import club.velmezo.SwipeButtonCustomItems;

/**
 * A swipe-to-confirm bar. The thumb starts at the left; dragging it right paints the gradient of
 * the custom items behind it. Letting go with the thumb's right edge past the items'
 * actionConfirmDistanceFraction of the width fills the bar with the post-confirmation colour and
 * calls onSwipeConfirm(); letting go short of it sends the thumb back. The next touch starts over.
 */
public class SwipeButton extends View {

    private SwipeButtonCustomItems customItems;
    private String text = "";
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultHeight;
    private float downX;
    private float swipeX;
    private boolean pressed;
    private boolean confirmed;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    public void setSwipeButtonCustomItems(SwipeButtonCustomItems customItems) {
        this.customItems = customItems;
        invalidate();
    }

    public void setText(int resId) {
        this.text = getContext().getString(resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    /**
     * The thumb is a square as tall as the bar.
     */
    private float thumbSize() {
        return getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        String label = text;
        if (customItems == null) {
            canvas.drawColor(Color.GRAY);
        } else if (confirmed) {
            canvas.drawColor(customItems.getPostConfirmationColor());
            label = customItems.getActionConfirmText();
        } else {
            canvas.drawColor(customItems.getGradientColor1());
            // The trail left of the thumb: colour 1 fades into colour 2, and its last
            // gradientColor2Width pixels go from colour 2 to colour 3, the thumb's colour.
            if (swipeX > 0) {
                float band = Math.min(customItems.getGradientColor2Width(), swipeX);
                fillPaint.setShader(new LinearGradient(0, 0, swipeX, 0,
                        new int[]{customItems.getGradientColor1(), customItems.getGradientColor2(), customItems.getGradientColor3()},
                        new float[]{0f, (swipeX - band) / swipeX, 1f}, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, swipeX, height, fillPaint);
                fillPaint.setShader(null);
            }
            fillPaint.setColor(customItems.getGradientColor3());
            canvas.drawRect(swipeX, 0, swipeX + thumbSize(), height, fillPaint);
            canvas.drawText(">", swipeX + thumbSize() / 2, baseline(height), textPaint);
            if (pressed) {
                label = customItems.getButtonPressText();
            }
        }
        canvas.drawText(label, width / 2, baseline(height), textPaint);
    }

    private float baseline(float height) {
        return height / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customItems == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                confirmed = false;
                pressed = true;
                downX = event.getX();
                swipeX = 0;
                // Keeps a scrolling parent from taking the sideways drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                swipeX = Math.max(0, Math.min(event.getX() - downX, getWidth() - thumbSize()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                if (swipeX + thumbSize() >= customItems.getActionConfirmDistanceFraction() * getWidth()) {
                    confirmed = true;
                    swipeX = getWidth() - thumbSize();
                    invalidate();
                    customItems.onSwipeConfirm();
                } else {
                    swipeX = 0;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                swipeX = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
