/*
 * Chained setters gather the keyframe fractions and scale values, the cycle length, and which
 * stretches ease. build turns them into an endlessly repeating ObjectAnimator that writes the
 * sprite's scale through the SCALE property. That property's setter invalidates the sprite, so
 * each frame is redrawn.
 */
package com.elvalio.itelmobiledialer.spinkit.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.elvalio.itelmobiledialer.spinkit.sprite.Sprite;

/**
 * Builds a repeating keyframe animation of a sprite's scale.
 */
public class AnimatorBuilder {
  /**
   * Lets the animator read and write the scale through getScale and setScale without looking up a
   * setter by name.
   */
  private static final Property<Sprite, Float> SCALE = new Property<Sprite, Float>(Float.class, "scale") {
    @Override
    public Float get(Sprite sprite) {
      return sprite.getScale();
    }

    @Override
    public void set(Sprite sprite, Float value) {
      sprite.setScale(value);
    }
  };

  private final Sprite sprite;
  private float[] fractions;
  private Float[] values;
  /**
   * Milliseconds per cycle when duration is never called.
   */
  private long duration = 1000;
  private float[] easingFractions = new float[0];

  public AnimatorBuilder(Sprite sprite) {
    this.sprite = sprite;
  }

  /**
   * values[i] is the scale at fraction fractions[i] of each cycle.
   */
  public AnimatorBuilder scale(float[] fractions, Float[] values) {
    this.fractions = fractions;
    this.values = values;
    return this;
  }

  public AnimatorBuilder duration(long duration) {
    this.duration = duration;
    return this;
  }

  /**
   * The stretches of the cycle that end at these fractions ease in and out; the others are linear.
   */
  public AnimatorBuilder easing(float[] fractions) {
    this.easingFractions = fractions;
    return this;
  }

  public ValueAnimator build() {
    // scale must be called before build, because fractions and values are read here, and values
    // needs at least as many entries as fractions.
    Keyframe[] keyframes = new Keyframe[fractions.length];
    for (int i = 0; i < fractions.length; i++) {
      keyframes[i] = Keyframe.ofFloat(fractions[i], values[i]);
      // A keyframe's interpolator covers the stretch from the previous keyframe to it, so the
      // first keyframe, which has nothing before it, is skipped. With fractions {0, 0.4, 1} and
      // easing {0.4}, the scale eases from 0 to 0.4 of the cycle and runs linearly after that.
      if (i > 0 && isEased(fractions[i])) {
        keyframes[i].setInterpolator(new AccelerateDecelerateInterpolator());
      }
    }
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite,
        PropertyValuesHolder.ofKeyframe(SCALE, keyframes));
    animator.setDuration(duration);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    // The overall timing is linear, so fraction 0.4 of a 1000 ms cycle is reached at 400 ms.
    animator.setInterpolator(new LinearInterpolator());
    return animator;
  }

  private boolean isEased(float fraction) {
    for (float f : easingFractions) {
      // Uses exact float equality, so the easing fractions must be the same values passed to
      // scale, not recomputed ones.
      if (f == fraction) return true;
    }
    return false;
  }
}
