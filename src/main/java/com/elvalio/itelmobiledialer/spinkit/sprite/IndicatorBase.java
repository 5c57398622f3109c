/*
 * Builds its sprites once from createSprites and becomes their Drawable callback, so a sprite's
 * invalidation from its scale animation redraws the whole indicator. Each bounds change sizes
 * every sprite alike, and draw rotates the canvas once per sprite. Alpha and the colour filter are
 * handed down to every sprite.
 */
package com.elvalio.itelmobiledialer.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable that lays its sprites out in a ring: each sprite sits at the top of the bounds and is
 * drawn rotated by its share of the circle. start() and stop() run the sprites' animations.
 */
public abstract class IndicatorBase extends Drawable implements Animatable, Drawable.Callback {
  private final Sprite[] sprites;

  public IndicatorBase() {
    // Runs inside the base constructor, before a subclass's own fields are initialised, so
    // createSprites must not rely on them.
    sprites = createSprites();
    for (Sprite sprite : sprites) {
      sprite.setCallback(this);
    }
  }

  public abstract Sprite[] createSprites();

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    int size = Math.min(bounds.width(), bounds.height());
    // For bounds wider than tall, the ring sits in the centred square of the shorter side: 200 by
    // 120 gives a size of 120 and a top 60 above the centre.
    int top = bounds.centerY() - size / 2;
    // Circles about a seventh of the ring's size, so twelve of them nearly touch.
    int radius = (int) (size * Math.PI / 3.6f / sprites.length);
    // With a size of 120 and twelve sprites, the radius is 8, so each sprite gets a 16 by 16 box
    // centred horizontally at the top of the ring.
    for (Sprite sprite : sprites) {
      sprite.setBounds(bounds.centerX() - radius, top, bounds.centerX() + radius, top + 2 * radius);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    for (int i = 0; i < sprites.length; i++) {
      canvas.save();
      // Sprite i turns by i shares of the circle, so twelve sprites sit 30 degrees apart; save and
      // restore stop one rotation from adding to the next.
      canvas.rotate(i * 360f / sprites.length, bounds.exactCenterX(), bounds.exactCenterY());
      sprites[i].draw(canvas);
      canvas.restore();
    }
  }

  @Override
  public void start() {
    for (Sprite sprite : sprites) {
      sprite.start();
    }
  }

  @Override
  public void stop() {
    for (Sprite sprite : sprites) {
      sprite.stop();
    }
  }

  @Override
  public boolean isRunning() {
    // True as soon as one sprite's animator has started.
    for (Sprite sprite : sprites) {
      if (sprite.isRunning()) return true;
    }
    return false;
  }

  @Override
  public void setAlpha(int alpha) {
    for (Sprite sprite : sprites) {
      sprite.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    for (Sprite sprite : sprites) {
      sprite.setColorFilter(colorFilter);
    }
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void invalidateDrawable(Drawable who) {
    // Forwarding keeps the host redrawing this drawable whenever any sprite changes.
    invalidateSelf();
  }

  @Override
  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    scheduleSelf(what, when);
  }

  @Override
  public void unscheduleDrawable(Drawable who, Runnable what) {
    unscheduleSelf(what);
  }
}
