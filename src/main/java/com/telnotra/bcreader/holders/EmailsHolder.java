/*
 * Supplies the email settings for a business card detail row through the parent's hooks: fixed
 * layout, icon, dialog title and content, edit and action resources, the type key "emails" and the
 * input hint.
 */
package com.telnotra.bcreader.holders;

import android.view.View;

import com.telnotra.bcreader.models.BusinessCard;

public class EmailsHolder extends AbstractDetailHolder {
    public EmailsHolder(View itemView, BusinessCard businessCard) {
        super(itemView, businessCard);
    }

    @Override
    public int getItemLayoutRes() {
        return 2131427384;
    }

    @Override
    public int getIconRes() {
        return 2131230847;
    }

    @Override
    public int getDialogTitle() {
        return 2131624091;
    }

    @Override
    public int getDialogContent() {
        return 2131624082;
    }

    @Override
    public int getEditIcon() {
        return 2131165340;
    }

    @Override
    public int getActionRes() {
        return 2131230844;
    }

    @Override
    public int getActionIcon() {
        // Returns 0, the resource ID Android treats as none, where the phone row returns a real
        // action icon.
        return 0;
    }

    @Override
    public String getType() {
        return "emails";
    }

    @Override
    public int getLayoutListRes() {
        return 2131230834;
    }

    @Override
    public String getDialogHint() {
        return "Email";
    }
}
