// Stand-in for the zuo.biao.library (ZBLibrary) bottom tab activity: tabs at the bottom, one fragment per tab shown in a container.
package zuo.biao.library.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseBottomTabActivity extends BaseActivity {

    /** Whether the user is logged in; kept by the subclass. */
    protected boolean isLogin = false;

    protected int currentPosition = -1;
    private Fragment[] fragments;
    private View[] vTabClickViews;
    private View[][] vTabSelectViews;

    /** @return the ids of the clickable tab views, by tab position */
    protected abstract int[] getTabClickIds();

    /** @return rows of view ids (e.g. icons, then labels), each by tab position; the selected tab's views are set selected */
    protected abstract int[][] getTabSelectIds();

    /** @return the id of the view group that holds the fragments */
    public abstract int getFragmentContainerResId();

    protected abstract Fragment getFragment(int position);

    /** Called on every tab selection, before the fragment is shown. */
    protected void selectTab(int position) {
    }

    @Override
    public void initView() {
        int[] clickIds = getTabClickIds();
        vTabClickViews = new View[clickIds.length];
        for (int i = 0; i < clickIds.length; i++) {
            vTabClickViews[i] = findView(clickIds[i]);
        }
        int[][] selectIds = getTabSelectIds();
        vTabSelectViews = new View[selectIds.length][];
        for (int i = 0; i < selectIds.length; i++) {
            vTabSelectViews[i] = new View[selectIds[i].length];
            for (int j = 0; j < selectIds[i].length; j++) {
                vTabSelectViews[i][j] = findView(selectIds[i][j]);
            }
        }
        fragments = new Fragment[clickIds.length];
    }

    @Override
    public void initData() {
        selectFragment(currentPosition < 0 ? 0 : currentPosition);
    }

    @Override
    public void initEvent() {
        for (int i = 0; i < vTabClickViews.length; i++) {
            final int position = i;
            vTabClickViews[i].setOnClickListener(v -> selectFragment(position));
        }
    }

    /** Marks the tab selected, calls selectTab and shows the tab's fragment (made once, then kept). */
    public void selectFragment(int position) {
        for (View[] row : vTabSelectViews) {
            for (int j = 0; j < row.length; j++) {
                row[j].setSelected(j == position);
            }
        }
        selectTab(position);

        if (fragments[position] == null) {
            fragments[position] = getFragment(position);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentPosition >= 0 && currentPosition != position && fragments[currentPosition] != null) {
            transaction.hide(fragments[currentPosition]);
        }
        Fragment fragment = fragments[position];
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(getFragmentContainerResId(), fragment);
        }
        transaction.commitAllowingStateLoss();
        currentPosition = position;
    }
}
