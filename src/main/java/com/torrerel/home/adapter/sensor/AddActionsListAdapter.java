/*
 * Shows a rule's actions in a RecyclerView, one row per DoBean, and reports row taps by position
 * through CallBack. The constructor loads device info from deviceInfo.xml and uses the rule's doX
 * list as its data. onBindViewHolder treats row 0 as the message-push row unless the rule's sn
 * equals a fixed string, and sends every other row to setItem. setItem picks the icon by matching
 * the target sn against the device info list, then shows either one on/off value or six port
 * badges that setPortTv colours. setCallBackListener must be called before any row is tapped.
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
 * 满足条件中的执行动作
 */
public class AddActionsListAdapter extends RecyclerListBaseAdapter<SensorSceneBean.DoBean> {

    /**
     * 回调接口
     */
    public interface CallBack {
        void onItemClick(int position);
    }
    /**
     * ViewHolder.onClick calls this with no null check, so it must be set through
     * setCallBackListener before a row can be tapped.
     */
    public CallBack mCallBack;

    public void setCallBackListener(CallBack callBack) {
        this.mCallBack = callBack;
    }

    private LayoutInflater mLayoutInflater;
    private List<DeviceSnInfo> snInfoList;
    private SensorSceneBean.RuleBean mRuleBean;
    //            分       实
    int[] dividedDrawable = {R.drawable.circle_divided_red_shape, R.drawable.circle_divided_orange_shape,
            R.drawable.circle_divided_yellow_shape, R.drawable.circle_divided_green_shape,
            R.drawable.circle_divided_blue_shape, R.drawable.circle_divided_purple_shape};
    /**
     * These three arrays are indexed by port number 0 to 5, so each must hold six entries to match
     * portTv. dividedDrawable and textColor style a port that is off, and solidDrawable styles a
     * port that is on.
     */
    int[] solidDrawable = {R.drawable.circle_solid_red_shape, R.drawable.circle_solid_orange_shape,
            R.drawable.circle_solid_yellow_shape, R.drawable.circle_solid_green_shape,
            R.drawable.circle_solid_blue_shape, R.drawable.circle_solid_purple_shape};
    int[] textColor = {R.color.red, R.color.mainColor_normal, R.color.yellow_normal, R.color.green_normal,
            R.color.blue_normal, R.color.purple_normal};

    /**
     * mContext is assigned before StaticUtils.parse reads it. The device list is loaded once here
     * and reused on every bind. mRuleBean is kept because row 0 reads its sn and the first doX
     * entry again at bind time.
     */
    public AddActionsListAdapter(Context pContext, SensorSceneBean.RuleBean mRuleBean) {
        mLayoutInflater = LayoutInflater.from(pContext);
        mContext = pContext;
        snInfoList = StaticUtils.parse(mContext, "deviceInfo.xml");
        this.mRuleBean = mRuleBean;
        setDataList(mRuleBean.getDoX());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_sensor_add_actions_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The position is captured at bind time and is the value the click callback reports. It is
        // refreshed on each rebind.
        viewHolder.mPosition = holder.getAdapterPosition();
        SensorSceneBean.DoBean doBean = mDataList.get(position);
        // Holders are recycled, so the tick is hidden first; only the message row at position 0
        // can turn it back on.
        viewHolder.tickIv.setVisibility(View.GONE);
        // Row 0 is drawn as a device action only when the rule's sn equals the fixed string.
        // Otherwise it is the message-push row, with its value and port views hidden.
        if (position == 0) {
            if (mRuleBean.getSn().equals("TUCH000000000000") && !mRuleBean.getSn().isEmpty()) {
                setItem(doBean, viewHolder);
            } else {
                // The tick follows the msg flag of the first entry in the rule's doX list.
                if (mRuleBean.getDoX().get(0).isMsg()) {
                    viewHolder.tickIv.setVisibility(View.VISIBLE);
                    viewHolder.tickIv.setBackgroundResource(R.drawable.ic_tick);
                }
                viewHolder.iconIv.setImageResource(R.drawable.ic_message_push);
                goneOrVisiblePortTv(View.GONE, View.GONE, viewHolder);
            }
        } else {
            setItem(doBean, viewHolder);
        }
        // The name is set for every row, including the message row, after the branch above.
        viewHolder.keyTv.setText(doBean.getName());
    }

    /**
     * 根据deviceSn，给控件赋值
     *
     * @param doBean
     * @param holder
     */
    private void setItem(SensorSceneBean.DoBean doBean, ViewHolder holder) {
        // Devices other than type 3 match on the first nine characters of tagsn, so tagsn must be
        // at least nine characters long or substring throws. For example, a tagsn of ABCDEFGHIJKL
        // gives ABCDEFGHI, which must equal an mMarkSn exactly.
        String result = doBean.getTagsn().substring(0, 9);
        // Every entry is tested, so when several entries match, the last one's icon wins. With an
        // empty list, the icon, value and port views keep whatever the recycled holder last
        // showed.
        for (DeviceSnInfo snInfo : snInfoList) {
            // For devices where Config.deviceType returns 3, only the first six characters of both
            // sns are compared, so every mMarkSn also needs at least six characters.
            if (Config.deviceType(doBean.getTagsn()) == 3) {
                if (snInfo.mMarkSn.substring(0, 6).equals(doBean.getTagsn().substring(0, 6))) {
                    holder.iconIv.setImageDrawable(mContext.getResources().getDrawable(StaticUtils.setBackGroundResource(snInfo.imagePath)));
                }
            } else {
                if (snInfo.mMarkSn.equals(result)) {
                    holder.iconIv.setImageDrawable(mContext.getResources().getDrawable(StaticUtils.setBackGroundResource(snInfo.imagePath)));
                }
            }
            // The value and visibility set below depend only on doBean, so each pass of the loop
            // writes the same result.
            if (doBean.isAdd()) {
                // Type 1 shows one on/off text taken from port 0, type 6 shows six port badges,
                // and type 3 shows on/off from switchX. Any other type leaves the value and port
                // views unchanged.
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
            } else {
                // An action that is not yet added always shows the not-set text, whatever its
                // device type.
                holder.valueTv.setText(R.string.not_set_operation);
                goneOrVisiblePortTv(View.GONE, View.VISIBLE, holder);
            }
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
     * 给六路的tv赋值
     *
     * @param doBean
     * @param holder
     */
    private void setPortTv(SensorSceneBean.DoBean doBean, ViewHolder holder) {
        // getPort() must hold at least six values, one per port view. For example, ports 1, 0, 2
        // give port 0 a solid red badge with white on text, port 1 a divided orange badge with
        // mainColor_normal off text, and port 2 a grey badge reading n_or_a.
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

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconIv;
        private TextView keyTv;
        private TextView valueTv;
        private TextView[] portTv = new TextView[6];
        private ImageView tickIv;
        private RelativeLayout itemRl;
        private int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.actions_icon);
            keyTv = (TextView) itemView.findViewById(R.id.actions_key);
            valueTv = (TextView) itemView.findViewById(R.id.actions_value);
            for (int i = 0; i < portTv.length; i++) {
                // Port views are found at ids that follow R.id.item_sensor_six_one one after
                // another, so the six ids must be consecutive in that order.
                portTv[i] = (TextView) itemView.findViewById(R.id.item_sensor_six_one + i);
            }
            tickIv = (ImageView) itemView.findViewById(R.id.actions_tick);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.actions_rl);
            itemRl.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Comparing with itemRl keeps any other view that shares this listener from firing the
            // callback.
            if (view == itemRl) {
                mCallBack.onItemClick(mPosition);
            }
        }
    }
}
