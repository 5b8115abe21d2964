/*
 * Collects a bookmark title and address, optionally prefilled through the three-argument
 * constructor, and passes valid input to a callback. Myshow stores the callback and shows the
 * dialog. The confirm button checks first that the title and then that the address is non-empty,
 * and shows a top-aligned toast for the first one missing. Otherwise it passes both strings to the
 * callback without dismissing, so the caller decides when to close. Back presses and outside
 * touches cannot close the dialog; the cancel button does.
 */
package com.allenex.videodownloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.SystemUtils;

public class BookmarksDialog extends Dialog {

    private Context context;
    private View view;
    private EditText title;
    private String default_url;
    private String default_title;

    public BookmarksDialog(@NonNull Context context) {
        super(context, R.style.PromptDialogStyle);
        this.context = context;
    }

    public BookmarksDialog(@NonNull Context context, String title, String url) {
        super(context, R.style.PromptDialogStyle);
        this.context = context;
        default_title = title;
        default_url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bookmarks, null);
        // The minimum width is the screen width less 100dp converted to pixels.
        view.setMinimumWidth(MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 100));
        title = (EditText) view.findViewById(R.id.title_edit);
        final EditText url_text = (EditText) view.findViewById(R.id.url_rdit);

        // Prefill applies only to non-empty values, so the one-argument constructor leaves both
        // fields blank.
        if (!TextUtils.isEmpty(default_url)) {
            url_text.setText(default_url);
        }

        if (!TextUtils.isEmpty(default_title)) {
            title.setText(default_title);
        }

        view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideInputmethod(title);
                SystemUtils.hideInputmethod(url_text);
                dismiss();
            }
        });

        view.findViewById(R.id.text_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title_text = title.getText().toString();
                final String url_str = url_text.getText().toString();

                if (TextUtils.isEmpty(title_text)) {
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.title_not_null), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                } else if (TextUtils.isEmpty(url_str)) {
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.url_not_null), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                } else {
                    SystemUtils.hideInputmethod(title);
                    SystemUtils.hideInputmethod(url_text);
                    // The dialog is left open here. The listener must call dismiss on the dialog
                    // it receives, which lets a caller keep the dialog open when it rejects the
                    // input.
                    resultListner.OnResult(BookmarksDialog.this, title_text, url_str);
                }
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    private OnResultListner resultListner;

    /**
     * The listener must be set through this method before confirm is pressed, because the confirm
     * handler calls it without a null check.
     */
    public void Myshow(OnResultListner resultListner) {
        this.resultListner = resultListner;
        // The keyboard request waits 200ms so that it runs after show() below has run onCreate and
        // assigned the title field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showInputmethod(title);
            }
        }, 200);
        show();
    }

    public interface OnResultListner {
        void OnResult(Dialog dialog, String title, String url);
    }
}
