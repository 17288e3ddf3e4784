/*
 * Lists language packs by display name, each row a LanguagesHolder built with this adapter's
 * context, preferences editor and download listener.
 */
package com.telnotra.bcreader.recyclerview;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnotra.bcreader.holders.LanguagesHolder;
import com.telnotra.bcreader.models.LanguagePack;

import java.util.List;

public class RecyclerAdapterLanguages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as the caller's list, not a copy, so changes the caller makes to it show up after a
     * notify.
     */
    public List<LanguagePack> mItemList;
    private Context mContext;
    private SharedPreferences.Editor mEditor;
    private OnDownloadFinishedListener onDownloadFinishedListener;

    /**
     * Given to each holder when it is created.
     */
    public interface OnDownloadFinishedListener {
        void onDownloadFinished(int languageID, String downloadedFilePath, String language);
    }

    /**
     * Must be called before rows are created: holders already built keep the listener they were
     * given.
     */
    public void setOnDownloadFinishedListener(OnDownloadFinishedListener onDownloadFinishedListener) {
        this.onDownloadFinishedListener = onDownloadFinishedListener;
    }

    public RecyclerAdapterLanguages(List<LanguagePack> items, SharedPreferences.Editor editor, Context context) {
        mItemList = items;
        mContext = context;
        mEditor = editor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LanguagesHolder.newInstance(LayoutInflater.from(parent.getContext())
                .inflate(2131427396, parent, false), mContext, onDownloadFinishedListener, mEditor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguagesHolder languagesHolder = (LanguagesHolder) holder;
        languagesHolder.setData(mItemList.get(position));
        languagesHolder.setItemText(mItemList.get(position).getDisplayName());
    }

    @Override
    public int getItemCount() {
        return (mItemList == null) ? 0 : (mItemList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }
}
