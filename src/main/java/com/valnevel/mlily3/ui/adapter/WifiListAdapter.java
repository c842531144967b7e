/*
 * Lists Wi-Fi names as plain text rows in a RecyclerView and reports taps through
 * OnItemChildClickListener. The list is held by reference from the constructor. Each bound row
 * gets a click handler that passes the tapped view, that row's string and its position. The
 * listener may be set at any time, because it is read only when a tap happens.
 */
package com.valnevel.mlily3.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevel.mlily3.R;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.MyHolder> {
    Context context;
    List<String> wifiLists;
    OnItemChildClickListener listener;

    public WifiListAdapter(List<String> wifiLists, Context context) {
        this.wifiLists = wifiLists;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so callers must notify the adapter after
        // changing that list.
        return wifiLists.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The divider is made visible on every row, including the last one.
        holder.view_divide_line.setVisibility(View.VISIBLE);
        holder.tv_item_wifi.setText(wifiLists.get(position));
        holder.itemView.setOnClickListener(v-> {
            // Taps that happen before a listener is registered are ignored.
            if (listener == null)
                return;
            // position is the value captured at bind time, while the name is read from the list
            // again when the tap happens.
            listener.onItemClick(v, wifiLists.get(position), position);
        });
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false);
        MyHolder myHolder = new MyHolder(view);
        System.out.println("-onCreateViewHolder-----------" + view + "-------" + myHolder);
        return myHolder;
    }

    public void setItemSelectedListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_item_wifi;
        View view_divide_line;

        public MyHolder(View itemView) {
            super(itemView);
            tv_item_wifi = itemView.findViewById(R.id.tv_item_wifi);
            view_divide_line = itemView.findViewById(R.id.view_divide_line);
        }


    }

    /**
     * wifiName receives the tapped row's string.
     */
    public interface OnItemChildClickListener {
        /**
         * item被选中好的回调
         *
         * @param v
         * @param wifiName
         * @param pos
         */
        void onItemClick(View v, Object wifiName, int pos);
    }
}
