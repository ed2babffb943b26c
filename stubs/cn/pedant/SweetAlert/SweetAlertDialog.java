// Stand-in for cn.pedant.SweetAlert.SweetAlertDialog (a modified fork of the SweetAlert dialog, not served by any registry):
// a plain android.app.Dialog with views built in code and exactly the members the app calls, including the fork's
// countdown (auto-dismiss), DismissCallback and close-from-cancel flag.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    /**
     * These values differ from the SweetAlert library, where NORMAL_TYPE is 0, ERROR_TYPE 1,
     * SUCCESS_TYPE 2, WARNING_TYPE 3, CUSTOM_IMAGE_TYPE 4 and PROGRESS_TYPE 5. This stub has no
     * error type.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int SUCCESS_TYPE = 1;
    public static final int WARNING_TYPE = 2;
    public static final int CUSTOM_IMAGE_TYPE = 3;
    public static final int PROGRESS_TYPE = 4;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /** Told on dismiss whether the dialog was closed as a cancel (see ismCloseFromCancel). */
    public interface DismissCallback {
        void dismissCallback(boolean isCloseFromCancel);
    }

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView contentView;
    private final Button cancelButton;
    private final Button confirmButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int alertType;
    private int customImageRes;
    private String confirmText = "OK";
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener confirmListener;
    private DismissCallback mDismissCallback;
    private boolean mCloseFromCancel;
    private int countdown;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                dismissWithAnimation();
            } else {
                confirmButton.setText(confirmText + " (" + remaining + ")");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (280 * dp));
        imageView = new ImageView(context);
        progressBar = new ProgressBar(context);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setVisibility(View.GONE);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        confirmButton = new Button(context);
        confirmButton.setText(confirmText);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(imageView);
        root.addView(progressBar);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onClick(this);
            else dismissWithAnimationByCancel(true);
        });
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismissWithAnimation();
        });
        changeAlertType(alertType);
        showCancelButton(false);
    }

    public int getAlertType() {
        return alertType;
    }

    /** Shows the icon or spinner of the type; a progress dialog has no confirm button. */
    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        int icon = alertType == SUCCESS_TYPE ? android.R.drawable.checkbox_on_background
                : alertType == WARNING_TYPE ? android.R.drawable.ic_dialog_alert
                : alertType == CUSTOM_IMAGE_TYPE ? customImageRes : 0;
        imageView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
    }

    public SweetAlertDialog setCustomImage(int resId) {
        customImageRes = resId;
        if (alertType == CUSTOM_IMAGE_TYPE) {
            changeAlertType(CUSTOM_IMAGE_TYPE);
        }
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Closes the dialog by itself after the given seconds once shown, counting down on the confirm
     * button; the first second is counted at once. 0 or less stops any running countdown.
     */
    public void setCountdown(int seconds) {
        countdown = seconds;
        handler.removeCallbacks(tick);
        if (seconds > 0 && isShowing()) {
            startCountdown();
        } else if (seconds <= 0) {
            confirmButton.setText(confirmText);
        }
    }

    private void startCountdown() {
        remaining = countdown;
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
    }

    public DismissCallback getmDismissCallback() {
        return mDismissCallback;
    }

    /** True when the dialog was closed by dismissWithAnimationByCancel(true), the default cancel button or cancel(). */
    public boolean ismCloseFromCancel() {
        return mCloseFromCancel;
    }

    /**
     * Dismisses at once with only the window's dialog animation. In the SweetAlert library,
     * dismissWithAnimation first plays the dialog's own exit animation and dismisses when it ends.
     */
    public void dismissWithAnimation() {
        handler.removeCallbacks(tick);
        dismiss();
    }

    public void dismissWithAnimationByCancel(boolean isCloseFromCancel) {
        mCloseFromCancel = isCloseFromCancel;
        dismissWithAnimation();
    }

    @Override
    public void cancel() {
        mCloseFromCancel = true;
        super.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (countdown > 0) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(tick);
        super.onStop();
    }
}
