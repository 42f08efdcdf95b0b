// Stand-in for the zuo.biao.library (ZBLibrary) bottom window: an activity shown as a panel; touching its root closes it.
package zuo.biao.library.base;

import android.view.ViewGroup;
import android.view.View;

public abstract class BaseBottomWindow extends BaseActivity {

    /** The root of the content view. */
    protected View vBaseBottomWindowRoot;

    /** Puts the window's result into the activity result; called by saveAndExit. */
    protected abstract void setResult();

    @Override
    public void initView() {
        vBaseBottomWindowRoot = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A click on the root, outside any clickable child, closes the window without a result. */
    @Override
    public void initEvent() {
        vBaseBottomWindowRoot.setOnClickListener(v -> finish());
    }

    /** Sets the result and closes. */
    protected void saveAndExit() {
        setResult();
        finish();
    }
}
