// Stand-in for the IndexableRecyclerView library (not served by the registry): the members this app calls.
package me.yokeyword.indexablerv;

import java.util.List;

/** A fixed group shown above the indexed list, under its own index title. */
public class IndexableHeaderAdapter<T> {
    final String index;
    final String indexTitle;
    final List<T> datas;

    public IndexableHeaderAdapter(IndexableAdapter adapter, String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }
}
