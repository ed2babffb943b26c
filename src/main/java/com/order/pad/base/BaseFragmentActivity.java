/*
 * Abstract activity base that keeps the screen on, drives a single SweetAlert dialog slot and
 * fills a title bar with four button positions. Each show method first dismisses whatever dialog
 * the sweetAlertDialog field holds, builds a fresh dialog, applies the cancelable and
 * cancel-button flags, then shows it through showDialog. The two flags persist across dialogs
 * until dismissInitSweetAlertDialog or dismissSweetAlertLoadingDialog resets both to true. Title
 * views are looked up in onFindTitleView, and the set*Btn methods toggle each slot between its
 * text view and its image button.
 */
package com.order.pad.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jfc.app.customviewlibs.base.BaseParentsFragmentActivity;
import com.order.pad.R;

import java.util.Objects;

public abstract class BaseFragmentActivity extends BaseParentsFragmentActivity {
    /**
     * Image half of each title slot; every set*Btn overload makes one of the pair visible and
     * hides the other. All title view fields stay null until onFindTitleView runs, so calling a
     * title setter before then throws.
     */
    private ImageButton leftBtn1;
    private ImageButton leftBtn2;
    private ImageButton rightBtn1;
    private ImageButton rightBtn2;

    /**
     * Text half of each title slot, paired by position with the image buttons above; titleTextView
     * is written only by setTitleView.
     */
    private TextView leftText1;
    private TextView leftText2;
    private TextView rightText1;
    private TextView rightText2;
    private TextView titleTextView;

    /**
     * Holds the most recently built dialog. Every show method replaces it, so the dismiss methods
     * and onDestroy only reach the latest dialog, never earlier ones.
     */
    public SweetAlertDialog sweetAlertDialog;

    /**
     * Read each time a dialog is built and left unchanged afterwards, so a setter call affects
     * every later dialog until one of the resetting dismiss methods sets it back to true.
     */
    boolean isCancelable = true;
    boolean isShowCancelButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added to the window before super.onCreate, so it applies for
        // the whole life of the activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Creates a dialog up front so the dismiss methods have an instance to check even if
        // nothing has been shown yet.
        sweetAlertDialog = new SweetAlertDialog(this);
    }

    @Override
    protected void onFindTitleView() {
        // Binds all nine title views by id before delegating to the parent hook, so they are
        // assigned by the time super.onFindTitleView runs.
        leftBtn1 = findViewById(R.id.leftBtn1);
        leftBtn2 = findViewById(R.id.leftBtn2);
        rightBtn1 = findViewById(R.id.rightBtn1);
        rightBtn2 = findViewById(R.id.rightBtn2);
        leftText1 = findViewById(R.id.leftText1);
        leftText2 = findViewById(R.id.leftText2);
        rightText1 = findViewById(R.id.rightText1);
        rightText2 = findViewById(R.id.rightText2);
        titleTextView = findViewById(R.id.titleTextView);
        super.onFindTitleView();
    }

    /**
     * Changes only the flag; an already visible dialog keeps the cancelable setting it was built
     * with.
     */
    protected void setSweetDialogCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    /**
     * Like setSweetDialogCancelable, this takes effect only on the next dialog built by a show
     * method.
     */
    protected void setSweetDialogCancelButton(boolean isShowCancelButton) {
        this.isShowCancelButton = isShowCancelButton;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an AppCompatActivity
     * or a context that is not a wrapper. It returns null when no activity is found along the
     * chain.
     */
    private AppCompatActivity getDialogActivity(Context context) {
        while (!(context instanceof AppCompatActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (context instanceof AppCompatActivity) ? (AppCompatActivity) context : null;
    }

    private void showDialog(SweetAlertDialog sweetAlertDialog) {
        // Shows the dialog only when its owning activity is not finishing and the dialog is not
        // already on screen, so repeated calls do not show it twice.
        if (!getDialogActivity(sweetAlertDialog.getContext()).isFinishing()) {
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
            }
        }
    }

    protected void showSweetDialogLoading(String title) {
        // Any previous dialog is dismissed with animation before the progress dialog replaces the
        // field.
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText(title);
        //点击屏幕以外的区域是否可消失
        sweetAlertDialog.setCancelable(isCancelable);
        //隐藏取消按钮
        sweetAlertDialog.showCancelButton(false);
        showDialog(sweetAlertDialog);
    }

    /**
     * Shared builder for the plain dialogs. The countdown it receives has already been adjusted by
     * the public overloads, and a value of zero or less means no countdown and no dismiss
     * callback.
     */
    private void showSweetDialogBase(int countdown, String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this);
        //按钮上的字
        sweetAlertDialog.setConfirmText(confirmButton);
        //内容
        if (!TextUtils.isEmpty(content)) {
            sweetAlertDialog.setContentText(content);
        }
        //取消按钮点击事件
        sweetAlertDialog.setCancelClickListener(onCancelListener);
        //确定按钮点击事件
        sweetAlertDialog.setConfirmClickListener(onConfirmListener);
        //标题
        sweetAlertDialog.setTitleText(title);

        //按钮上的字
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButton);
        }

        //点击屏幕以外的区域是否可消失
        sweetAlertDialog.setCancelable(isCancelable);
        //显示取消按钮
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        //倒计时
        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);
            sweetAlertDialog.setDismissCallback(dismissCallback);
            // On dismissal the listener reads the callback back from the dialog and passes it the
            // dialog's ismCloseFromCancel value; a null callback is skipped.
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                    if (dismissed.getmDismissCallback() != null) {
                        dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                    }
                }
            });
        }
        //显示
        showDialog(sweetAlertDialog);
    }

    /**
     * Plain dialog without content or countdown; it passes 0 and a null callback.
     */
    protected void showSweetDialog(String title, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
        showSweetDialogBase(0, title, "", cancelButton, confirmButton, onCancelListener, onConfirmListener, null);
    }

    protected void showSweetDialog(int countdown, String title, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        // A positive countdown is increased by one before it reaches the builder: 5 becomes 6,
        // while 0 or -3 pass through unchanged and disable the countdown. Integer.MAX_VALUE wraps
        // to a negative value and so also disables it.
        showSweetDialogBase(countdown > 0 ? countdown + 1 : countdown, title, "", cancelButton, confirmButton, onCancelListener, onConfirmListener, dismissCallback);
    }

    /**
     * Same as the title-only overload but with content, which is still dropped when it is empty.
     */
    protected void showSweetDialog(String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
        showSweetDialogBase(0, title, content, cancelButton, confirmButton, onCancelListener, onConfirmListener, null);
    }

    protected void showSweetDialog(int countdown, String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        // Applies the same countdown adjustment as the title-only overload, for example 3 becomes
        // 4, before building a dialog with content.
        showSweetDialogBase(countdown > 0 ? countdown + 1 : countdown, title, content, cancelButton, confirmButton, onCancelListener, onConfirmListener, dismissCallback);
    }

    /**
     * Builds the same way as showSweetDialogBase but sets content even when it is empty, and
     * switches to SUCCESS_TYPE after all text, buttons and flags are applied.
     */
    private void showSweetDialogByTypeSuccessBase(int countdown, String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        dismissSweetAlertDialog();

        sweetAlertDialog = new SweetAlertDialog(this);
        //按钮上的字
        sweetAlertDialog.setConfirmText(confirmButton);
        //取消按钮点击事件
        sweetAlertDialog.setCancelClickListener(onCancelListener);
        //确定按钮点击事件
        sweetAlertDialog.setConfirmClickListener(onConfirmListener);
        //标题
        sweetAlertDialog.setTitleText(title);
        //内容
        sweetAlertDialog.setContentText(content);

        //按钮上的字
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButton);
        }
        //显示取消按钮
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        //点击屏幕以外的区域是否可消失
        sweetAlertDialog.setCancelable(isCancelable);
        //设置显示成功图片
        sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        //倒计时
        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);

            sweetAlertDialog.setDismissCallback(dismissCallback);
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                    if (dismissed.getmDismissCallback() != null) {
                        dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                    }
                }
            });
        }
        //显示
        showDialog(sweetAlertDialog);
    }

    /**
     * Success dialog without countdown; the dismiss callback is null and no dismiss listener is
     * attached.
     */
    protected void showSweetDialogByTypeSuccess(String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
        showSweetDialogByTypeSuccessBase(0, title, content, cancelButton, confirmButton, onCancelListener, onConfirmListener, null);
    }

    protected void showSweetDialogByTypeSuccess(int countdown, String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        // A positive countdown is increased by one here too, for example 10 becomes 11; zero or
        // less shows the dialog with no countdown.
        showSweetDialogByTypeSuccessBase(countdown > 0 ? countdown + 1 : countdown, title, content, cancelButton, confirmButton, onCancelListener, onConfirmListener, dismissCallback);
    }

    /**
     * Mirrors the success builder except that it switches to WARNING_TYPE; content is set without
     * an emptiness check.
     */
    private void showSweetDialogByTypeWarningBase(int countdown, String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this);
        //按钮上的字
        sweetAlertDialog.setConfirmText(confirmButton);
        //取消按钮点击事件
        sweetAlertDialog.setCancelClickListener(onCancelListener);
        //确定按钮点击事件
        sweetAlertDialog.setConfirmClickListener(onConfirmListener);
        //标题
        sweetAlertDialog.setTitleText(title);
        //内容
        sweetAlertDialog.setContentText(content);

        //按钮上的字
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButton);
        }
        //显示取消按钮
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        //点击屏幕以外的区域是否可消失
        sweetAlertDialog.setCancelable(isCancelable);
        //设置显示警告图片
        sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        //倒计时
        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);

            sweetAlertDialog.setDismissCallback(dismissCallback);
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                    if (dismissed.getmDismissCallback() != null) {
                        dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                    }
                }
            });
        }
        //显示
        showDialog(sweetAlertDialog);
    }

    /**
     * Warning dialog with no countdown and a null dismiss callback.
     */
    protected void showSweetDialogByTypeWarning(String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
        showSweetDialogByTypeWarningBase(0, title, content, cancelButton, confirmButton, onCancelListener, onConfirmListener, null);
    }

    protected void showSweetDialogByTypeWarning(int countdown, String title, String content, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        // Positive countdowns gain one before building, for example 2 becomes 3; non-positive
        // values leave the countdown off.
        showSweetDialogByTypeWarningBase(countdown > 0 ? countdown + 1 : countdown, title, content, cancelButton, confirmButton, onCancelListener, onConfirmListener, dismissCallback);
    }

    /**
     * Builds a dialog showing the drawable imgRes. Unlike the other builders it applies the
     * countdown before the cancel-button and cancelable settings, and it switches to
     * CUSTOM_IMAGE_TYPE only at the very end, after the custom image has been set.
     */
    private void showSweetDialogByImageBase(int countdown, String title, String content, int imgRes, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this);
        //按钮上的字
        sweetAlertDialog.setConfirmText(confirmButton);
        //显示图片
        sweetAlertDialog.setCustomImage(imgRes);
        //取消按钮点击事件
        sweetAlertDialog.setCancelClickListener(onCancelListener);
        //确定按钮点击事件
        sweetAlertDialog.setConfirmClickListener(onConfirmListener);
        //标题
        sweetAlertDialog.setTitleText(title);
        //内容
        sweetAlertDialog.setContentText(content);

        //按钮上的字
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButton);
        }

        //倒计时
        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);

            sweetAlertDialog.setDismissCallback(dismissCallback);
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                    if (dismissed.getmDismissCallback() != null) {
                        dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                    }
                }
            });
        }

        //显示取消按钮
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        //点击屏幕以外的区域是否可消失
        sweetAlertDialog.setCancelable(isCancelable);
        //切换类型
        sweetAlertDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        //显示
        showDialog(sweetAlertDialog);
    }

    /**
     * Image dialog without countdown, passing 0 and a null callback to the builder.
     */
    protected void showSweetDialogByImage(String title, String content, int imgRes, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
        showSweetDialogByImageBase(0, title, content, imgRes, cancelButton, confirmButton, onCancelListener, onConfirmListener, null);
    }

    protected void showSweetDialogByImage(int countdown, String title, String content, int imgRes, String cancelButton, String confirmButton, SweetAlertDialog.OnSweetClickListener onCancelListener, SweetAlertDialog.OnSweetClickListener onConfirmListener, SweetAlertDialog.DismissCallback dismissCallback) {
        // Applies the same plus-one countdown adjustment, for example 7 becomes 8, before building
        // the image dialog.
        showSweetDialogByImageBase(countdown > 0 ? countdown + 1 : countdown, title, content, imgRes, cancelButton, confirmButton, onCancelListener, onConfirmListener, dismissCallback);
    }

    /**
     * Dismisses only a dialog that is showing. The countdown is zeroed before the cancel-style
     * animated dismissal, and isShowString is passed through to it.
     */
    private void dismissSweetAlertDialog(boolean isShowString) {
        if (sweetAlertDialog != null) {
            if (sweetAlertDialog.isShowing()) {
                sweetAlertDialog.setCountdown(0);
                sweetAlertDialog.dismissWithAnimationByCancel(isShowString);
            }
        }
    }

    /**
     * Restores both flags to their defaults before dismissing, so the next dialog is cancelable
     * and shows its cancel button.
     */
    protected void dismissInitSweetAlertDialog(boolean isShowString) {
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
        dismissSweetAlertDialog(isShowString);
    }

    /**
     * Same reset as the boolean overload, but it closes through the ordinary animated dismissal.
     */
    protected void dismissInitSweetAlertDialog() {
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
        dismissSweetAlertDialog();
    }

    /**
     * Used by every show method and by onDestroy. A dialog that is not showing is left untouched,
     * and the countdown is zeroed before the animated dismissal.
     */
    private void dismissSweetAlertDialog() {
        if (sweetAlertDialog != null) {
            if (sweetAlertDialog.isShowing()) {
                sweetAlertDialog.setCountdown(0);
                sweetAlertDialog.dismissWithAnimation();
            }
        }
    }

    /**
     * Dismisses the current dialog only when it is a progress dialog, so a result dialog that has
     * already replaced the loading one stays open. The two flags are reset to true in every case,
     * even when nothing is dismissed.
     */
    protected void dismissSweetAlertLoadingDialog() {
        if (sweetAlertDialog != null) {
            if (sweetAlertDialog.getAlertType() == SweetAlertDialog.PROGRESS_TYPE) {
                if (sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.setCountdown(0);
                    sweetAlertDialog.dismissWithAnimation();
                }
            }
        }
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
    }

    /**
     * A null or empty title clears the text view rather than passing null to setText.
     */
    public void setTitleView(String title) {
        if(TextUtils.isEmpty(title)){
            titleTextView.setText("");
        }else{
            titleTextView.setText(title);
        }
    }

    /**
     * Shows the text half of the left-1 slot and hides its image button. No listener is set here,
     * so any listener attached earlier stays on the text view.
     */
    public void setLeft1Btn(String text) {
        if(TextUtils.isEmpty(text)){
            leftText1.setText("");
        }else {
            leftText1.setText(text);
        }
        leftText1.setVisibility(View.VISIBLE);
        leftBtn1.setVisibility(View.GONE);
    }

    /**
     * Same as the text-only overload, but it also attaches the listener to the text view; a null
     * listener is passed straight to setOnClickListener.
     */
    public void setLeft1Btn(String text , View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            leftText1.setText("");
        }else {
            leftText1.setText(text);
        }
        leftText1.setVisibility(View.VISIBLE);
        leftText1.setOnClickListener(listener);
        leftBtn1.setVisibility(View.GONE);
    }

    /**
     * When resId is positive, the drawable gets bounds of its minimum width and height and is
     * placed to the right of the text. A resId of zero or less leaves any earlier drawable in
     * place, and a resource that resolves to a null drawable throws from requireNonNull.
     */
    public void setLeft1Btn(String text ,int resId, View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            leftText1.setText("");
        }else {
            leftText1.setText(text);
        }

        if(resId > 0){
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            Objects.requireNonNull(drawable).setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftText1.setCompoundDrawables(null,null,drawable,null);
        }

        leftText1.setVisibility(View.VISIBLE);
        leftText1.setOnClickListener(listener);
        leftBtn1.setVisibility(View.GONE);
    }

    /**
     * A non-positive resId keeps the image already on the button but still switches the slot to
     * the image button.
     */
    public void setLeft1Btn(int resId) {
        if(resId > 0){
            leftBtn1.setImageResource(resId);
        }
        leftBtn1.setVisibility(View.VISIBLE);
        leftText1.setVisibility(View.GONE);
    }

    /**
     * Same as the image-only overload, but the listener is attached to the image button instead of
     * the text view.
     */
    public void setLeft1Btn(int resId, View.OnClickListener listener) {
        if(resId > 0){
            leftBtn1.setImageResource(resId);
        }
        leftBtn1.setVisibility(View.VISIBLE);
        leftBtn1.setOnClickListener(listener);
        leftText1.setVisibility(View.GONE);
    }




    /**
     * Text-only form of the left-2 slot; it hides leftBtn2 and keeps any listener already on
     * leftText2.
     */
    public void setLeft2Btn(String text) {
        if(TextUtils.isEmpty(text)){
            leftText2.setText("");
        }else {
            leftText2.setText(text);
        }
        leftText2.setVisibility(View.VISIBLE);
        leftBtn2.setVisibility(View.GONE);
    }

    /**
     * Sets the left-2 text and attaches the listener to the text view, hiding the image button.
     */
    public void setLeft2Btn(String text , View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            leftText2.setText("");
        }else {
            leftText2.setText(text);
        }
        leftText2.setVisibility(View.VISIBLE);
        leftText2.setOnClickListener(listener);
        leftBtn2.setVisibility(View.GONE);
    }

    /**
     * The drawable goes to the right of the left-2 text, using the same positive-resId guard and
     * minimum-size bounds as the left-1 version.
     */
    public void setLeft2Btn(String text ,int resId, View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            leftText2.setText("");
        }else {
            leftText2.setText(text);
        }

        if(resId > 0){
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftText2.setCompoundDrawables(null,null,drawable,null);
        }

        leftText2.setVisibility(View.VISIBLE);
        leftText2.setOnClickListener(listener);
        leftBtn2.setVisibility(View.GONE);
    }

    /**
     * Switches the left-2 slot to its image button; the image changes only when resId is positive.
     */
    public void setLeft2Btn(int resId) {
        if(resId > 0){
            leftBtn2.setImageResource(resId);
        }
        leftBtn2.setVisibility(View.VISIBLE);
        leftText2.setVisibility(View.GONE);
    }

    /**
     * Image form of the left-2 slot with the click listener attached to leftBtn2.
     */
    public void setLeft2Btn(int resId, View.OnClickListener listener) {
        if(resId > 0){
            leftBtn2.setImageResource(resId);
        }
        leftBtn2.setVisibility(View.VISIBLE);
        leftBtn2.setOnClickListener(listener);
        leftText2.setVisibility(View.GONE);
    }

    /**
     * Unlike the text-first overload, this places the drawable on the left of the text, so the
     * argument order selects which side the icon appears on.
     */
    public void setLeft2Btn(int resId, String text, View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            leftText2.setText("");
        }else {
            leftText2.setText(text);
        }

        if(resId > 0){
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftText2.setCompoundDrawables(drawable,null,null,null);
        }

        leftText2.setVisibility(View.VISIBLE);
        leftText2.setOnClickListener(listener);
        leftBtn2.setVisibility(View.GONE);
    }



    /**
     * Text-only form of the right-1 slot; it hides rightBtn1 and does not touch the text view's
     * listener.
     */
    public void setRight1Btn(String text) {
        if(TextUtils.isEmpty(text)){
            rightText1.setText("");
        }else {
            rightText1.setText(text);
        }
        rightText1.setVisibility(View.VISIBLE);
        rightBtn1.setVisibility(View.GONE);
    }

    /**
     * Sets the right-1 text and its listener, hiding the image button.
     */
    public void setRight1Btn(String text , View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            rightText1.setText("");
        }else {
            rightText1.setText(text);
        }
        rightText1.setVisibility(View.VISIBLE);
        rightText1.setOnClickListener(listener);
        rightBtn1.setVisibility(View.GONE);
    }

    /**
     * Adds a right-side drawable sized to its minimum dimensions when resId is positive, and
     * throws if the resource yields a null drawable.
     */
    public void setRight1Btn(String text ,int resId, View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            rightText1.setText("");
        }else {
            rightText1.setText(text);
        }
        if(resId > 0){
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightText1.setCompoundDrawables(null,null,drawable,null);
        }
        rightText1.setVisibility(View.VISIBLE);
        rightText1.setOnClickListener(listener);
        rightBtn1.setVisibility(View.GONE);
    }

    /**
     * Switches the right-1 slot to its image button; a non-positive resId keeps the previous
     * image.
     */
    public void setRight1Btn(int resId) {
        if(resId > 0){
            rightBtn1.setImageResource(resId);
        }
        rightBtn1.setVisibility(View.VISIBLE);
        rightText1.setVisibility(View.GONE);
    }

    /**
     * Image form of the right-1 slot with the listener attached to rightBtn1.
     */
    public void setRight1Btn(int resId, View.OnClickListener listener) {
        if(resId > 0){
            rightBtn1.setImageResource(resId);
        }
        rightBtn1.setVisibility(View.VISIBLE);
        rightBtn1.setOnClickListener(listener);
        rightText1.setVisibility(View.GONE);
    }



    /**
     * Text-only form of the right-2 slot; the image button is hidden and any earlier listener on
     * the text view remains.
     */
    public void setRight2Btn(String text) {
        if(TextUtils.isEmpty(text)){
            rightText2.setText("");
        }else {
            rightText2.setText(text);
        }
        rightText2.setVisibility(View.VISIBLE);
        rightBtn2.setVisibility(View.GONE);
    }

    /**
     * Sets the right-2 text and its click listener, hiding rightBtn2.
     */
    public void setRight2Btn(String text , View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            rightText2.setText("");
        }else {
            rightText2.setText(text);
        }
        rightText2.setVisibility(View.VISIBLE);
        rightText2.setOnClickListener(listener);
        rightBtn2.setVisibility(View.GONE);
    }

    /**
     * Right-side drawable for the right-2 text, following the same positive-resId guard and bounds
     * rule as the other slots.
     */
    public void setRight2Btn(String text ,int resId, View.OnClickListener listener) {
        if(TextUtils.isEmpty(text)){
            rightText2.setText("");
        }else {
            rightText2.setText(text);
        }
        if(resId > 0){
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightText2.setCompoundDrawables(null,null,drawable,null);
        }
        rightText2.setVisibility(View.VISIBLE);
        rightText2.setOnClickListener(listener);
        rightBtn2.setVisibility(View.GONE);
    }

    /**
     * Switches the right-2 slot to its image button, changing the image only for a positive resId.
     */
    public void setRight2Btn(int resId) {
        if(resId > 0){
            rightBtn2.setImageResource(resId);
        }
        rightBtn2.setVisibility(View.VISIBLE);
        rightText2.setVisibility(View.GONE);
    }

    /**
     * Image form of the right-2 slot with the listener attached to the button rather than the text
     * view.
     */
    public void setRight2Btn(int resId, View.OnClickListener listener) {
        if(resId > 0){
            rightBtn2.setImageResource(resId);
        }

        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn2.setOnClickListener(listener);
        rightText2.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only the dialog currently held in the field, and only if it is showing, after
        // the parent's destroy logic has run.
        dismissSweetAlertDialog();
    }
}
