/*
 * Shows and edits which groups a business card belongs to. The names of all groups are read once
 * from preferences when the holder is built. The card's current groups are matched to their
 * positions in that list to preselect them, and they are shown joined by commas. Tapping the add
 * button opens a multi-choice dialog. The selection it reports is written back to the card's
 * groups and saved, and the text is updated to match.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupsHolder extends GenericViewHolder implements View.OnClickListener {

    /**
     * Group names in their stored order; the dialog checks items by their positions in this array.
     */
    CharSequence[] availableGroups;
    /**
     * Positions in availableGroups that open checked in the dialog; stays null when the card has
     * no groups at build time.
     */
    Integer[] selectedGroups;

    BusinessCard businessCard;
    ImageButton addGroup;
    private TextView texViewGroups;

    public GroupsHolder(View itemView, Context context, BusinessCard businessCard) {
        super(itemView, context);

        this.businessCard = businessCard;

        ComplexPreferences complexPreferences = new ComplexPreferences(mContext);
        List<String> groupNames = complexPreferences.getListString
                ("shared_prefs_groups");
        // A snapshot taken when the holder is built, so groups stored later only appear in holders
        // built after that.
        availableGroups = groupNames.toArray(new CharSequence[groupNames.size()]);

        texViewGroups = (TextView) itemView.findViewById(R.id.texViewGroups);
        addGroup = (ImageButton) itemView.findViewById(R.id.addGroup);

        //preselect the groups the card already belongs to
        if (this.businessCard.groups != null && this.businessCard.groups.size() > 0) {
            List<Integer> selectedGroupsList = new ArrayList<>();
            String selectedGroupNames = "";
            for (String groupName : this.businessCard.groups) {
                selectedGroupNames += groupName + ", ";

                // A name missing from the stored list (index -1) is still shown in the text but
                // cannot be preselected, e.g. card groups [Work, Old] with stored [Home, Work]
                // give selectedGroups [1] and the text "Work, Old".
                int index = groupNames.indexOf(groupName);
                if (index != -1)
                    selectedGroupsList.add(index);
            }
            selectedGroups = selectedGroupsList.toArray(new Integer[selectedGroupsList.size()]);
            // Cuts the trailing ", " that the loop adds after every name; the card has at least
            // one group here, so the string is at least two characters long.
            texViewGroups.setText(selectedGroupNames.substring(0, selectedGroupNames.length() - 2));
        }

        addGroup.setOnClickListener(this);
    }

    public static GroupsHolder newInstance(View itemView, Context context, BusinessCard
            businessCard) {
        return new GroupsHolder(itemView, context, businessCard);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addGroup) {
            new MaterialDialog.Builder(mContext)
                    .title(2131624257)
                    .items(availableGroups)
                    .itemsCallbackMultiChoice(selectedGroups, new MaterialDialog
                            .ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[]
                                which, CharSequence[] text) {
                            // The dialog opens with these checked next time.
                            selectedGroups = which;
                            // With nothing checked the card's groups become null rather than an
                            // empty list, and the placeholder text is shown.
                            if (text == null || text.length == 0) {
                                texViewGroups.setText(2131624264);
                                businessCard.groups = null;
                                Utils.saveBusinessCard(businessCard);
                                return false;
                            }

                            // The list is created on demand because the case above can leave it
                            // null.
                            if (businessCard.groups == null)
                                businessCard.groups = new ArrayList<>();

                            // The groups are rebuilt from the checked names only, so any name on
                            // the card that was not in availableGroups is dropped at this point.
                            businessCard.groups.clear();
                            String finalGroups = "";
                            for (CharSequence group : text) {
                                finalGroups += group + ", ";
                                businessCard.groups.add(group.toString());
                            }
                            texViewGroups.setText(finalGroups.substring(0, finalGroups.length() - 2));

                            Utils.saveBusinessCard(businessCard);

                            return false;
                        }
                    })
                    .positiveText(2131624169)
                    .show();
        }
    }
}
