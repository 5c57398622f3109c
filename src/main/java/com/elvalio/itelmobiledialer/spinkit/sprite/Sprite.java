/*
 * Keeps a scale that its animation writes, and draw applies it about the centre of the bounds
 * before the subclass's drawSelf paints with the shared paint. start builds the animator from
 * createAnimation once, on the first call, and reuses it afterwards; stop cancels it.
 */
package com.elvalio.itelmobiledialer.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * One animated shape of an indicator. It is drawn scaled about the centre of its bounds, and its
 * animation (from createAnimation) starts after the animation delay.
 */
public abstract class Sprite extends Drawable implements Animatable {
  protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float scale = 1f;
  private int animationDelay;
  private ValueAnimator animator;

  public Sprite() {
    paint.setColor(Color.WHITE);
  }

  public abstract ValueAnimator createAnimation();

  protected abstract void drawSelf(Canvas canvas, Paint paint);

  public float getScale() {
    return scale;
  }

  public void setScale(float scale) {
    // Invalidating reaches the sprite's callback, which redraws the indicator on each animation
    // frame.
    this.scale = scale;
    invalidateSelf();
  }

  public int getAnimationDelay() {
    return animationDelay;
  }

  public void setAnimationDelay(int animationDelay) {
    // Read only when start creates the animator, so a change made after the first start has no
    // effect.
    this.animationDelay = animationDelay;
  }

  @Override
  public void start() {
    if (animator == null) {
      animator = createAnimation();
      // Negative delays (used before API 23) start at once.
      animator.setStartDelay(Math.max(0, animationDelay));
    }
    // isStarted is already true during the start delay, so a second start while the animator waits
    // does not restart it. After stop cancels it, start runs it again from the beginning.
    if (!animator.isStarted()) {
      animator.start();
    }
  }

  @Override
  public void stop() {
    if (animator != null) {
      animator.cancel();
    }
  }

  @Override
  public boolean isRunning() {
    return animator != null && animator.isStarted();
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    canvas.save();
    // A scale of 0.5 draws the shape at half size, still centred in its bounds.
    canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
    drawSelf(canvas, paint);
    canvas.restore();
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
