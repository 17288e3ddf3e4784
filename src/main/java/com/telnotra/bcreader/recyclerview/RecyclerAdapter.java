/*
 * Backs the main card list: mItemList holds every card and mFilteredItemList holds those shown,
 * and every position the RecyclerView passes in indexes the shown list. Searching and sorting go
 * through getFilter, which builds a BusinessCardFilter over all cards or a BusinessCardSorter over
 * the shown ones; both write their result back into mFilteredItemList. The insert, remove and
 * update methods change both lists so they stay consistent, then notify the view. A card whose
 * photo_file is "marshmallow_tutorial" is drawn as a tutorial row instead of a business card.
 */
package com.telnotra.bcreader.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.telnotra.bcreader.holders.AvocarrotHolder;
import com.telnotra.bcreader.holders.BusinessCardHolder;
import com.telnotra.bcreader.holders.MarshmallowTutorialHolder;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.utils.BlurBuilder;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable, FastScrollRecyclerView.SectionedAdapter {
    private final int VIEW_TYPE_BUSINESSCARD = 0, VIEW_TYPE_AD = 1, VIEW_TYPE_TUTORIAL = 2;
    final int AD_OFFSET = 2;
    final int AD_FREQUENCY = 4;
    private int displayedAds = 0;
    /**
     * When true, getFilter returns a sorter instead of a filter; set by sortBy and cleared only by
     * getFilterWrapper.
     */
    private boolean sort;
    private SearchType searchType;
    protected OnPublishResultsListener onPublishResultsListener;
    public List<BusinessCard> mItemList;
    /**
     * Cards currently displayed, in display order; the filter and sorter refill it in place.
     */
    public List<BusinessCard> mFilteredItemList;
    private BlurBuilder mBlurBuilder;
    private RecyclerView mRecyclerView;
    private Context mContext;

    public RecyclerAdapter(RecyclerView mRecyclerView, Context context) {
        this.mRecyclerView = mRecyclerView;
        if (mItemList == null) {
            mItemList = new ArrayList<>();
        }
        mFilteredItemList = new ArrayList<>(mItemList);
        mContext = context;
        mBlurBuilder = new BlurBuilder(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_BUSINESSCARD:
                return BusinessCardHolder.newInstance(LayoutInflater
                        .from(parent.getContext())
                        .inflate(2131427365, parent, false), mBlurBuilder, mContext);
            case VIEW_TYPE_AD:
                return AvocarrotHolder.newInstance(LayoutInflater
                        .from(parent.getContext())
                        .inflate(2131427443, parent, false));
            case VIEW_TYPE_TUTORIAL:
                return MarshmallowTutorialHolder.newInstance(LayoutInflater
                        .from(parent.getContext())
                        .inflate(2131427398, parent, false), mContext);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BusinessCardHolder) {
            BusinessCardHolder businessCardHolder = (BusinessCardHolder) holder;
            // A recycled holder may still carry its previous card, so the image is reset before
            // the new card is set.
            businessCardHolder.nullImage();
            businessCardHolder.setBusinessCard(mFilteredItemList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return (mFilteredItemList == null) ? 0 : (mFilteredItemList.size());
    }

    public int getOriginalItemListCount() {
        return (mItemList == null) ? 0 : (mItemList.size());
    }

    @Override
    public int getItemViewType(int position) {

        // photo_file must be non-null for every shown card, since equals is called on it.
        if (mFilteredItemList.get(position).photo_file.equals("marshmallow_tutorial"))
            return VIEW_TYPE_TUTORIAL;

        return VIEW_TYPE_BUSINESSCARD;
    }

    @Override
    public Filter getFilter() {
        // The sorter works on the shown cards, so sorting keeps an active search; the filter
        // always starts from every card, so a new search is not narrowed by the previous one.
        Filter filter = sort ? new BusinessCardSorter(this, mFilteredItemList) :
                new BusinessCardFilter(this, mItemList, searchType);
        return filter;
    }

    public Filter getFilterWrapper(SearchType searchType) {
        // Stores the type for the next filter and leaves sort mode, so the returned object is
        // always a BusinessCardFilter.
        this.searchType = searchType;
        sort = false;
        return getFilter();
    }

    public void sortBy(SearchOrder searchOrder) {
        // Sort mode stays on after this call, so later getFilter calls also return sorters until
        // getFilterWrapper is used.
        sort = true;
        Filter filter = getFilter();
        filter.filter("");
    }

    public List<BusinessCard> getOriginalItemList() {
        return mItemList;
    }

    public void removeAt(int position) {

        Log.d("OriginalItem", "position " + mItemList.indexOf(mFilteredItemList.get(position)));

        BusinessCard removedBusinessCard = mFilteredItemList.get(position);
        // Removed from the full list by object, since its index there can differ from its shown
        // position.
        mItemList.remove(removedBusinessCard);
        mFilteredItemList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeTutorialCard() {
        // Iterate backwards by index, since removeAt modifies the list
        for (int i = mFilteredItemList.size() - 1; i >= 0; i--) {
            if (mFilteredItemList.get(i).photo_file.equals("marshmallow_tutorial"))
                removeAt(i);
        }
    }

    public void insert(BusinessCard businessCard) {
        // New cards go to the top of both lists, matching position 0, which is notified and
        // scrolled to.
        mFilteredItemList.add(0, businessCard);
        mItemList.add(0, businessCard);

        notifyItemInserted(0);

        if (mRecyclerView != null) {
            RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
            mLayoutManager.scrollToPosition(0);
        }
    }

    public void insertAll(List<BusinessCard> moreBusinessCards) {

        if (moreBusinessCards == null)
            return;

        if (mItemList == null)
            mItemList = new ArrayList<>();

        // The shown list is rebuilt from all cards before the full list is extended, which drops
        // any active filter and keeps the new cards from being added twice.
        mFilteredItemList = new ArrayList<>(mItemList);
        mFilteredItemList.addAll(moreBusinessCards);
        mItemList.addAll(moreBusinessCards);

        notifyDataSetChanged();

        if (mRecyclerView != null) {
            RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
            mLayoutManager.scrollToPosition(0);
        }
    }

    public void updateCard(BusinessCard businessCard) {

        // Cards are matched by photo_file in each list separately, because a card may be in the
        // full list but filtered out of the shown one; -1 means not found.
        int findCardPosition = getCardPosition(mItemList, businessCard.photo_file);

        Log.d("updateCard original", "Should update card details at pos: " + findCardPosition);
        if (findCardPosition != -1)
            mItemList.set(findCardPosition, businessCard);

        findCardPosition = getCardPosition(mFilteredItemList, businessCard.photo_file);

        Log.d("updateCard filtered", "Should update card details at pos: " + findCardPosition);
        if (findCardPosition != -1)
            mFilteredItemList.set(findCardPosition, businessCard);

        notifyDataSetChanged();
    }

    public void publishResultsCallback(CharSequence constraint) {
        if (onPublishResultsListener != null)
            onPublishResultsListener.onPublishResults(constraint);
    }

    public void setOnPublishResultsListener(OnPublishResultsListener onPublishResultsListener) {
        this.onPublishResultsListener = onPublishResultsListener;
    }

    /**
     * Returns the index of the first card whose photo_file equals the given one, or -1 when none
     * does.
     */
    private int getCardPosition(List<BusinessCard> where, String cardPhotoFile) {
        for (BusinessCard businessCard : where) {
            if (businessCard.photo_file.equals(cardPhotoFile))
                return where.indexOf(businessCard);
        }

        return -1;
    }

    @Override
    public String getSectionName(int position) {
        // The card's date is the label the fast-scroll bar shows for this position.
        return mFilteredItemList == null ? "" : mFilteredItemList.get(position).date;
    }
}
