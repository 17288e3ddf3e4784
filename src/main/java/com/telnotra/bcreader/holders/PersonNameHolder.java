/*
 * Header row for one business card. It shows the trimmed card name, or a fixed fallback text when
 * the name is null or empty. The user can rename the card in an input dialog opened by the edit
 * button or by a long press on the name area. When the card has addresses, it also adds an address
 * block: a spinner listing them and a button that opens the selected address in maps. Renaming
 * writes the card's name, saves the card and updates the text.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.utils.AddressesArrayAdapter;
import com.telnotra.bcreader.utils.Utils;

public class PersonNameHolder extends GenericViewHolder implements View.OnClickListener, View
        .OnLongClickListener {

    BusinessCard businessCard;
    ImageButton editButton;
    private TextView textViewName;

    public PersonNameHolder(View itemView, Context context, BusinessCard businessCard) {
        super(itemView, context);
        this.businessCard = businessCard;
        textViewName = (TextView) itemView.findViewById(R.id.texViewGroups);
        // Runs only from the constructor, so the address block is added once per holder.
        showAddressIfNeeded(itemView);
        // The name is trimmed for display only, and a name made only of spaces is not empty, so it
        // shows as blank text.
        if (businessCard.name != null && !businessCard.name.equals(""))
            textViewName.setText(businessCard.name.trim());
        else
            textViewName.setText("BusinessCard Name");

        editButton = (ImageButton) itemView.findViewById(2131230844);
        editButton.setOnClickListener(this);

        LinearLayout nameLL = (LinearLayout) itemView.findViewById(R.id.nameLL);
        nameLL.setOnLongClickListener(this);
    }

    public static PersonNameHolder newInstance(View itemView, Context context, BusinessCard
            businessCard) {
        return new PersonNameHolder(itemView, context, businessCard);
    }

    /**
     * Returns early when the edit button was not found in the layout; false hides the button.
     */
    public void setButtonIcon(boolean withUpdateIcon) {
        if (editButton == null)
            return;

        if (withUpdateIcon) {
            editButton.setImageResource(2131165340);
            editButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // Matches the same ID the edit button was looked up with, so this case handles its
                // taps.
                case 2131230844:
                    showEditDialog();
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.nameLL)
                showEditDialog();
        }
        // Returns false, leaving the long press unconsumed.
        return false;
    }

    private void showEditDialog() {
        // Prefilled with the shown text, so for a card without a name the dialog holds the
        // fallback text.
        new MaterialDialog.Builder(mContext)
                .title(2131624092)
                .content(2131624083)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Name", textViewName.getText(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The name is saved untrimmed and shown as typed; trimming happens only
                        // when the holder is built.
                        businessCard.name = input.toString();
                        Utils.saveBusinessCard(businessCard);
                        textViewName.setText(input);
                    }
                }).show();
    }

    private void showAddressIfNeeded(View root) {
        LinearLayout addressGroup = (LinearLayout) root.findViewById(R.id.addressGroup);

        // With no addresses nothing is inflated, and the address group stays as the layout defines
        // it.
        if (businessCard.addresses != null && businessCard.addresses.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with attachToRoot false, so it takes its layout params from addressGroup
            // but is added explicitly below, after the other inflated view.
            View addressHeaderContainer = inflater.inflate(2131427382,
                    addressGroup, false);
            final Spinner spinner = (Spinner) addressHeaderContainer.findViewById(R.id
                    .spinnerAddress);
            spinner.setAdapter(new AddressesArrayAdapter(mContext, android.R.layout
                    .simple_spinner_dropdown_item, businessCard.addresses));

            ImageButton maps = (ImageButton) addressHeaderContainer.findViewById(R.id
                    .openInMaps);
            maps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner position indexes businessCard.addresses directly, which lines up
                    // because the adapter was built on that same list.
                    Log.d("navigate", businessCard.addresses.get(spinner.getSelectedItemPosition())
                            .getLabel());
                    Utils.openMaps(mContext, businessCard.addresses.get(spinner
                            .getSelectedItemPosition()));
                }
            });

            LayoutInflater addressInflater = LayoutInflater.from(mContext);
            // Added before the spinner block, so this view sits above it in the group.
            addressGroup.addView(addressInflater.inflate(2131427390, addressGroup,
                    false));
            addressGroup.addView(addressHeaderContainer);
        }
    }
}
