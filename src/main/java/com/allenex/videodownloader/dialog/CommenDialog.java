/*
 * Builds a styled prompt dialog through a fluent Builder: the setters only record values, and
 * create() inflates dialog_comment, applies them and wires the confirm button and the close text
 * to the listener. Neither control dismisses the dialog by itself; the listener receives the
 * dialog so it can dismiss it.
 */
package com.allenex.videodownloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.videodownloader.R;

/**
 * A prompt with an image, a title, a message, a confirm button and a close control.
 */
public class CommenDialog extends Dialog {

    public CommenDialog(Context context) {
        super(context, R.style.PromptDialogStyle);
    }

    /**
     * Each callback gets the dialog that was tapped, so one listener can serve several dialogs.
     */
    public interface CommentListner {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private int resourceId;
        /**
         * Both cancel flags default to true: back and a touch outside close the dialog unless the
         * caller turns them off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String title;
        private String message;
        /**
         * Stays null unless set, and then the layout's own button label is kept.
         */
        private String buttonText;
        private CommentListner listner;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setOncommentListner(CommentListner listner) {
            this.listner = listner;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values, so one Builder can make several;
         * the caller shows it.
         */
        public CommenDialog create() {
            final CommenDialog dialog = new CommenDialog(context);
            dialog.setContentView(R.layout.dialog_comment);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            ((ImageView) dialog.findViewById(R.id.img)).setImageResource(resourceId);
            ((TextView) dialog.findViewById(R.id.text_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.text_message)).setText(message);
            Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
            if (buttonText != null) {
                confirm.setText(buttonText);
            }
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Builder's listener field is read at tap time, so one set after create()
                    // is still the one called, and one must be set before either control is
                    // tapped.
                    listner.onConfirm(dialog);
                }
            });
            dialog.findViewById(R.id.text_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listner.onCancel(dialog);
                }
            });
            return dialog;
        }
    }
}
