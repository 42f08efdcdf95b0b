/*
 * Shows three fixed security rows (real-name status, login password and exchange password), all
 * inflated from set_view, and picks each row's title and content by position in onBindViewHolder.
 * Each row forwards its tap to ClickListener.onItemRootViewClicked with its position, so the host
 * decides what the row opens.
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
import com.weltalor.jym.model.UserInfo;

public class SecuritySetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * May be null, in which case row 0 reads 已实名, because only a non-null user whose if_auth is
     * not 1 shows 未实名.
     */
    private UserInfo mUser;

    public ClickListener clickListener;

    public SecuritySetAdapter(Context context, UserInfo user, ClickListener clickListener) {
        this.context = context;

        this.mUser = user;

        this.clickListener = clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.set_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The listener field is read when the tap happens, so a later setClickListener also
        // applies to rows already bound; the position is the one captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            clickListener.onItemRootViewClicked(position);
        });

        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_content.setText("");

        if (position == 0) {
            viewHolder.tv_title.setText("实名认证");
            // For example, if_auth 0 shows 未实名, and if_auth 1 shows 已实名.
            if (mUser != null && mUser.getIf_auth() != 1)
                viewHolder.tv_content.setText("未实名");
            else
                viewHolder.tv_content.setText("已实名");
        } else if (position == 1) {
            viewHolder.tv_title.setText("登录密码");
            viewHolder.tv_content.setText("修改登录密码");
        } else {
            viewHolder.tv_title.setText("兑换密码");
            viewHolder.tv_content.setText("修改兑换密码");
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three rows to match the three position branches in onBindViewHolder.
        return 3;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title, tv_content;

        public ViewHolder(View view) {
            super(view);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }


    public interface ClickListener {

        void onItemRootViewClicked(int position);
    }
}
