/*
 * Lays out the detail screen for one card as a sequence of sections whose view types are kept in
 * viewTypes: 0 for the name, 1, 2 and 3 for phones, emails and websites when the card has any,
 * then notes (11) and groups (10). onBindViewHolder keeps the latest bound name, phone, email and
 * web holder so setEditMode and addDetail can reach them directly. addDetail can insert a missing
 * section; since that section's holder does not exist yet, its text waits in pendingData until the
 * holder is bound.
 */
package com.telnotra.bcreader.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnotra.bcreader.holders.AbstractDetailHolder;
import com.telnotra.bcreader.holders.EmailsHolder;
import com.telnotra.bcreader.holders.GroupsHolder;
import com.telnotra.bcreader.holders.NotesHolder;
import com.telnotra.bcreader.holders.PersonNameHolder;
import com.telnotra.bcreader.holders.PhonesHolder;
import com.telnotra.bcreader.holders.WebHolder;
import com.telnotra.bcreader.models.BusinessCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerAdapterDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean editMode;
    /** Text for each section that addDetail created before its holder was bound, by section type. */
    private final Map<Integer, String> pendingData = new HashMap<>();
    private PhonesHolder phonesHolder;
    private EmailsHolder emailsHolder;
    private PersonNameHolder personNameHolder;
    private WebHolder webHolder;
    private BusinessCard mBusinessCard;
    private Context mContext;
    /**
     * Position-to-view-type map; its order is the order sections appear on screen.
     */
    private final List<Integer> viewTypes = new ArrayList<>();

    public RecyclerAdapterDetails(BusinessCard businessCard, Context context) {
        mBusinessCard = businessCard;
        mContext = context;
        initViewTypes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return PersonNameHolder.newInstance(
                        LayoutInflater.from(parent.getContext()).inflate(2131427386, parent, false), mContext, mBusinessCard);
            case 1:
                View v = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
                return new PhonesHolder(v, mBusinessCard);
            case 2:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
                return new EmailsHolder(v2, mBusinessCard);
            case 3:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
                return new WebHolder(v3, mBusinessCard);
            case 11:
                return NotesHolder.newInstance(
                        LayoutInflater.from(parent.getContext()).inflate(2131427387, parent, false), mContext, mBusinessCard);
            case 10:
                return GroupsHolder.newInstance(
                        LayoutInflater.from(parent.getContext()).inflate(2131427385, parent, false), mContext, mBusinessCard);
        }
        return null;
    }

    /**
     * A list counts only when non-null and non-empty, so an empty list gets no section.
     */
    boolean isValidList(List<String> list) {
        return list != null && list.size() > 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Each field keeps the most recently bound holder of its type; notes and groups holders
        // are not tracked.
        if (holder instanceof PersonNameHolder)
            personNameHolder = (PersonNameHolder) holder;

        if (holder instanceof PhonesHolder) {
            phonesHolder = (PhonesHolder) holder;
            addDetailIfNecessary(phonesHolder);
        }

        if (holder instanceof EmailsHolder) {
            emailsHolder = (EmailsHolder) holder;
            addDetailIfNecessary(emailsHolder);
        }

        if (holder instanceof WebHolder) {
            webHolder = (WebHolder) holder;
            addDetailIfNecessary(webHolder);
        }
    }

    /**
     * A section created by addDetail has no holder yet, so its pending text is handed to the first
     * holder of that section's type bound afterwards, and removed so it is added only once.
     */
    private void addDetailIfNecessary(AbstractDetailHolder holder) {
        String text = pendingData.remove(holder.getItemViewType());
        if (text != null)
            holder.addDetail(text);
    }

    private void initViewTypes() {
        // The name section always comes first, and notes then groups always last, whatever the
        // card contains.
        viewTypes.add(0);

        if (isValidList(mBusinessCard.phones))
            viewTypes.add(1);

        if (isValidList(mBusinessCard.emails))
            viewTypes.add(2);

        if (isValidList(mBusinessCard.websites))
            viewTypes.add(3);

        viewTypes.add(11);
        viewTypes.add(10);
    }

    @Override
    public int getItemCount() {
        return mBusinessCard == null ? 0 : viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    public void setEditMode(boolean state) {
        // Only holders bound so far receive the new icon state.
        editMode = state;
        if (personNameHolder != null)
            personNameHolder.setButtonIcon(state);
        if (phonesHolder != null)
            phonesHolder.setButtonIcon(state);
        if (emailsHolder != null)
            emailsHolder.setButtonIcon(state);
        if (webHolder != null)
            webHolder.setButtonIcon(state);
    }

    public void addDetail(int viewType, String text) {
        boolean exists = false;
        for (int type : viewTypes) {
            if (type == viewType)
                exists = true;
        }

        // A missing section is inserted before the first type greater than it: for a card with
        // only phones, viewTypes is [0, 1, 11, 10], and addDetail(2, text) puts 2 at index 2,
        // giving [0, 1, 2, 11, 10], notifies that insert and parks the text in pendingData. A type
        // greater than every entry finds no slot and is not inserted.
        if (!exists) {
            for (int i = 0; i < viewTypes.size(); i++) {
                int type = viewTypes.get(i);
                if (type > viewType) {
                    viewTypes.add(i, viewType);
                    notifyItemInserted(i);
                    pendingData.put(viewType, text);
                    break;
                }
            }
        }

        // A bound holder of the matching type receives the text directly; types other than 1, 2
        // and 3 get no text here.
        switch (viewType) {
            case 1:
                if (phonesHolder != null)
                    phonesHolder.addDetail(text);
                break;
            case 2:
                if (emailsHolder != null)
                    emailsHolder.addDetail(text);
                break;
            case 3:
                if (webHolder != null)
                    webHolder.addDetail(text);
                break;
        }
    }
}
