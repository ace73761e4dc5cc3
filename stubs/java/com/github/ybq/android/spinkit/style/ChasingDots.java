// Stand-in for SpinKit's ChasingDots: an animated Drawable of two dots chasing each other
// round a circle, rotated by a ValueAnimator while running.
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class ChasingDots extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public ChasingDots() {
        paint.setColor(0xFF888888);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float half = Math.min(b.width(), b.height()) / 2f;
        float ring = half * 0.6f;
        for (int i = 0; i < 2; i++) {
            double angle = Math.toRadians(phase + i * 180);
            // Each dot swells and shrinks half a turn apart from the other.
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.toRadians(phase / 2 + i * 90)));
            canvas.drawCircle(b.exactCenterX() + ring * (float) Math.cos(angle),
                    b.exactCenterY() + ring * (float) Math.sin(angle), half * 0.35f * scale, paint);
        }
    }

    @Override
    public void start() {
        if (isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
