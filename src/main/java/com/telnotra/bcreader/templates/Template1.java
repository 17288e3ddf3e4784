package com.telnotra.bcreader.templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.telnotra.bcreader.R;
import com.telnotra.bcreader.models.BusinessCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain card layout: a white card in business card proportions with an accent bar in the theme's
 * primary colour, the name on top and the phones, emails and websites listed below it. Text too
 * long for the card is cut with an ellipsis; lines that do not fit are left out.
 */
public class Template1 {

    private static final int WIDTH = 1050;
    private static final int HEIGHT = 600;
    private static final int MARGIN = 80;
    private static final int ACCENT_WIDTH = 24;
    private static final int DEFAULT_ACCENT = 0xFF3F51B5;

    private final Context context;
    private final BusinessCard card;

    public Template1(Context context, BusinessCard card) {
        this.context = context;
        this.card = card;
    }

    public Bitmap getCardBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(accentColor());
        canvas.drawRect(0, 0, ACCENT_WIDTH, HEIGHT, accentPaint);

        TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setColor(0xFF212121);
        namePaint.setTextSize(64);
        namePaint.setTypeface(Typeface.DEFAULT_BOLD);

        TextPaint detailPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        detailPaint.setColor(0xFF616161);
        detailPaint.setTextSize(36);

        float textWidth = WIDTH - MARGIN * 2;

        float y = 150;
        if (card.name != null) {
            canvas.drawText(fit(card.name.trim(), namePaint, textWidth), MARGIN, y, namePaint);
        }

        // A short rule in the accent colour separates the name from the details.
        y += 40;
        canvas.drawRect(MARGIN, y, MARGIN + 120, y + 6, accentPaint);

        y += 80;
        for (String line : detailLines()) {
            if (y > HEIGHT - 40) {
                break;
            }
            canvas.drawText(fit(line, detailPaint, textWidth), MARGIN, y, detailPaint);
            y += 56;
        }

        return bitmap;
    }

    private List<String> detailLines() {
        List<String> lines = new ArrayList<>();
        addAll(lines, card.phones);
        addAll(lines, card.emails);
        addAll(lines, card.websites);
        return lines;
    }

    private static void addAll(List<String> lines, List<String> values) {
        if (values == null) {
            return;
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                lines.add(value.trim());
            }
        }
    }

    private static String fit(String text, TextPaint paint, float width) {
        return TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString();
    }

    /**
     * The theme's colorPrimary, or a fixed indigo when the theme has none.
     */
    private int accentColor() {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return DEFAULT_ACCENT;
    }
}
