/*
 * Narrows the card list as an android.widget.Filter: performFiltering picks cards by keyword, by
 * group or all, according to the SearchType fixed at construction. The Filter base class then
 * passes the results to publishResults, which copies them into the adapter's shown list, refreshes
 * the view and reports the constraint to the adapter's listener. RecyclerAdapter.getFilter builds
 * a fresh instance for each request.
 */
package com.telnotra.bcreader.recyclerview;

import android.widget.Filter;

import com.telnotra.bcreader.models.BusinessCard;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BusinessCardFilter extends Filter {

    private RecyclerAdapter adapter;
    private List<BusinessCard> originalList;
    private List<BusinessCard> filteredList;
    private SearchType searchType;

    public BusinessCardFilter(RecyclerAdapter adapter,
                              List<BusinessCard> originalList, SearchType searchType) {
        super();
        this.adapter = adapter;
        // Copied so later changes to the adapter's list do not alter the cards this filter
        // searches.
        this.originalList = new LinkedList<>(originalList);
        this.filteredList = new ArrayList<>();
        this.searchType = searchType;
    }

    /**
     * Runs off the main thread under the Filter base class; filteredList is cleared first because
     * the same list is reused if this instance filters again.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        //clear previous filter
        filteredList.clear();

        //hold new filter
        final FilterResults results = new FilterResults();

        switch (searchType) {
            case TYPE_KEYWORD:
                // Lower-cased and trimmed, so " Ann " becomes "ann" and matches a name of
                // "Joanna"; an empty pattern matches any card with a non-null name or notes or a
                // non-empty phone, email or website list, since contains("") is true.
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final BusinessCard businessCard : originalList) {
                    boolean name = false, notes = false, phones = false, emails = false, websites = false;

                    // Null fields are skipped and count as no match.
                    if (businessCard.name != null)
                        name = businessCard.name.toLowerCase().contains(filterPattern);

                    if (businessCard.notes != null)
                        notes = businessCard.notes.toLowerCase().contains(filterPattern);

                    if (businessCard.phones != null)
                        phones = listElementContains(businessCard.phones, filterPattern);

                    if (businessCard.emails != null) {
                        emails = listElementContains(businessCard.emails, filterPattern);
                        emails = phones || emails;
                    }

                    if (businessCard.websites != null) {
                        websites = listElementContains(businessCard.websites, filterPattern);
                        websites = emails || websites;
                    }

                    if (name || notes || phones || emails || websites) {
                        filteredList.add(businessCard);
                    }
                }
                break;
            case TYPE_GROUP:
                // Group match is exact and case-sensitive: the constraint is neither trimmed nor
                // lower-cased here.
                for (final BusinessCard businessCard : originalList)
                    if (businessCard.groups != null && businessCard.groups.contains(constraint.toString()))
                        filteredList.add(businessCard);
                break;
            case TYPE_ALL:
                filteredList.addAll(originalList);
                break;
        }

        //setup results
        results.values = filteredList;
        results.count = filteredList.size();
        return results;
    }

    /**
     * Substring check on the lower-cased element; true on the first element that matches.
     */
    private boolean listElementContains(List<String> strings, String filterPattern) {
        for (String element : strings) {
            if (element.toLowerCase().contains(filterPattern))
                return true;
        }

        return false;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Cleared and refilled in place; the Filter base class calls this on the main thread, so
        // the adapter can be notified directly.
        adapter.mFilteredItemList.clear();
        adapter.mFilteredItemList.addAll((ArrayList<BusinessCard>) results.values);
        adapter.notifyDataSetChanged();
        adapter.publishResultsCallback(constraint);
    }
}
