/*
 * Settings screen that fills in the title bar and then sends taps on its rows to one click handler
 * that switches on the tapped view's id. Feedback by mail builds a SENDTO intent from a string
 * resource and shows a toast when no app can take it. The rate row asks for a score band in a
 * dialog: high scores go to the same CommandAppUtil call as the update row, and low scores open
 * mail feedback.
 */
package com.allenex.videodownloader.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.CommandAppUtil;
import com.allenex.videodownloader.utils.ToastFactory;

public class SettingActivity extends DefaultBaseActivity implements View.OnClickListener {
    /**
     * 初始化操作
     */
    @Override
    protected void initialize() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        // Called before titleBack, titleText and titleAction are used, because those fields are
        // read right after it.
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.setting));
        // The action button uses GONE rather than INVISIBLE, so it is taken out of the title bar's
        // layout and holds no empty space.
        titleAction.setVisibility(View.GONE);

        findViewById(R.id.page_feedback).setOnClickListener(this);
        findViewById(R.id.rate_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id with no matching case falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.page_passcode:
                startActivity(new Intent(activity, PasswordHomeActivity.class));
                break;
            case R.id.page_feedback:
                try {
                    // ACTION_SENDTO with the URI from R.string.myemail is answered only by apps
                    // that handle that URI. If there is no such app, startActivity throws
                    // ActivityNotFoundException, which the catch below turns into a toast.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse(getString(R.string.myemail)));
                    data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    startActivity(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Tells the user no mail client is installed instead of letting the failed
                    // startActivity crash the screen.
                    ToastFactory.showLongToast(context, getString(R.string.you_have_not_yet_installed_mailbox_client));
                }
                break;
            case R.id.check_update:
                CommandAppUtil.command(context, getPackageName());
                break;
            case R.id.rate_us:
                // The positive button "4-5" makes the same CommandAppUtil.command call as the
                // check_update row. The negative button "1-3" opens the mail composer instead,
                // with setting_submit_app as the subject, so a low score becomes written feedback.
                new MaterialDialog.Builder(context)
                        .content(getResources().getString(R.string.rate_message))
                        .positiveText("4-5")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                CommandAppUtil.command(context, getPackageName());
                            }
                        })
                        .negativeText("1-3")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //submit Feedbaack
                                //邮件反馈意见
                                try {
                                    // Same mail flow as the feedback row, differing only in the
                                    // subject string.
                                    Intent data = new Intent(Intent.ACTION_SENDTO);
                                    data.setData(Uri.parse(getString(R.string.myemail)));
                                    data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_submit_app));
                                    startActivity(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastFactory.showLongToast(context, getString(R.string.you_have_not_yet_installed_mailbox_client));
                                }
                            }
                        })
                        .build()
                        .show();
                // show() does not block, so this break runs while the dialog is still open, and
                // its callbacks fire later.
                break;
            case R.id.disclaimer_of_liability:
                startActivity(new Intent(activity, DisclaimerActivity.class));
                break;
        }
    }
}
