package ads.gdt;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host the ad tests load into: an activity whose content is an empty container. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdHost {
    protected FragmentActivity activity;
    protected FrameLayout box;

    @Before
    public void openHost() {
        // setup takes the activity through to resumed, so views added to box are attached and laid
        // out.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A fresh container for each test; the tests add their views to it.
        box = new FrameLayout(activity);
        activity.setContentView(box);
    }
}
