/*
 * Shows one TaskModel as a list row built from the view_dream_task layout. createView finds the
 * row's views and hooks up the exchange button; bindView then fills them for each task, falling
 * back to a default icon and empty text where values are missing. The task's mode chooses between
 * the exchange button and a state label. A tap on the button hands the row's current task to the
 * listener set from outside, if there is one.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.model.TaskModel;

import zuo.biao.library.base.BaseView;

/**
 * List row for one dream task: icon, dreamer name and level, cycle, rewards and sale rule. The
 * row's mode (1 task center, 2 my tasks, 3 expired) decides whether the exchange button or a state
 * label is shown.
 */
public class TaskView extends BaseView<TaskModel> implements View.OnClickListener {

    private static final String TAG = "TaskView";

    public ImageView iv_task_icon;
    public TextView tv_task_name;
    public TextView tv_task_level;
    public TextView tv_task_cycle;
    public TextView tv_task_sleep;
    public TextView tv_task_reward;
    public TextView tv_task_give;
    public TextView tv_task_state;
    public Button btn_exchange;

    /**
     * Public and may be left null; taps are then ignored.
     */
    public OnExchangeClickListener onExchangeClickListener;

    public void setOnExchangeClickListener(OnExchangeClickListener onExchangeClickListener) {
        this.onExchangeClickListener = onExchangeClickListener;
    }

    public TaskView(Activity context, ViewGroup parent) {
        super(context, R.layout.view_dream_task, parent);
    }

    @Override
    public View createView() {
        iv_task_icon = findView(R.id.iv_task_icon);
        tv_task_name = findView(R.id.tv_task_name);
        tv_task_level = findView(R.id.tv_task_level);
        tv_task_cycle = findView(R.id.tv_task_cycle);
        tv_task_sleep = findView(R.id.tv_task_sleep);
        tv_task_reward = findView(R.id.tv_task_reward);
        tv_task_give = findView(R.id.tv_task_give);
        tv_task_state = findView(R.id.tv_task_state);
        btn_exchange = findView(R.id.btn_exchange);

        // The views must be looked up before this line, or btn_exchange would still be null here.
        btn_exchange.setOnClickListener(this::onClick);
        return super.createView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_exchange) {
            if (onExchangeClickListener != null) {
                // The listener receives the row's current task, data, not a copy made when the row
                // was created.
                onExchangeClickListener.exchangeClicked(data);
            }
        }
    }

    @Override
    public void bindView(TaskModel data) {
        super.bindView(data);

        // A null or empty icon address shows the built-in drawable, so each bind sets some picture
        // on the row.
        if (!TextUtils.isEmpty(data.getIcon())) {
            Glide.with(context).load(data.getIcon()).into(iv_task_icon);
        } else {
            iv_task_icon.setImageResource(R.drawable.icon_mx_home);
        }

        // The dreamer name takes priority over the task name; when both are empty the label is set
        // to "" instead of keeping a reused row's old text.
        String name = TextUtils.isEmpty(data.getDreamer_name()) ? data.getName() : data.getDreamer_name();
        tv_task_name.setText(TextUtils.isEmpty(name) ? "" : name);
        tv_task_level.setText(TextUtils.isEmpty(data.getDreamer_level()) ? "" : data.getDreamer_level());
        // The cycle count is followed by its unit, e.g. cycle 7 with type "2" reads 任务周期：7周, and
        // an unknown type leaves just 任务周期：7.
        tv_task_cycle.setText(String.format("任务周期：%d%s", data.getCycle(), getCycleUnit(data.getCycle_type())));
        // %.2f rounds to two decimals, e.g. 3.456 is shown as 3.46; the reward line below works
        // the same way.
        tv_task_sleep.setText(String.format("睡眠币：%.2f", data.getSleep_number()));
        tv_task_reward.setText(String.format("提成回馈：%.2f", data.getReward()));
        tv_task_give.setText(TextUtils.isEmpty(data.getGive()) ? "" : data.getGive());

        // Only the task center offers the exchange; the other lists show the task's state instead.
        switch (data.getMode()) {
            // Every branch sets the visibility of both views, because a reused row may still show
            // the other one from its previous task.
            case 1:
                btn_exchange.setVisibility(View.VISIBLE);
                tv_task_state.setVisibility(View.GONE);
                break;
            case 2:
                btn_exchange.setVisibility(View.GONE);
                tv_task_state.setVisibility(View.VISIBLE);
                tv_task_state.setText("进行中");
                break;
            // Any mode other than 1 or 2, 3 included, is shown as expired.
            default:
                btn_exchange.setVisibility(View.GONE);
                tv_task_state.setVisibility(View.VISIBLE);
                tv_task_state.setText("已过期");
                break;
        }
    }

    /**
     * cycle_type is a string code: "1" day, "2" week, "3" month. Any other code shows no unit.
     */
    private String getCycleUnit(String cycleType) {
        // Comparing against the literal keeps a null code from throwing; null falls through to the
        // empty unit.
        if ("1".equals(cycleType)) {
            return "天";
        } else if ("2".equals(cycleType)) {
            return "周";
        } else if ("3".equals(cycleType)) {
            return "月";
        }
        return "";
    }

    /**
     * Callback for the row's exchange button.
     */
    public interface OnExchangeClickListener {
        void exchangeClicked(TaskModel data);
    }
}
