/*
 * Shows one user's profile as a vertical list of title and value rows, each filled from the same
 * UserInfo according to its adapter position. onCreateViewHolder inflates one shared row layout
 * for every position, and onBindViewHolder fills it by position. A tap on a row reports that row's
 * position to the ClickListener given to the constructor. getItemCount sets how many positions are
 * bound.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cbman.roundimageview.RoundImageView;
import com.weltalor.jym.R;
import com.weltalor.jym.model.UserInfo;

import zuo.biao.library.util.TimeUtil;

public class UserInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read again on every bind, so changes made to this object appear once the rows are bound
     * again.
     */
    private UserInfo user;
    /**
     * Set once in the constructor; every bound row's click handler calls it with that row's
     * position.
     */
    public  ClickListener clickListener;

    public UserInfoAdapter(Context context, UserInfo user, ClickListener listener){
        this.context = context;
        this.user = user;
        this.clickListener = listener;
    }

    /**
     * 回调函数
     */
    public interface ClickListener {
        /**
         * position is the adapter position captured when the row was bound, so 0 is the avatar
         * row.
         */
        void onItemRootViewClicked(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // One layout serves every position. It is inflated against the parent to get its layout
        // params but not attached, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_info_view, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click handler is replaced on each bind, so a recycled row reports the position it
        // was most recently bound to.
        holder.itemView.setOnClickListener(v -> {
            clickListener.onItemRootViewClicked(position);
        });
        ViewHolder viewHolder = (ViewHolder) holder;
        // Position selects the row: 0 avatar, 1 nickname, 2 sex, 3 birthday, 4 telephone. Views
        // are recycled, so a branch that does not set a view keeps whatever an earlier row left in
        // it; only the avatar row shows the avatar.
        viewHolder.iv_header.setVisibility(View.GONE);
        switch (position){
            case 0:
                viewHolder.iv_header.setVisibility(View.VISIBLE);
                viewHolder.tv_title.setText("头像");
                // A non-empty image address is loaded by Glide. Otherwise a built-in avatar is
                // picked by sex: 1 gives icon_header and any other value gives icon_header_nv.
                if (!TextUtils.isEmpty(user.getHeadImg())){
                    Glide.with(context).load(user.getHeadImg()).into(viewHolder.iv_header);
                }else {
                    if (user.getSex() == 1){
                        viewHolder.iv_header.setImageResource(R.drawable.icon_header);
                    }else {
                        viewHolder.iv_header.setImageResource(R.drawable.icon_header_nv);
                    }
                }
                break;
            case 1:
                viewHolder.tv_title.setText("昵称");
                viewHolder.tv_content.setText(TextUtils.isEmpty(user.getNickname()) ? "还未设置昵称" : user.getNickname());
                break;
            case 2:
                viewHolder.tv_title.setText("性别");
                // Any sex value other than 1, including 0, is shown as 女.
                viewHolder.tv_content.setText(user.getSex() == 1 ? "男" : "女");
                break;
            case 3:
                viewHolder.tv_title.setText("出生日期");
                String birthday = "";
                // A value longer than ten characters goes through TimeUtil.stampToDate, and the
                // first ten characters of the result are shown. A ten-character value such as
                // 1990-01-01 is shown unchanged, and a null or empty birthday shows an empty
                // string.
                if (!TextUtils.isEmpty(user.getBirthday()) && user.getBirthday().length() > 10){
                     birthday = TextUtils.isEmpty(user.getBirthday()) ? "" : TimeUtil.stampToDate(user.getBirthday()).substring(0, 10);
                    viewHolder.tv_content.setText(birthday);
                }else {
                     birthday = TextUtils.isEmpty(user.getBirthday()) ? "" : user.getBirthday();
                    viewHolder.tv_content.setText(birthday);
                }
                break;
            case 4:
                viewHolder.tv_title.setText("手机号");
                viewHolder.tv_content.setText(user.getTelephone());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_title;
        public RoundImageView iv_header;
        public TextView tv_content;

        /**
         * Looks up the three row views once per inflated layout, so later binds reuse them without
         * searching again.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            tv_title = convertView.findViewById(R.id.tv_title);
            iv_header = convertView.findViewById(R.id.iv_header);
            tv_content = convertView.findViewById(R.id.tv_content);

        }
    }

}
