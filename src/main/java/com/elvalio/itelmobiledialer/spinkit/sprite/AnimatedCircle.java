/*
 * Draws a circle centred in the sprite's bounds; Sprite.draw has already applied the animated
 * scale around that centre.
 */
package com.elvalio.itelmobiledialer.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A filled circle that fits its bounds.
 */
public abstract class AnimatedCircle extends Sprite {
  @Override
  protected void drawSelf(Canvas canvas, Paint paint) {
    Rect bounds = getBounds();
    // For 16 by 10 bounds the radius is 5, so the circle never spills past the shorter side.
    float radius = Math.min(bounds.width(), bounds.height()) / 2f;
    canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
  }
}
