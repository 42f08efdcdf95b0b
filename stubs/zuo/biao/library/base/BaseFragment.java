// Stand-in for the zuo.biao.library (ZBLibrary) base fragment: an androidx Fragment whose view comes from setContentView, with view lookup, toasts and activity starts.
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /** The hosting activity, set in onCreateView. */
    protected BaseActivity context;
    /** The content view, set by setContentView; onCreateView returns it. */
    protected View view;
    protected LayoutInflater inflater;
    protected ViewGroup container;

    /** A subclass calls super first, then setContentView, and returns view. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    public void setContentView(int layoutResID) {
        view = inflater.inflate(layoutResID, container, false);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) view.findViewById(id);
    }

    public void runUiThread(Runnable runnable) {
        context.runUiThread(runnable);
    }

    public void showShortToast(String string) {
        context.showShortToast(string);
    }

    public void toActivity(Intent intent) {
        toActivity(intent, true);
    }

    public void toActivity(Intent intent, boolean showAnimation) {
        toActivity(intent, -1, showAnimation);
    }

    public void toActivity(Intent intent, int requestCode) {
        toActivity(intent, requestCode, true);
    }

    /** Results of a request (requestCode >= 0) come back to this fragment's onActivityResult. */
    public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
        context.runUiThread(() -> {
            if (requestCode < 0) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }
            if (showAnimation) {
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                context.overridePendingTransition(0, 0);
            }
        });
    }
}
