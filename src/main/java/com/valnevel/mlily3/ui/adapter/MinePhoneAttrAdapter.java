/*
 * Binds country entries to an indexed RecyclerView list built on the indexablerv IndexableAdapter.
 * The base class asks for two kinds of holders. Title holders show an index string that the base
 * class supplies, and content holders show one CountryBean's country name and phone code. A single
 * inflater, taken from the constructor's context, serves both kinds.
 */
package com.valnevel.mlily3.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.MinePhoneAttrEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

public class MinePhoneAttrAdapter extends IndexableAdapter<MinePhoneAttrEntity.CountryBean> {
    private LayoutInflater mInflater;

    public MinePhoneAttrAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.mine_head_item, parent, false);

        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.mine_recycler_attr_item, parent, false);

        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // onCreateTitleViewHolder always returns IndexVH, and this cast relies on that.
        IndexVH indexVH = (IndexVH) holder;
        indexVH.tvIndex.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MinePhoneAttrEntity.CountryBean entity) {
        // onCreateContentViewHolder always returns ContentVH, and this cast relies on that.
        ContentVH contentVH = (ContentVH) holder;
        contentVH.tvName.setText(entity.getCountryName());
        contentVH.tvCode.setText(entity.getPhoneCode());
    }

    /**
     * Caches the index label view so binding does not repeat the findViewById lookup.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tvIndex;

        public IndexVH(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Caches the name and phone code views of a content row for reuse on each bind.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName, tvCode;

        public ContentVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCode = itemView.findViewById(R.id.tv_code);
        }
    }
}
