/*
 * Base list row for one kind of card detail (phones, emails or website URLs, chosen by getType()).
 * It builds one inflated row plus one divider for each string in the matching list of the business
 * card. mItemList is bound to the card's own list, so adding and editing change the card, and each
 * change is persisted with Utils.saveBusinessCard. The click handlers created in addLayout read
 * the shared edit flag at click time, so setButtonIcon switches every existing row between edit
 * and action behaviour.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDetailHolder extends RecyclerView.ViewHolder implements Identifyable {

  /**
   * Container that receives the rows and dividers, found through the subclass-supplied
   * getLayoutListRes().
   */
  private final ViewGroup mLinearLayout;
  private final BusinessCard mBusinessCard;
  /**
   * The same list object as the card's phones, emails or websites, so changes made through it are
   * changes to the card itself.
   */
  List<String> mItemList;

  /**
   * Each row's action button and the divider that follows it, in row order; setButtonIcon and
   * updateDividersVisibility walk these lists.
   */
  List<ImageButton> buttons = new ArrayList<>();
  List<View> dividers = new ArrayList<>();
  /**
   * Read by the click listeners when a click happens, not when the row was built.
   */
  private boolean edit;
  private Context mContext;

  public AbstractDetailHolder(View v, BusinessCard businessCard) {
    super(v);
    mLinearLayout = (ViewGroup) v.findViewById(getLayoutListRes());
    mContext = v.getContext();

    mBusinessCard = businessCard;

    // init() calls getType() and the resource getters before the subclass constructor body has
    // run, so their results must not depend on subclass fields.
    init();
  }

  public void addDetail(String detail){
    // Saves before building the row; the new row's index is size - 1, which picks its label in
    // setTexts.
    mItemList.add(detail);
    Utils.saveBusinessCard(mBusinessCard);
    addLayout(detail, (short)(mItemList.size() - 1));
    // The divider that used to be last was hidden and must be shown again now that another row
    // follows it.
    updateDividersVisibility();
  }

  protected void addLayout(String s, short i){
    View child = LayoutInflater.from(mContext).inflate(getItemLayoutRes(), mLinearLayout, false);

    final TextView pText = (TextView) child.findViewById(R.id.detail_text);
    final TextView sText = (TextView) child.findViewById(R.id.detail_secondary_text);
    ImageButton icon = (ImageButton) child.findViewById(getIconRes());
    icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleIconClick(pText, sText);
      }
    });
    final ImageButton action = (ImageButton) child.findViewById(getActionRes());
    action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In edit mode the action button edits the row; for URLs the editable value is in the
        // secondary text, because the primary text holds a fixed label (see setTexts).
        if (edit) {
          if (getType().equals("urls")) {
            showEditDialog(sText);
          } else {
            showEditDialog(pText);
          }
        } else {
          // Outside edit mode only phone rows react; see handleActionClick.
          handleActionClick(pText);
        }
      }
    });
    child.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (getType().equals("urls")) {
          showEditDialog(sText);
        } else {
          showEditDialog(pText);
        }
        return false;
      }
    });

    // The row is filled before it is attached, and its divider is added right after it, so the
    // container's children alternate row, divider.
    setTexts(pText, sText, s, i);

    View vDivider = LayoutInflater.from(mContext)
                          .inflate(R.layout.include_horizontal_divider, mLinearLayout, false);


    mLinearLayout.addView(child);
    mLinearLayout.addView(vDivider);

    buttons.add(action);
    dividers.add(vDivider);
  }

  private void init() {
    // getType() must return one of these three values; any other leaves mItemList null.
    switch (getType()) {
      case "phones":
        mItemList = mBusinessCard.phones;
        break;
      case "emails":
        mItemList = mBusinessCard.emails;
        break;
      case "urls":
        mItemList = mBusinessCard.websites;
        break;
    }

    // The position is passed to setTexts, which picks the row's label by it.
    for (short i = 0; i < mItemList.size(); i++) {
      String s = mItemList.get(i);

      addLayout(s, i);
    }

    updateDividersVisibility();
  }

  private void updateDividersVisibility() {
    for (int i=0; i<dividers.size(); i++) {
      // Only the final divider is hidden, so no line is drawn below the last row; an empty list
      // has no dividers to update.
      if (i == dividers.size() - 1) {
        dividers.get(i).setVisibility(View.GONE);
      } else {
        dividers.get(i).setVisibility(View.VISIBLE);
      }
    }
  }

  private void handleIconClick(TextView pText, TextView sText) {
    switch (getType()) {
      case "phones":
        Utils.openDialer(mContext, pText.getText());
        break;
      case "emails":
        Utils.openEmail(mContext, pText.getText().toString(), "");
        break;
      case "urls":
        // For URLs the address lives in the secondary text, not the primary one.
        Utils.openURL(mContext, sText.getText().toString());
        break;
    }
  }

  /** Only supports phones for now */
  private void handleActionClick(TextView pText) {
    switch (getType()) {
      case "phones":
        Utils.openMessaging(mContext, pText.getText());
        break;
    }
  }

  /** Sets the initial texts for each comp on the list item */
  private void setTexts(TextView primaryText, TextView secondaryText, String s, int index) {
    switch (getType()) {
      case "phones":
        primaryText.setText(s);
        // Positions past the end of the label list reuse its last label: with three labels, items
        // 3, 4 and onward all get the third one; the label list must not be empty.
        if (index >= Utils.phoneType.size()) {
          secondaryText.setText(Utils.phoneType.get(Utils.phoneType.size() - 1));
        } else {
          secondaryText.setText(Utils.phoneType.get(index));
        }
        break;
      case "emails":
        primaryText.setText(s);
        if (index >= Utils.emailType.size()) {
          secondaryText.setText(Utils.emailType.get(Utils.emailType.size() - 1));
        } else {
          secondaryText.setText(Utils.emailType.get(index));
        }
        break;
      case "urls":
        // URL rows show a fixed string resource as primary text and the address itself as
        // secondary text.
        primaryText.setText(R.string.main_website);
        secondaryText.setText(s);
        break;
    }
  }

  public void setButtonIcon(boolean edit) {
    if (buttons == null) return;
    // Stores the mode for the listeners, then updates the existing buttons. Phones swap between
    // the edit and action icons, while email and URL buttons are visible only in edit mode
    // (INVISIBLE keeps their space).
    this.edit = edit;
    switch (getType()) {
      case "phones":
        for (ImageButton b : buttons) {
          if (edit) {
            b.setImageResource(getEditIcon());
          } else {
            b.setImageResource(getActionIcon());
          }
        }
        break;
      case "emails":
      case "urls":
        for (ImageButton b : buttons) {
          if (edit) {
            b.setVisibility(View.VISIBLE);
          } else {
            b.setVisibility(View.INVISIBLE);
          }
        }
        break;
    }
  }

  private void showEditDialog(final TextView pText) {
    new MaterialDialog.Builder(mContext)
                                    .title(getDialogTitle())
                                    .content(getDialogContent())
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .input(getDialogHint(), pText.getText(),
                                           new MaterialDialog.InputCallback() {
                                             @Override
                                             public void onInput(MaterialDialog dialog,
                                                                 CharSequence input) {
                                               // The old value is read from the view before setText
                                               // below, because it is the string looked up in
                                               // mItemList; the dialog was prefilled with that same
                                               // text.
                                               Utils.replaceAllStringsInList(mItemList,
                                                                             pText.getText()
                                                                                     .toString()
                                                       , input.toString()
                                               );
                                               Utils.saveBusinessCard(mBusinessCard);
                                               pText.setText(input);
                                             }
                                           }
                                    ).show();
  }
}
