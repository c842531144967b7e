/*
 * Shows a selectable list of users, or a single placeholder row when the list is empty. The view
 * type is the layout resource id itself, so onCreateViewHolder inflates whatever getItemViewType
 * returns and chooses ItemHolder or EmptyHolder from it. The first row always gets a fixed "my
 * report" label, while later rows format the user's display name into a report string.
 * selectPosition marks which row shows the selected icon, and a row tap updates it and forwards
 * the adapter position to the registered listener.
 */
package com.valnevel.mlily3.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.ui.other.EmptyHolder;
import com.valnevel.mlily3.ui.other.OnRecyclerItemClickListener;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFollowAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<UserBean> mList = new ArrayList<>();
    private int selectPosition;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    public MyFollowAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the first non-empty value of nickname, mobile, then email, and falls back to the
     * empty-label string; for example, a blank nick with mobile "123" yields "123".
     */
    private String getName(UserBean user){
        KLog.d("list ---- user---"+user.getNick());
        if(!TextUtils.isEmpty(user.getNick())){
            return user.getNick();
        }

        if(!TextUtils.isEmpty(user.getMobile())){
            return user.getMobile();
        }

        if(!TextUtils.isEmpty(user.getEmail())){
            return user.getEmail();
        }

        return mContext.getString(R.string.tv_empty);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so that the placeholder layout gets shown.
        if(mList == null || mList.isEmpty()){
            return 1;
        }

        return mList.size();
    }
    @Override
    public int getItemViewType(int position) {
        if(mList == null || mList.isEmpty()){
            return R.layout.layout_no_follow;
        }else {
            return R.layout.item_my_focus;
        }
    }

    public List<UserBean> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        KLog.d("list---onBindViewHolder--"+(viewHolder instanceof ItemHolder));
        if (viewHolder instanceof ItemHolder) {
            ItemHolder vh = (ItemHolder) viewHolder;
            // Fetched for every row, although row 0 uses only the fixed label.
            UserBean user = mList.get(position);
            if(position == 0){
                vh.tvUser.setText(mContext.getString(R.string.text_my_report));
            }else {
                vh.tvUser.setText(String.format(ResourceUtil.getString(R.string.text_user_report),getName(user)));
            }
            vh.ivCancel.setBackground(vh.ivCancel.getContext().getResources().getDrawable(R.drawable.ic_selected));
            // selectPosition starts at 0, so the first row is marked until another row is chosen.
            vh.ivCancel.setVisibility(selectPosition == position ?View.VISIBLE:View.GONE);
            vh.llFocus.setOnClickListener(view -> {
                // Records the choice; setSelectPosition is the path that also refreshes the rows.
                selectPosition = position;
                if (mOnRecyclerItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it reflects the holder's current
                    // position rather than the one it was bound with.
                    mOnRecyclerItemClickListener.onItemClick(view, viewHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        KLog.d("list---onCreateViewHolder--"+viewType);
        // Any other type, meaning the no-follow layout, gets an EmptyHolder that onBindViewHolder
        // leaves untouched.
        if(viewType == R.layout.item_my_focus){
            return new ItemHolder(view);
        }
        return new EmptyHolder(view);
    }

    public void setList(List<UserBean> list) {
        // Copies the entries into the adapter's own list, so the caller can change its list later
        // without affecting this adapter.
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvUser;
        View ivCancel;
        LinearLayout llFocus;
        public ItemHolder(View itemView) {
            super(itemView);
            tvUser = itemView.findViewById(R.id.tv_user);
            ivCancel = itemView.findViewById(R.id.aiv_cancle_focus);
            llFocus = itemView.findViewById(R.id.ll_focus);
        }
    }
}
