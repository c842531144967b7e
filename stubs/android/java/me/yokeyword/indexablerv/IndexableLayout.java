// Stand-in for the IndexableRecyclerView library (not served by the registry): the members this app calls.
// It groups the entities under the first letter of their pinyin (TinyPinyin), sorts the groups, and shows
// header groups first, in one RecyclerView.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays out header groups and letter groups as plain rows of one RecyclerView, with titles as
 * ordinary rows; unlike the library, it draws no side index bar and no sticky title.
 */
public class IndexableLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private final List<IndexableHeaderAdapter> headers = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private IndexableAdapter adapter;
    private TextView overlay;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new RowAdapter());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The app asks for mode 0 (fast), the only one kept. */
    public void setCompareMode(int mode) {
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    /** Shows the index title of the first visible row in a box centred on the list while it scrolls. */
    public void setOverlayStyle_Center() {
        if (overlay != null) {
            return;
        }
        overlay = new TextView(getContext());
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(32);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
        // The library shows this centred overlay while its side index bar is touched; with no bar
        // here, scrolling drives the overlay and the idle state hides it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE || !(manager instanceof LinearLayoutManager)) {
                    overlay.setVisibility(GONE);
                    return;
                }
                int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                if (first >= 0 && first < rows.size()) {
                    overlay.setText(rows.get(first).index);
                    overlay.setVisibility(VISIBLE);
                }
            }
        });
    }

    void rebuild() {
        rows.clear();
        for (IndexableHeaderAdapter header : headers) {
            rows.add(new Row(header.index, header.indexTitle, null, -1));
            for (Object item : header.datas) {
                // Header items are created, bound and clicked through the main adapter's content
                // holders, with original position -1, so they must be IndexableEntity; in the
                // library a header adapter creates and binds its own rows.
                rows.add(new Row(header.index, null, (IndexableEntity) item, -1));
            }
        }
        if (adapter != null) {
            List<Row> content = new ArrayList<>();
            for (int i = 0; i < adapter.datas.size(); i++) {
                IndexableEntity entity = (IndexableEntity) adapter.datas.get(i);
                String pinyin = toPinyin(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(pinyin);
                char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
                content.add(new Row(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", null, entity, i));
            }
            // A stable sort: within a letter the rows keep the adapter's order
            Collections.sort(content, (a, b) -> indexOrder(a.index) - indexOrder(b.index));
            String last = null;
            for (Row row : content) {
                if (!row.index.equals(last)) {
                    rows.add(new Row(row.index, row.index, null, -1));
                    last = row.index;
                }
                rows.add(row);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private static int indexOrder(String index) {
        return "#".equals(index) ? Integer.MAX_VALUE : index.charAt(0);
    }

    private static String toPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        if (text != null) {
            for (char c : text.trim().toCharArray()) {
                builder.append(Pinyin.isChinese(c) ? Pinyin.toPinyin(c) : String.valueOf(c));
            }
        }
        return builder.toString();
    }

    private static class Row {
        final String index;
        final String title;
        final IndexableEntity entity;
        final int originalPosition;

        Row(String index, String title, IndexableEntity entity, int originalPosition) {
            this.index = index;
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            if (row.entity == null) {
                adapter.onBindTitleViewHolder(holder, row.title);
                holder.itemView.setOnClickListener(null);
                return;
            }
            adapter.onBindContentViewHolder(holder, row.entity);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.listener != null) {
                        adapter.listener.onItemClick(v, row.originalPosition, holder.getAdapterPosition(), row.entity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : rows.size();
        }
    }
}
