/*
 * A purchase dialog that shows itself from its constructor, so creating one is enough to display
 * it. inReview picks the weekly offer text and false picks the premium one. The trial button only
 * forwards to the listener and does not dismiss the dialog, while close dismisses it.
 */
package com.calmelio.purplecam.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calmelio.purplecam.R;

/**
 * Shows itself when made: the weekly offer while in review, else the premium offer with its free
 * trial.
 */
public class DialogBuy extends Dialog {

    public interface BuyClickListener {
        void onClickFreeTrial();
    }

    public DialogBuy(Context context, final BuyClickListener listener, boolean inReview) {
        super(context);
        setContentView(R.layout.dialog_buy);

        ((TextView) findViewById(R.id.txtOffer)).setText(inReview ? R.string.offer_weekly : R.string.offer_premium);

        findViewById(R.id.btnTrial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickFreeTrial();
            }
        });

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Called last so the text and listeners are in place before the dialog appears.
        show();
    }
}
