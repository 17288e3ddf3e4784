/*
 * Row with two buttons in the main list. Try again asks the MainActivity to reload the cards, and
 * delete asks it to remove the card at this row's adapter position. Both reach the activity by
 * casting the Context the holder was built with.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.telnotra.bcreader.R;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;

public class MarshmallowTutorialHolder extends GenericViewHolder implements View.OnClickListener {

    public MarshmallowTutorialHolder(View itemView, Context context) {
        super(itemView, context);
        AppCompatButton buttonTryAgain = (AppCompatButton) itemView.findViewById(R.id.tryAgain);
        AppCompatButton buttonDelete = (AppCompatButton) itemView.findViewById(R.id.delete);

        buttonTryAgain.setOnClickListener(this);
        buttonDelete.setOnClickListener(this);
    }

    public static MarshmallowTutorialHolder newInstance(View itemView, Context context) {
        return new MarshmallowTutorialHolder(itemView, context);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tryAgain:
                    // Try again does nothing when the Context is not a MainActivity.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).wrapperLoadCards();
                    }
                    break;
                // Passes the row's current adapter position to deleteCard.
                case R.id.delete:
                    ((MainActivity) mContext).deleteCard(getAdapterPosition());

                    break;
            }
        }
    }
}
