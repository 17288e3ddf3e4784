/*
 * Row that shows and edits the free-text notes of one business card. It shows the notes, or a
 * placeholder string when they are null or empty. Tapping the edit button or long-pressing the row
 * opens an input dialog prefilled with the text view's current text. The input is written to the
 * card, saved and shown.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.utils.Utils;

public class NotesHolder extends GenericViewHolder {

    private BusinessCard businessCard;

    public NotesHolder(View itemView, Context context, BusinessCard businessCard) {
        super(itemView, context);
        this.businessCard = businessCard;
        init(itemView);
    }

    public static NotesHolder newInstance(View itemView, Context context, BusinessCard
            businessCard) {
        return new NotesHolder(itemView, context, businessCard);
    }

    private void init(View itemView) {
        final TextView sText = (TextView) itemView.findViewById(R.id.texViewNotes);
        if (businessCard.notes != null && !TextUtils.isEmpty(businessCard.notes)) {
            sText.setText(businessCard.notes);
        } else {
            sText.setText(2131624165);
        }

        final ImageButton editNoteButton = (ImageButton) itemView.findViewById(R.id.editNote);
        editNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(sText);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showEditDialog(sText);
                // Returns false, leaving the long press unconsumed so other handling of it can
                // still run.
                return false;
            }
        });
    }

    private void showEditDialog(final TextView textView) {
        // The prefill is the text view's content, so for a card with no notes the dialog opens
        // holding the placeholder text, and confirming it unchanged stores that text as the note.
        new MaterialDialog.Builder(mContext)
                .title(2131624046)
                .content(2131624043)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Note", textView.getText(), new MaterialDialog
                        .InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The text view shows the input as typed; the placeholder is only chosen
                        // when the holder is built.
                        businessCard.notes = input.toString();
                        Utils.saveBusinessCard(businessCard);
                        textView.setText(input);
                    }
                }).show();
    }
}
