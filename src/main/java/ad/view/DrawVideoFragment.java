/*
 * Hosts a child fragment inside a container and lays loading and error views over it until content
 * is ready. Callers set a retry action, then call showChildFragment when content arrives or
 * showError on failure. Tapping the error view shows loading again and reruns the retry action.
 * onResume also reruns it while no child has been shown. Hidden-state and visibility hints are
 * passed on to the child, so it follows the host's visibility.
 */
package ad.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.R;

import sdk.util.StringDecoder;

public class DrawVideoFragment extends Fragment {
    /**
     * Argument key under which newInstanceWithColor stores the error view's background color.
     */
    public static final String KEY_BACKGROUND_COLOR = StringDecoder.decode("<7[/2/,");
    public View loadingView;
    public TextView errorText;
    public View errorView;
    public Runnable retryAction;
    /**
     * Read from the arguments in onCreate. It stays 0, which is a fully transparent color, when
     * the fragment comes from newInstance.
     */
    public int backgroundColor;
    public Fragment childFragment;

    public DrawVideoFragment() {
    }

    public static DrawVideoFragment newInstance() {
        return new DrawVideoFragment();
    }

    public static DrawVideoFragment newInstanceWithColor(int backgroundColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BACKGROUND_COLOR, backgroundColor);
        DrawVideoFragment fragment = new DrawVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the color is ready by the time addStateViews
        // applies it.
        if (this.getArguments() != null) {
            this.backgroundColor = this.getArguments().getInt(KEY_BACKGROUND_COLOR);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.d2_fragment_draw_video, container, false);
        this.addStateViews(root);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.childFragment != null) {
            this.childFragment.onHiddenChanged(hidden);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The retry runs on every resume until a child exists, so a failed or unfinished load is
        // tried again when the fragment returns to the foreground.
        if (this.childFragment == null && this.retryAction != null) {
            this.retryAction.run();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.childFragment != null) {
            this.childFragment.setUserVisibleHint(isVisibleToUser);
        }

    }

    /**
     * Must be called after onCreateView, because it uses the state views built there.
     * commitNowAllowingStateLoss runs the replace right away and does not throw if the state has
     * already been saved.
     */
    public void showChildFragment(Fragment fragment) {
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.childFragment = fragment;
        this.getChildFragmentManager().beginTransaction().replace(R.id.d2_draw_video_container, fragment).commitNowAllowingStateLoss();
    }

    /**
     * Needs the views from onCreateView. The error view is drawn over the content and hides
     * loading.
     */
    public void showError(String errorTip) {
        this.loadingView.setVisibility(View.GONE);
        this.errorText.setText(errorTip);
        this.errorView.setVisibility(View.VISIBLE);
    }

    public void setRetryAction(Runnable r) {
        this.retryAction = r;
    }

    /**
     * The state views are added after the inflated layout's own children, so they draw on top of
     * the child container. The error view starts hidden and takes the background color read in
     * onCreate.
     */
    public final void addStateViews(ViewGroup parent) {
        this.loadingView = LayoutInflater.from(this.getActivity()).inflate(R.layout.d2_view_loading, parent, false);
        parent.addView(this.loadingView);
        this.errorView = LayoutInflater.from(this.getActivity()).inflate(R.layout.d2_view_error, parent, false);
        this.errorText = this.errorView.findViewById(R.id.error_tip);
        this.errorView.setVisibility(View.GONE);
        this.errorView.setBackgroundColor(this.backgroundColor);
        parent.addView(this.errorView);
        this.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no retry action does nothing. Loading is shown before the action
                // runs, so an action that finishes at once can still replace it with content or an
                // error.
                if (DrawVideoFragment.this.retryAction != null) {
                    DrawVideoFragment.this.loadingView.setVisibility(View.VISIBLE);
                    DrawVideoFragment.this.retryAction.run();
                }

            }
        });
    }
}
