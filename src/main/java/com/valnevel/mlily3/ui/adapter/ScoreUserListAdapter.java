/*
 * Draws one card per UserBean and reports clicks back to the owning screen. Before a rebind, the
 * screen sets the period shown (scoreType) and may move the marker (setSelectPosition). Each bind
 * sets the card's look by position: index 0 is always the own card, with its own background, label
 * and sync icon. The one click listener built per bind records a selection only for taps on the
 * card body, then passes the clicked view and the current adapter position on, so the listener
 * tells body, mark and sync taps apart by view.
 */
package com.valnevel.mlily3.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.other.OnRecyclerItemClickListener;
import com.valnevel.mlily3.widget.AppImageView;

import java.util.List;

/**
 * Horizontal list of user score cards on the report page. The first card is the user's own,
 * with the sync button; the selected card is marked. Clicks on the card, its explanation mark and
 * its sync button all go to the listener with the view clicked.
 */
public class ScoreUserListAdapter extends RecyclerView.Adapter<ScoreUserListAdapter.ItemHolder> {

    private BaseActivity mContext;
    private List<UserBean> mList;
    /**
     * Index of the card that shows the selection marker; it starts on the own card.
     */
    private int selectPosition = 0;
    /**
     * 0 day, 1 week, 2 month.
     */
    private int scoreType = 0;
    private OnRecyclerItemClickListener mOnItemSelectedListener;

    public ScoreUserListAdapter(BaseActivity context, List<UserBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemSelectedListener(OnRecyclerItemClickListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        // Only stores the index. This adapter calls no notify method, so the marker moves only
        // when the cards are bound again.
        this.selectPosition = selectPosition;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_score_user, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        UserBean user = mList.get(position);
        // The card at index 0 always gets the purple background and the "mine" label, whatever the
        // user data in that slot.
        holder.itemView.setBackgroundResource(position == 0 ? R.drawable.fade_purple_card : R.drawable.fade_yellow_card);
        holder.tvName.setText(position == 0 ? mContext.getString(R.string.text_score_mine) : getName(user));
        // A score of zero or below shows the empty placeholder instead of a number.
        holder.tvScore.setText(user.getScore() > 0 ? String.valueOf(user.getScore()) : mContext.getString(R.string.tv_empty));
        int typeText;
        // Any scoreType other than 1 or 2 falls back to the day label, including values outside 0
        // to 2.
        if (scoreType == 1) {
            typeText = R.string.text_score_week;
        } else if (scoreType == 2) {
            typeText = R.string.text_score_month;
        } else {
            typeText = R.string.text_score_day;
        }
        holder.tvScoreType.setText(typeText);
        holder.vSelected.setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
        // Only the own card can sync a report from the device.
        holder.aivSyncSub.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        View.OnClickListener clickListener = view -> {
            // The position is read at click time, not taken from the bind, because items can move
            // after binding. NO_POSITION means the holder is being removed or laid out, and the
            // click is dropped.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Only a tap on the card body changes the selection. Mark and sync taps reach the
            // listener but leave selectPosition as it was.
            if (view == holder.itemView) {
                selectPosition = adapterPosition;
            }
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemClick(view, adapterPosition);
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.aivMark.setOnClickListener(clickListener);
        holder.aivSyncSub.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Uses the first non-empty value of nick, mobile and email, in that order. If all three are
     * empty it returns the empty placeholder.
     */
    private String getName(UserBean user) {
        if (!TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        if (!TextUtils.isEmpty(user.getMobile())) {
            return user.getMobile();
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            return user.getEmail();
        }
        return mContext.getString(R.string.tv_empty);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvScore;
        TextView tvScoreType;
        View vSelected;
        AppImageView aivMark;
        AppImageView aivSyncSub;

        ItemHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_score_user_name);
            tvScore = itemView.findViewById(R.id.tv_score_user_score);
            tvScoreType = itemView.findViewById(R.id.tv_score_user_type);
            vSelected = itemView.findViewById(R.id.v_score_user_selected);
            aivMark = itemView.findViewById(R.id.aiv_mark);
            aivSyncSub = itemView.findViewById(R.id.aiv_sync_sub);
        }
    }
}
