/*
 * Lists a rule's actions in a RecyclerView, one row per DoBean, and reports taps and long presses
 * by position through CallBack. Rows whose action is not added are hidden. An added row 0 with its
 * msg flag set becomes the message-push row, and the other added rows go to setItem. setItem picks
 * the icon by matching the target sn against device info loaded from deviceInfo.xml, then shows
 * one on/off value or six port badges coloured by setPortTv. setCallBackListener must be called
 * before any row is tapped or long-pressed.
 */
package com.torrerel.home.adapter.sensor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.RecyclerListBaseAdapter;
import com.torrerel.home.bean.DeviceSnInfo;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.lib.Config;
import com.torrerel.home.tool.StaticUtils;

import java.util.List;

/**
 * 执行动作集合适配器
 */
public class AddNewSceneActionsAdapter extends RecyclerListBaseAdapter<SensorSceneBean.DoBean> {

    /**
     * 回调接口
     */
    public interface CallBack {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Both click handlers call this with no null check, so it must be set before a row receives
     * any input.
     */
    public CallBack mCallBack;

    public void setCallBackListener(CallBack callBack) {
        this.mCallBack = callBack;
    }

    private LayoutInflater mLayoutInflater;
    /**
     * Loaded once in the constructor and scanned on every bind to find the icon.
     */
    private List<DeviceSnInfo> snInfoList;//所有设备信息数据
    //       分               实
    private int[] dividedDrawable = {R.drawable.circle_divided_red_shape, R.drawable.circle_divided_orange_shape,
            R.drawable.circle_divided_yellow_shape, R.drawable.circle_divided_green_shape,
            R.drawable.circle_divided_blue_shape, R.drawable.circle_divided_purple_shape};
    /**
     * These three arrays are indexed by port number 0 to 5, so each must hold six entries to match
     * portTv. dividedDrawable and textColor style a port that is off, and solidDrawable styles a
     * port that is on.
     */
    private int[] solidDrawable = {R.drawable.circle_solid_red_shape, R.drawable.circle_solid_orange_shape,
            R.drawable.circle_solid_yellow_shape, R.drawable.circle_solid_green_shape,
            R.drawable.circle_solid_blue_shape, R.drawable.circle_solid_purple_shape};
    private int[] textColor = {R.color.red, R.color.mainColor_normal, R.color.yellow_normal, R.color.green_normal,
            R.color.blue_normal, R.color.purple_normal};

    /**
     * mContext is assigned before StaticUtils.parse reads it. The rule's doX list becomes the data
     * list.
     */
    public AddNewSceneActionsAdapter(Context pContext, SensorSceneBean.RuleBean ruleBean) {
        mLayoutInflater = LayoutInflater.from(pContext);
        mContext = pContext;
        setDataList(ruleBean.getDoX());
        snInfoList = StaticUtils.parse(mContext, "deviceInfo.xml");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_sensor_add_new_scene_actions, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Captured at bind time and reported by both the tap and the long-press callbacks.
        viewHolder.mPosition = holder.getAdapterPosition();
        SensorSceneBean.DoBean doBean = mDataList.get(position);
        // An action that is not added keeps its position in the list, but its row layout is
        // hidden.
        if (doBean.isAdd()) {
            // The message row is chosen only at position 0 and only when msg is set. A msg action
            // at any other position goes through setItem.
            if (position == 0 && doBean.isMsg()) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_message_push);
                viewHolder.keyTv.setText(R.string.message_push);
                goneOrVisiblePortTv(View.GONE, View.GONE, viewHolder);
            } else {
                setItem(doBean, viewHolder);
            }
            // Set on every added row so that a recycled holder that was hidden becomes visible
            // again.
            viewHolder.itemRl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemRl.setVisibility(View.GONE);
        }

    }

    /**
     * 显示或隐藏多路状态的控件
     *
     * @param goneOrVisibleSixPortTv
     * @param goneOrVisibleValueTv
     * @param holder
     */
    private void goneOrVisiblePortTv(int goneOrVisibleSixPortTv, int goneOrVisibleValueTv, ViewHolder holder) {
        // Both arguments are View visibility constants. The first applies to all six port views
        // together.
        for (int i = 0; i < holder.portTv.length; i++) {
            holder.portTv[i].setVisibility(goneOrVisibleSixPortTv);
        }
        holder.valueTv.setVisibility(goneOrVisibleValueTv);
    }

    /**
     * 根据deviceSn，给控件赋值
     *
     * @param doBean
     * @param holder
     */
    private void setItem(SensorSceneBean.DoBean doBean, ViewHolder holder) {
        String sn = doBean.getTagsn();
        // An empty tagsn skips the whole method, so the icon, name and value keep what the
        // recycled holder last showed. A non-empty tagsn must be at least nine characters long for
        // the substring.
        if (!sn.equals("")) {
            String result = sn.substring(0, 9);
            // Each entry is tested, so with several matches the last icon wins. With an empty
            // list, only the name below is set.
            for (DeviceSnInfo snInfo : snInfoList) {
                // For devices where Config.deviceType returns 3, only the first six characters of
                // both sns are compared. Every other device needs an mMarkSn equal to the first
                // nine characters of tagsn.
                if (Config.deviceType(sn) == 3) {
                    if (snInfo.mMarkSn.substring(0, 6).equals(sn.substring(0, 6))) {
                        holder.iconIv.setImageDrawable(mContext.getResources().getDrawable(StaticUtils.setBackGroundResource(snInfo.imagePath)));
                    }
                } else {
                    if (snInfo.mMarkSn.equals(result)) {
                        holder.iconIv.setImageDrawable(mContext.getResources().getDrawable(StaticUtils.setBackGroundResource(snInfo.imagePath)));
                    }
                }
                // onBindViewHolder calls this only for added actions, so there is no not-set
                // branch. Type 1 uses port 0, type 6 uses all six ports and type 3 uses switchX.
                // Any other type leaves the value and port views unchanged.
                if (doBean.getDeviceType() == 1) {
                    //实现单独开关时候的赋值
                    holder.valueTv.setText(doBean.getPort().get(0) == 1 ? R.string.turn_on : R.string.turn_off);
                    goneOrVisiblePortTv(View.GONE, View.VISIBLE, holder);
                } else if (doBean.getDeviceType() == 6) {
                    setPortTv(doBean, holder);
                    goneOrVisiblePortTv(View.VISIBLE, View.GONE, holder);
                } else if (doBean.getDeviceType() == 3) {
                    holder.valueTv.setText(doBean.getSwitchX() == 1 ? R.string.turn_on : R.string.turn_off);
                    goneOrVisiblePortTv(View.GONE, View.VISIBLE, holder);
                }
            }
            // The name is set only for a non-empty tagsn. The message row sets its own text in
            // onBindViewHolder instead.
            holder.keyTv.setText(doBean.getName());
        }
    }

    /**
     * 给六路的tv赋值
     *
     * @param doBean
     * @param holder
     */
    private void setPortTv(SensorSceneBean.DoBean doBean, ViewHolder holder) {
        // getPort() must hold at least six values, one per port view. For example, ports 0, 1, 5
        // give port 0 a divided red badge with red off text, port 1 a solid orange badge with
        // white on text, and port 2 a grey badge reading n_or_a.
        for (int j = 0; j < holder.portTv.length; j++) {
            int tempPort = doBean.getPort().get(j);
            TextView temTvTextView = holder.portTv[j];
            if (tempPort == 0) {
                temTvTextView.setBackgroundResource(dividedDrawable[j]);
                temTvTextView.setTextColor(mContext.getResources().getColor(textColor[j]));
                temTvTextView.setText(R.string.off_lower);
            } else if (tempPort == 1) {
                temTvTextView.setBackgroundResource(solidDrawable[j]);
                temTvTextView.setTextColor(Color.WHITE);
                temTvTextView.setText(R.string.on_lower);
            } else {
                temTvTextView.setBackgroundResource(R.drawable.circle_solid_gray_shape);
                temTvTextView.setTextColor(Color.WHITE);
                temTvTextView.setText(R.string.n_or_a);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView iconIv;
        private TextView keyTv;
        private TextView valueTv;
        private TextView[] portTv = new TextView[6];
        private RelativeLayout itemRl;
        private int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.item_new_scene_actions_icon);
            keyTv = (TextView) itemView.findViewById(R.id.item_new_scene_actions_key);
            valueTv = (TextView) itemView.findViewById(R.id.item_new_scene_actions_value);
            // The six port views are looked up at consecutive ids counting up from a fixed base
            // value, so the layout's ids must run in that order.
            for (int i = 0; i < portTv.length; i++) {
                portTv[i] = (TextView) itemView.findViewById(2131559344 + i);
            }
            itemRl = (RelativeLayout) itemView.findViewById(R.id.item_new_scene_actions_rl);
            itemRl.setOnClickListener(this);
            itemRl.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Comparing with itemRl keeps any other view that shares this listener from firing the
            // callback.
            if (view == itemRl) {
                mCallBack.onItemClick(mPosition);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press reports the same bound position that a tap does.
            if (view == itemRl) {
                mCallBack.onItemLongClick(mPosition);
            }
            // Returning true consumes the long press, so no click follows on release.
            return true;
        }
    }
}
