/*
 * Feeds an ExpandableListView with exactly one group header, whose text is the given string, and
 * with children that are the entries of the given list. Every group-level call ignores
 * groupPosition because the group count is fixed at 1, while child calls index straight into the
 * list. Rows are inflated once and then reused through convertView. Tapping a child row shows a
 * short toast of that row's text.
 */
package com.valnevel.mlily3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.mlily3.R;

import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter {

    /**
     * Header text shown by the single group row.
     */
    private String mGroup;
    /**
     * Held by reference, so changes the caller makes to this list appear on the next refresh;
     * child positions index into it directly.
     */
    private List<String> mItemList;
    private Context mContext;
    // 系统服务
    private final LayoutInflater mInflater;

    public GroupAdapter(Context ctx, String group, List<String> items) {
        this.mContext =ctx;
        this.mGroup = group;
        this.mItemList = items;
        this.mInflater= LayoutInflater.from(ctx);
    }

    @Override
    public int getGroupCount() {
        // Fixed at one group, so the only groupPosition the other callbacks can receive is 0.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItemList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mItemList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_group, parent, false);
        }
        TextView parentName = view.findViewById(R.id.tv_group_name);
        parentName.setText(mGroup);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        // Read before the view is reused so that the click listener below captures this row's own
        // text.
        final String child = mItemList.get(childPosition);
        if (view == null)
            view = mInflater.inflate(R.layout.item_group_child,  parent, false);
        TextView cName = view.findViewById(R.id.tv_group_name);
        // 添加item点击事件
        cName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,child,Toast.LENGTH_SHORT).show();
            }
        });
        cName.setText(child);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
