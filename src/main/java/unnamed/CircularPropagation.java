/*
 * Gives each view in a visibility transition a start delay proportional to its distance from the
 * transition epicenter, so views animate in a wave spreading out from that point. getStartDelay
 * picks the view's position from the end or start values, finds the epicenter, and scales the
 * transition duration by the distance fraction divided by propagationSpeed. Appearing views get
 * positive delays and disappearing ones negative delays, which reverses the wave.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.transition.VisibilityPropagation;
import android.view.View;
import android.view.ViewGroup;

public class CircularPropagation extends VisibilityPropagation {
    /**
     * Divides the delay, so a larger value shortens every delay. It must never be 0.
     */
    private float propagationSpeed = 3.0f;

    /**
     * Straight-line Euclidean distance between two points.
     */
    private static float distanceBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues,
                              TransitionValues endValues) {
        // With no values there is no position to measure, so there is no delay.
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultiplier = 1;
        TransitionValues positionValues = endValues;

        // Uses the start values and a negative delay when end values are missing or the start
        // view is VISIBLE, which reverses the order.
        if (positionValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            directionMultiplier = -1;

            positionValues = startValues;
        }

        // VisibilityPropagation reports the view's center, so distances are measured center to
        // center.
        int centerX = getViewX(positionValues);
        int centerY = getViewY(positionValues);

        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // Without an epicenter, the on-screen center of the scene root, including its
            // translation, is used.
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            epicenterX = Math.round(loc[0] + (sceneRoot.getWidth() / 2) +
                    sceneRoot.getTranslationX());
            epicenterY = Math.round(loc[1] + (sceneRoot.getHeight() / 2) +
                    sceneRoot.getTranslationY());
        }

        // Distance to the epicenter relative to the diagonal of the scene root
        float distanceFraction = distanceBetween(centerX, centerY, epicenterX, epicenterY) /
                distanceBetween(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
        long duration = transition.getDuration();
        if (duration < 0) {
            // Fall back to a default duration when none is set.
            duration = 300;
        }
        // Example: duration 300, speed 3 and fraction 0.5 give 50 ms, or -50 ms when the direction
        // is reversed.
        return Math.round((duration * directionMultiplier) / propagationSpeed *
                distanceFraction);
    }

    public void setPropagationSpeed(float propagationSpeed) {
        // A speed of 0 would make getStartDelay divide by zero.
        if (propagationSpeed == 0) {
            throw new IllegalArgumentException("propagationSpeed may not be 0");
        }
        this.propagationSpeed = propagationSpeed;
    }
}
