/*
 * Reorders the cards currently shown by name through the Filter machinery, so the sort runs off
 * the main thread, then replaces the adapter's shown list with the sorted copy and refreshes it;
 * the constraint is ignored.
 */
package com.telnotra.bcreader.recyclerview;

import android.widget.Filter;

import com.telnotra.bcreader.models.BusinessCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusinessCardSorter extends Filter {

    private RecyclerAdapter adapter;
    private List<BusinessCard> originalList;

    public BusinessCardSorter(RecyclerAdapter adapter,
                              List<BusinessCard> originalList) {
        super();
        this.adapter = adapter;
        this.originalList = new ArrayList<>(originalList);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final FilterResults results = new FilterResults();

        // Case-sensitive String order with null names treated as "z": names "Bob", null, "anna"
        // sort as "Bob", "anna", null.
        Collections.sort(originalList, new Comparator<BusinessCard>() {
            @Override
            public int compare(BusinessCard o1, BusinessCard o2) {
                String name1 = o1.name == null ? "z" : o1.name;
                String name2 = o2.name == null ? "z" : o2.name;
                return name1.compareTo(name2);
            }
        });

        results.values = originalList;
        results.count = originalList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Unlike BusinessCardFilter, no publish callback is made here.
        adapter.mFilteredItemList.clear();
        adapter.mFilteredItemList.addAll((ArrayList<BusinessCard>) results.values);
        adapter.notifyDataSetChanged();
    }
}
