// Stand-in for the IndexableRecyclerView library (not served by the registry): the members this app calls.
package me.yokeyword.indexablerv;

import java.util.List;

/** A header group whose rows look like the content rows of the given adapter. */
public class SimpleHeaderAdapter<T extends IndexableEntity> extends IndexableHeaderAdapter<T> {
    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        super(adapter, index, indexTitle, datas);
    }
}
