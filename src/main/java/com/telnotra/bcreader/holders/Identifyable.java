/*
 * Contract for the settings a detail row reports by type: resource IDs for layout, icons, dialog
 * texts and action, plus a type key and an input hint.
 */
package com.telnotra.bcreader.holders;

public interface Identifyable {

    int getItemLayoutRes();

    int getIconRes();

    int getDialogTitle();

    int getDialogContent();

    int getEditIcon();

    int getActionRes();

    int getActionIcon();

    String getType();

    int getLayoutListRes();

    String getDialogHint();
}
