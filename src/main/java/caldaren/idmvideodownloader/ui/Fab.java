/*
 * A button that shows and hides either at once or by scaling, and shakes sideways on request.
 */
package caldaren.idmvideodownloader.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The download button: shown, hidden, scaled in and out, and shaken to draw the eye. */
public class Fab extends Button {
    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(boolean anim) {
        if (anim) showscale();
        else setVisibility(VISIBLE);
    }

    public void hide(boolean anim) {
        if (anim) hidescale();
        else setVisibility(GONE);
    }

    public void showscale() {
        setVisibility(VISIBLE);
        animate().scaleX(1).scaleY(1);
    }

    /**
     * Visibility turns GONE only when the shrink ends, so the animation stays visible; showscale
     * sets VISIBLE first and scales back to 1.
     */
    public void hidescale() {
        animate().scaleX(0).scaleY(0).withEndAction(new Runnable() {
            @Override public void run() {
                setVisibility(GONE);
            }
        });
    }

    /**
     * Moves 20 pixels left and right twice and ends at 0, over ms milliseconds.
     */
    public void Shack(int ms) {
        ObjectAnimator.ofFloat(this, "translationX", 0, -20, 20, -20, 20, 0).setDuration(ms).start();
    }
}
