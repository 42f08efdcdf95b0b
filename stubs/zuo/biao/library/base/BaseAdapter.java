// Stand-in for the zuo.biao.library (ZBLibrary) base adapter: a RecyclerView adapter over a list whose rows are BaseViews.
package zuo.biao.library.base;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, BV extends BaseView<T>> extends RecyclerView.Adapter<BV> {

    protected Activity context;
    protected List<T> list = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public BaseAdapter(Activity context) {
        this.context = context;
    }

    /** Shows a copy of the given items (none for null). */
    public void refresh(List<T> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Row clicks are reported with a null AdapterView, the row's view, its position and getItemId(position). */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract BV createView(int viewType, ViewGroup parent);

    @Override
    public BV onCreateViewHolder(ViewGroup parent, int viewType) {
        BV view = createView(viewType, parent);
        view.itemView.setOnClickListener(v -> {
            int position = view.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(null, v, position, getItemId(position));
            }
        });
        view.createView();
        return view;
    }

    @Override
    public void onBindViewHolder(BV view, int position) {
        view.position = position;
        view.bindView(getItem(position));
    }
}
