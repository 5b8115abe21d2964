/*
 * A full-screen, non-cancellable progress dialog that shows a conversion percentage and a native
 * ad, with a cancel button that forwards to a callback the caller supplies. The caller sets the
 * callback, calls Myshow, and then pushes progress text through settext. The ad is requested in
 * onCreate and placed in its container only after it loads.
 */
package com.allenex.videodownloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.LogUtils;

public class ConvertDialog extends Dialog {

    private Context context;
    private OnbtnConverClick onbtnConverClick;
    private TextView text_convert_percent;

    public ConvertDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
    }

    public void setOnbtnConverClick(OnbtnConverClick onbtnConverClick) {
        this.onbtnConverClick = onbtnConverClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_convert, null);
        text_convert_percent = (TextView) view.findViewById(R.id.text_convert_percent);
        // The cancel button gets a handler only if the callback was set before the dialog was
        // first created, so setOnbtnConverClick must come before the first show.
        if (onbtnConverClick != null) {
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onbtnConverClick.Onclick(ConvertDialog.this);
                }
            });
        }

        final LinearLayout ad_linear = (LinearLayout) view.findViewById(R.id.ad_linear);
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Requests a full-width ad 320dp high.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 320));
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad view is added to the layout only once content has arrived. A failed load
                // leaves the container empty and only logs the error code.
                ad_linear.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                LogUtils.i("errorcode===" + errorCode);
            }
        });

        setContentView(view);
    }

    public void Myshow() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    /**
     * Works only after the dialog has been shown once, because the label is looked up in onCreate.
     */
    public void settext(String percent) {
        text_convert_percent.setText(percent);
    }

    public interface OnbtnConverClick {
        void Onclick(Dialog dialog);
    }
}
