/*
 * Lists app settings: row 0 shows the cache size, row 1 the update status, and row 2 a logout
 * button from its own layout. getItemViewType gives position 2 the logout type, onCreateViewHolder
 * inflates either set_view or logout_view, and onBindViewHolder fills text only for the set_view
 * rows. Every row, logout included, forwards its tap to ClickListener.onItemRootViewClicked with
 * its position, and the host decides what happens.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.util.CacheUtil;
import com.weltalor.jym.util.SharedPreferencesUtil;

public class SetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int NORMAL_VIEW = 1;
    private final int LOGOUT_VIEW = 2;

    private Context context;


    public ClickListener clickListener;

    public SetAdapter(Context context, ClickListener clickListener) {
        this.context = context;

        this.clickListener = clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case NORMAL_VIEW:
                viewHolder = new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.set_view, parent, false));
                break;
            case LOGOUT_VIEW:
                viewHolder = new LogoutViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.logout_view, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The field is read at tap time, so setClickListener also swaps the handler for rows
        // already bound.
        holder.itemView.setOnClickListener(view -> {
            clickListener.onItemRootViewClicked(position);
        });


        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (position == 0) {
                viewHolder.tv_title.setText("清除缓存");

                // Fallback text shown when CacheUtil throws, so the row still displays a size.
                String total = "0M";

                try {
                    total = CacheUtil.getTotalCacheSize(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewHolder.tv_content.setText(total);
            } else {
                viewHolder.tv_title.setText("检查更新");

                // The isLatestVersion preference is read on every bind and defaults to false, so
                // with no stored value the row reports a new version; the text changes only when
                // row 1 is bound again.
                boolean isLatest = SharedPreferencesUtil.getInstance().getBoolean("isLatestVersion", false);
                viewHolder.tv_content.setText(isLatest ? "已是最新版" : "发现新版本");
            }
        } else {
            // The logout row binds nothing beyond the click listener set above.
            LogoutViewHolder logoutViewHolder = (LogoutViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 use set_view, and position 2 uses logout_view.
        return position == 2 ? LOGOUT_VIEW : NORMAL_VIEW;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title, tv_content;

        public ViewHolder(View view) {
            super(view);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Holds no child views, because the logout row only needs its root for the click.
     */
    class LogoutViewHolder extends RecyclerView.ViewHolder {

        public LogoutViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface ClickListener {

        void onItemRootViewClicked(int position);
    }
}
