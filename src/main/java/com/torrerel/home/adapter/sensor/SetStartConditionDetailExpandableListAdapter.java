/*
 * An expandable list for choosing a sensor start condition. Each group is a sensor, and its
 * children are the condition choices for that sensor's type, as given by getFirstTowID. The
 * constructor removes type-6 sensors from the given list and then builds childList so that it
 * stays in the same order as the groups. setPosition records a single selection (group, child and
 * value) for the whole list and redraws it. getChildView ticks the selected child and, for types
 * with a numeric setting, shows the value with its unit. Group rows show a type icon and the
 * sensor name.
 */
package com.torrerel.home.adapter.sensor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.bean.SensorDetailsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetStartConditionDetailExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * This is the caller's own list, not a copy, so the removals in the constructor change it for
     * the caller as well.
     */
    private List<SensorDetailsInfo> groupList;
    /**
     * Each group has one inner list at the same index. The order inside an inner list defines
     * which child index means which condition.
     */
    private ArrayList<ArrayList<String>> childList = new ArrayList<>();
    /**
     * groupPosition, childPosition and value are the current selection from setPosition. They
     * start at 0, so before the first call child 0 of group 0 is ticked and shows a value of 0
     * with its unit.
     */
    private int groupPosition;
    private int childPosition;
    private Context context;
    private int value;
    /**
     * These are reassigned on every getGroupView or getChildView call and only refer to the row
     * being built at that moment.
     */
    private ViewHolderGroup groupHolder;
    private ViewHolderChild childHolder;

    public SetStartConditionDetailExpandableListAdapter(Context context, List<SensorDetailsInfo> list) {
        this.context = context;
        groupList = list;

        // Going back one step after a removal re-checks the element that has moved into slot i.
        // With types [6, 6, 1], both 6s are removed and [1] is left.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFirstTowID() == 6) {
                list.remove(i);
                i--;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            // A type with no case here adds an empty child list, so every later childList index
            // stays aligned with its group.
            switch (list.get(i).getFirstTowID()) {
                // Types 1 and 41 share the same choices: index 0 is "below" and index 1 is
                // "above". 2 and 42 follow the same pattern.
                case 1:
                case 41:
                    ArrayList<String> temList = new ArrayList<>();
                    temList.add(context.getResources().getString(R.string.temperature_below));
                    temList.add(context.getResources().getString(R.string.temperature_above));
                    childList.add(temList);
                    break;
                case 2:
                case 42:
                    ArrayList<String> humList = new ArrayList<>();
                    humList.add(context.getResources().getString(R.string.humidity_below));
                    humList.add(context.getResources().getString(R.string.humidity_above));
                    childList.add(humList);
                    break;
                case 3:
                    ArrayList<String> lightList = new ArrayList<>();
                    lightList.add(context.getResources().getString(R.string.light_dark));
                    lightList.add(context.getResources().getString(R.string.light_bright));
                    childList.add(lightList);
                    break;
                case 4:
                    ArrayList<String> noiseList = new ArrayList<>();
                    noiseList.add(context.getResources().getString(R.string.noise_below));
                    noiseList.add(context.getResources().getString(R.string.noise_above));
                    childList.add(noiseList);
                    break;
                // Air quality is the only type with three choices. Its indexes 0, 1 and 2 match
                // the cond values used in the scene list.
                case 5:
                    ArrayList<String> airList = new ArrayList<>();
                    airList.add(context.getResources().getString(R.string.air_excellent));
                    airList.add(context.getResources().getString(R.string.air_good));
                    airList.add(context.getResources().getString(R.string.air_bad));
                    childList.add(airList);
                    break;
                case 20:
                    ArrayList<String> montionList = new ArrayList<>();
                    montionList.add(context.getResources().getString(R.string.someone_moved));
                    childList.add(montionList);
                    break;
                case 21:
                    ArrayList<String> doorList = new ArrayList<>();
                    doorList.add(context.getResources().getString(R.string.door_window_close));
                    doorList.add(context.getResources().getString(R.string.door_window_open));
                    childList.add(doorList);
                    break;
                case 23:
                    ArrayList<String> smokeList = new ArrayList<>();
                    smokeList.add(context.getResources().getString(R.string.have_montion));
                    childList.add(smokeList);
                    break;
                case 24:
                    ArrayList<String> floodList = new ArrayList<>();
                    floodList.add(context.getResources().getString(R.string.is_leaking));
                    childList.add(floodList);
                    break;
                case 25:
                    ArrayList<String> bellList = new ArrayList<>();
                    bellList.add(context.getResources().getString(R.string.onclick_door_bell));
                    childList.add(bellList);
                    break;
                default:
                    childList.add(new ArrayList<String>());
                    break;
            }
        }
    }

    /**
     * Only one selection exists across all groups. notifyDataSetChanged redraws the visible rows
     * so that the tick moves to the new child.
     */
    public void setPosition(int groupPosition, int childPosition, int value) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.value = value;
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index beyond the end of childList reports 0 children instead of throwing.
        return childList.size() - 1 < groupPosition ? 0 : childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this has no bounds guard.
        return childList.get(groupPosition).get(childPosition);
    }

    /**
     * Group IDs are just positions, and child IDs are positions within their group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row view gets a holder stored as its tag. A recycled row view reuses the holder it
        // already has.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_set_start_condition_detail_group, parent, false);
            groupHolder = new ViewHolderGroup(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolderGroup) convertView.getTag();
        }

        SensorDetailsInfo sensorDetailsInfo = groupList.get(groupPosition);
        // Outside temperature and humidity (41, 42) get their own icons here, while childList
        // gives them the same choices as 1 and 2. The default branch sets no icon, so the view
        // keeps the image it had before.
        switch (sensorDetailsInfo.getFirstTowID()) {
            case 1:
                initView(groupHolder, R.drawable.ic_temp);
                break;
            case 2:
                initView(groupHolder, R.drawable.ic_humidity);
                break;
            case 3:
                initView(groupHolder, R.drawable.ic_light);
                break;
            case 4:
                initView(groupHolder, R.drawable.ic_noise);
                break;
            case 5:
                initView(groupHolder, R.drawable.ic_air);
                break;
            case 20:
                initView(groupHolder, R.drawable.ic_motion);
                break;
            case 21:
                initView(groupHolder, R.drawable.ic_door);
                break;
            case 23:
                initView(groupHolder, R.drawable.ic_smoke);
                break;
            case 24:
                initView(groupHolder, R.drawable.ic_flood);
                break;
            case 25:
                initView(groupHolder, R.drawable.ic_door_bell);
                break;
            case 41:
                initView(groupHolder, R.drawable.ic_outside_temp);
                break;
            case 42:
                initView(groupHolder, R.drawable.ic_outside_humidity);
                break;
            default:
                break;
        }
        groupHolder.mGroupHite.setText(sensorDetailsInfo.getName());
        return convertView;
    }

    private void initView(ViewHolderGroup groupHolder, int icon) {
        groupHolder.mGroupIcon.setImageResource(icon);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_set_start_condition_detail_child, parent, false);
            childHolder = new ViewHolderChild(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHolderChild) convertView.getTag();
        }

        // The tick and value are cleared first so that a recycled row does not keep the marks of
        // an earlier selection.
        childHolder.mChildName.setText(childList.get(groupPosition).get(childPosition));
        childHolder.mChildTick.setVisibility(View.GONE);
        childHolder.mChildValue.setText("");

        // Only children of the selected group can get a tick or a value.
        if (groupPosition == this.groupPosition) {
            // Types 20, 24 and 25 have a single child. A stored child index of 2 ticks that only
            // row, at index 0, even though the indexes differ.
            if (this.childPosition == 2) {
                switch (groupList.get(groupPosition).getFirstTowID()) {
                    case 20:
                    case 24:
                    case 25:
                        childHolder.mChildValue.setText("");
                        childHolder.mChildTick.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            // The tick and value appear when the child matches the stored index. For example, type
            // 1 with value 25 shows "25℃" and type 2 with value 60 shows "60%".
            if (childPosition == this.childPosition) {
                childHolder.mChildTick.setVisibility(View.VISIBLE);
                switch (groupList.get(groupPosition).getFirstTowID()) {
                    case 1:
                    case 41:
                        childHolder.mChildValue.setText(String.format(Locale.getDefault(), "%d℃", value));
                        break;
                    case 2:
                    case 42:
                        childHolder.mChildValue.setText(String.format(Locale.getDefault(), "%d%%", value));
                        break;
                    case 3:
                        // Light, air-quality and door choices are fixed states, so they show no
                        // value.
                        childHolder.mChildValue.setText("");
                        break;
                    case 4:
                        childHolder.mChildValue.setText(String.format(Locale.getDefault(), "%ddb", value));
                        break;
                    case 5:
                        childHolder.mChildValue.setText("");
                        break;
                    case 6:
                        childHolder.mChildValue.setText(String.format(Locale.getDefault(), "%dmbar", value));
                        break;
                    case 21:
                        childHolder.mChildValue.setText("");
                        break;
                    default:
                        break;
                }

            }
        }
        return convertView;
    }

    /**
     * Holds the group row's widgets. They are bound in the constructor and kept as the view's tag
     * for reuse.
     */
    @SuppressWarnings("ConstantConditions")
    class ViewHolderGroup {
        @Bind(R.id.detail_group_icon)
        ImageView mGroupIcon;
        @Bind(R.id.detail_group_hite)
        TextView mGroupHite;
        @Bind(R.id.detail_group_rl)
        RelativeLayout mGroupRl;

        ViewHolderGroup(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holds the child row's tick, name and value widgets. They are bound in the constructor and
     * kept as the view's tag.
     */
    @SuppressWarnings("ConstantConditions")
    class ViewHolderChild {
        @Bind(R.id.detail_child_tick)
        ImageView mChildTick;
        @Bind(R.id.detail_child_name)
        TextView mChildName;
        @Bind(R.id.detail_child_value)
        TextView mChildValue;

        ViewHolderChild(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
