/*
 * Builds a spinner of twelve circles, each of which grows from nothing to full size and shrinks
 * back over 1200 ms. createSprites gives each circle a start delay 100 ms later than the one
 * before, so the circles pulse one after another.
 */
package com.elvalio.itelmobiledialer.spinkit.fadingcircle;

import android.animation.ValueAnimator;
import android.os.Build;

import com.elvalio.itelmobiledialer.spinkit.animation.AnimatorBuilder;
import com.elvalio.itelmobiledialer.spinkit.sprite.AnimatedCircle;
import com.elvalio.itelmobiledialer.spinkit.sprite.IndicatorBase;
import com.elvalio.itelmobiledialer.spinkit.sprite.Sprite;

public class FadingCircleIndicator extends IndicatorBase {
  @Override
  public Sprite[] createSprites() {
    Sprite[] fadingCircles = new Sprite[12];
    for (int i = 0; i < fadingCircles.length; i++) {
      FadingCircle fadingCircle = new FadingCircle();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        fadingCircle.setAnimationDelay(i * 100);
      } else {
        // Below API level M the delays are shifted back by one full cycle, giving negative values.
        // Circle 0 gets -1200 and circle 11 gets -100, so the 100 ms spacing between neighbours
        // stays the same.
        fadingCircle.setAnimationDelay((100 * i) - 1200);
      }

      fadingCircles[i] = fadingCircle;
    }
    return fadingCircles;
  }

  private class FadingCircle extends AnimatedCircle {
    {
      // Starts each circle at scale 0, the same as the first keyframe.
      setScale(0f);
    }

    @Override
    public ValueAnimator createAnimation() {
      // The same fractions serve as keyframe times and as easing points: scale 0 at the start, 1
      // at the halfway point (600 ms) and 0 again at 1200 ms.
      float[] fractions = new float[]{0f, 0.5f, 1f};
      return new AnimatorBuilder(this)
          .scale(fractions, new Float[]{0f, 1f, 0f})
          .duration(1200)
          .easing(fractions)
          .build();
    }
  }
}
