// Stand-in for the zuo.biao.library (ZBLibrary) base activity: an AppCompatActivity with view lookup, toasts, activity starts and the initView/initData/initEvent steps.
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    /** This activity, for calls that need a context or an AppCompatActivity. */
    protected BaseActivity context;
    /** An intent kept by the subclass, e.g. its getIntent() or one it is about to start. */
    protected Intent intent;
    /** Animations run by finish() for the screen coming back and for this one; both 0 keeps the system's. */
    protected int enterAnim = 0;
    protected int exitAnim = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /** @return this activity */
    public BaseActivity getActivity() {
        return this;
    }

    /** Finds the views; a subclass calls it after setContentView. */
    public void initView() {
    }

    /** Fills the views with data. */
    public void initData() {
    }

    /** Sets the listeners. */
    public void initEvent() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public void runUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** Shows a short toast; may be called from any thread. */
    public void showShortToast(String string) {
        runUiThread(() -> Toast.makeText(context, string, Toast.LENGTH_SHORT).show());
    }

    public void showShortToast(int stringResId) {
        showShortToast(getString(stringResId));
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

    /**
     * @param requestCode -1 to start without waiting for a result
     * @param showAnimation whether to fade between the screens
     */
    public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
        runUiThread(() -> {
            if (requestCode < 0) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }
            if (showAnimation) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
