package core.app.main.widget.slider;

import android.view.MotionEvent;
import android.view.View;

import com.talriria.app.ui.feedsheadview.ListheadSlidersView;

/**
 * Gives the slider's gesture detector the touches first, so a single tap opens the slide.
 */
public class SliderTouchListener implements View.OnTouchListener {
    public final ListheadSlidersView owner;

    public SliderTouchListener(ListheadSlidersView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return owner.gestureDetector.onTouchEvent(event);
    }
}
