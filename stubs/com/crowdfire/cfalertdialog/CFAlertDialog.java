/*
 * Replacement for the CFAlertDialog library, which no registry serves: only the members that
 * Utils.showInfoDialog calls. A bottom-sheet dialog that shows the title, the message and each
 * button in its colours; a button's click reaches its listener.
 */
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Builder owns the dialog and a padded vertical white sheet. Title and message text views come
 * first, then buttons in call order. show() sets the sheet as content, first sizing the window
 * full-width at the bottom for BOTTOM_SHEET.
 */
public class CFAlertDialog extends Dialog {

    public enum CFAlertStyle { BOTTOM_SHEET }

    public enum CFAlertActionStyle { POSITIVE }

    public enum CFAlertActionAlignment { END }

    private CFAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final CFAlertDialog dialog;
        private final LinearLayout sheet;
        private final TextView title;
        private final TextView message;
        private CFAlertStyle style;

        public Builder(Context context, int theme) {
            dialog = new CFAlertDialog(context, theme);
            sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setBackgroundColor(Color.WHITE);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            sheet.setPadding(padding, padding, padding, padding);
            title = addText(20);
            message = addText(16);
        }

        private TextView addText(int size) {
            TextView text = new TextView(sheet.getContext());
            text.setTextSize(size);
            text.setTextColor(Color.BLACK);
            sheet.addView(text);
            return text;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence text) {
            title.setText(text);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            message.setText(text);
            return this;
        }

        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle actionStyle,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            Button button = new Button(sheet.getContext());
            button.setText(text);
            button.setTextColor(textColor);
            button.setBackgroundColor(backgroundColor);
            // In this stub, actionStyle changes nothing, and every click reports BUTTON_POSITIVE.
            button.setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = alignment == CFAlertActionAlignment.END ? Gravity.END : Gravity.START;
            sheet.addView(button, params);
            return this;
        }

        public Dialog show() {
            dialog.setContentView(sheet);
            if (style == CFAlertStyle.BOTTOM_SHEET) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            dialog.show();
            return dialog;
        }
    }
}
