/*
 * Shows the user's group names, loaded once from ComplexPreferences under "shared_prefs_groups"
 * and held in mItemList. Each add, rename and removal changes that list and then writes the whole
 * list back with saveGroups, so the stored copy follows every edit. Each GroupHolder is given this
 * adapter along with the context.
 */
package com.telnotra.bcreader.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.holders.GroupHolder;

import java.util.List;

public class RecyclerAdapterGroups extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private List<String> mItemList;
    private ComplexPreferences complexPreferences;

    public RecyclerAdapterGroups(Context context, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = context;

        complexPreferences = new ComplexPreferences(context);
        mItemList = complexPreferences.getListString("shared_prefs_groups");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GroupHolder.newInstance(LayoutInflater.from(parent.getContext())
                .inflate(2131427395, parent, false), mContext, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupHolder groupHolder = (GroupHolder) holder;
        groupHolder.setGroupName(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void saveGroups() {
        complexPreferences.putListString("shared_prefs_groups", mItemList);
    }

    public boolean addGroup(String group) {

        // Already exists
        if (mItemList.contains(group))
            return false;

        mItemList.add(0, group);
        saveGroups();

        notifyItemInserted(0);
        notifyItemRangeChanged(0, 1);

        // The new group goes to the top, so the list is scrolled there to show it.
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
            mLayoutManager.scrollToPosition(0);
        }
        return true;
    }

    public void updateAt(int adapterPosition, String newText) {
        // -1 is RecyclerView.NO_POSITION, which an adapter position can be once its holder is no
        // longer in the adapter; nothing changes then.
        if (adapterPosition == -1)
            return;

        mItemList.set(adapterPosition, newText);
        saveGroups();
    }

    public void removeGroupAt(int adapterPosition) {
        if (adapterPosition == -1)
            return;

        mItemList.remove(adapterPosition);
        saveGroups();
        notifyItemRemoved(adapterPosition);
    }
}
