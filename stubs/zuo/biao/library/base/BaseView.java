// Stand-in for the zuo.biao.library (ZBLibrary) base list item view: a RecyclerView holder inflated from a layout, bound to one data item.
package zuo.biao.library.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseView<T> extends RecyclerView.ViewHolder {

    protected Activity context;
    /** The item bound last. */
    public T data;
    /** The adapter position of the item bound last. */
    public int position;

    public BaseView(Activity context, @LayoutRes int layoutResId, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    /** Finds the child views; subclasses do their lookups and then return super.createView(). */
    public View createView() {
        return itemView;
    }

    public void bindView(T data) {
        this.data = data;
    }

    public void showShortToast(String string) {
        context.runOnUiThread(() -> Toast.makeText(context, string, Toast.LENGTH_SHORT).show());
    }
}
