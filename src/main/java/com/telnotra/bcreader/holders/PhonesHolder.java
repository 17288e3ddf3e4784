/*
 * Supplies the phone settings for a business card detail row through the parent's hooks: layout,
 * icons, dialog title and content, the type key "phones" and the input hint.
 */
package com.telnotra.bcreader.holders;

import android.view.View;

import com.telnotra.bcreader.R;
import com.telnotra.bcreader.models.BusinessCard;

public class PhonesHolder extends AbstractDetailHolder {
    public PhonesHolder(View itemView, BusinessCard businessCard) {
        super(itemView, businessCard);
    }

    @Override
    public int getItemLayoutRes() {
        return 2131427388;
    }

    @Override
    public int getIconRes() {
        return 2131231017;
    }

    @Override
    public int getDialogTitle() {
        return 2131624093;
    }

    @Override
    public int getDialogContent() {
        return 2131624084;
    }

    @Override
    public int getEditIcon() {
        return 2131165340;
    }

    @Override
    public int getActionRes() {
        // Unlike the email and web rows, the action points at the phone text view's ID, and a
        // non-zero action icon is returned.
        return R.id.textViewPhone;
    }

    @Override
    public int getActionIcon() {
        return 2131165325;
    }

    @Override
    public String getType() {
        return "phones";
    }

    @Override
    public int getLayoutListRes() {
        return 2131230834;
    }

    @Override
    public String getDialogHint() {
        return "Phone number";
    }
}
