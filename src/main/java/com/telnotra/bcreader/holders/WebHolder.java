/*
 * Supplies the website settings for a business card detail row through the parent's hooks: layout,
 * icons, dialog title and content, the type key "urls" and the input hint.
 */
package com.telnotra.bcreader.holders;

import android.view.View;

import com.telnotra.bcreader.models.BusinessCard;

public class WebHolder extends AbstractDetailHolder {
    public WebHolder(View itemView, BusinessCard businessCard) {
        super(itemView, businessCard);
    }

    @Override
    public int getItemLayoutRes() {
        return 2131427389;
    }

    @Override
    public int getIconRes() {
        return 2131231147;
    }

    @Override
    public int getDialogTitle() {
        return 2131624095;
    }

    @Override
    public int getDialogContent() {
        return 2131624086;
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
        // Returns 0, the resource ID Android treats as none, so no action icon is supplied, as for
        // emails.
        return 0;
    }

    @Override
    public String getType() {
        return "urls";
    }

    @Override
    public int getLayoutListRes() {
        return 2131230834;
    }

    @Override
    public String getDialogHint() {
        return "Website";
    }
}
