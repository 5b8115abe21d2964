/*
 * builder() must run first: it creates the vertical row container and the full-width dialog
 * anchored at the bottom that every other method uses. Title and items are appended in call order,
 * and show() appends the cancel row last before showing.
 */
package com.allenex.videodownloader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.SystemUtils;

/**
 * A sheet at the bottom of the screen: a title, one row for each item in its colour, and a cancel
 * row. A tapped row closes the sheet and tells its listener the row's index.
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout content;

    public enum SheetItemColor {
        /**
         * Hex strings that Color.parseColor() reads when a row is built.
         */
        GRAY("#8F8F8F"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Calling it again starts a new, empty sheet and dialog.
     */
    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context, R.style.PromptDialogStyle);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // The title is a gray row, only smaller, and it takes an index slot, so items added after
        // it start counting at 1.
        addRow(title, SheetItemColor.GRAY.color).setTextSize(13);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is the row count before this row: with no title the first item gets 0, after
        // setTitle() it gets 1.
        final int which = content.getChildCount();
        addRow(text, color.color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs, so the listener may open another
                // screen or dialog.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        return this;
    }

    public void show() {
        // Each show() call appends another cancel row, so a second call adds a second one.
        addRow(context.getString(R.string.cancel), "#037BFF").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private TextView addRow(String text, String color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.parseColor(color));
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        // 12 dp of padding on every side, in pixels for this screen.
        int padding = SystemUtils.dp2px(context, 12);
        row.setPadding(padding, padding, padding, padding);
        content.addView(row);
        return row;
    }
}
