/*
 * Provides an abstract fragment base that manages one shared SweetAlertDialog and a title bar of
 * four button slots plus a title. Every dialog helper first dismisses the dialog held in
 * sweetAlertDialog, builds a fresh one, applies the fragment-wide isCancelable and
 * isShowCancelButton flags, and shows it. The public overloads add one to a positive countdown
 * before delegating to a private builder. The two flags stay in force for every later dialog until
 * dismissInitSweetAlertDialog or dismissSweetAlertLoadingDialog sets both back to true. The
 * title-bar setters need onFindTitleView to have filled the view fields first, and subclasses
 * supply the two post methods.
 */
package com.order.pad.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.DismissCallback;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.jfc.app.customviewlibs.base.BaseParentsFragment;
import com.order.pad.R;

import java.util.Objects;

public abstract class BaseFragment extends BaseParentsFragment {

    /**
     * Image-button form of each title-bar slot. Each is paired with the text view of the same side
     * and index, and every setter makes one member of the pair visible and hides the other.
     */
    private ImageButton leftBtn1;
    private ImageButton leftBtn2;
    private ImageButton rightBtn1;
    private ImageButton rightBtn2;
    private TextView leftText1;
    private TextView leftText2;
    private TextView rightText1;
    private TextView rightText2;
    /**
     * Target of setTitleView; it is assigned in onFindTitleView like the slot views.
     */
    private TextView titleTextView;
    /**
     * The dialog the fragment currently owns. Each show helper replaces it, so the dismiss helpers
     * can reach only the most recent instance. It is public, so code outside the class can read or
     * reassign it too.
     */
    public SweetAlertDialog sweetAlertDialog;
    /**
     * Read when each later dialog is built, so changing it does not affect a dialog already on
     * screen. Defaults to true and is set back to true by dismissInitSweetAlertDialog and
     * dismissSweetAlertLoadingDialog.
     */
    boolean isCancelable = true;
    /**
     * Decides both whether cancelText is applied and whether the cancel button is shown. It has
     * the same lifetime as isCancelable.
     */
    boolean isShowCancelButton = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a default dialog here, so sweetAlertDialog already holds an instance before any
        // show helper runs; the dismiss helpers still null-check it.
        sweetAlertDialog = new SweetAlertDialog(getContext());
    }

    @Override
    protected void onFindTitleView() {
        // Uses root_view from the parent class, so that view must already exist when this hook
        // runs. The setters below dereference these fields without checks, so the layout needs all
        // nine ids.
        leftBtn1 = root_view.findViewById(R.id.leftBtn1);
        leftBtn2 = root_view.findViewById(R.id.leftBtn2);
        rightBtn1 = root_view.findViewById(R.id.rightBtn1);
        rightBtn2 = root_view.findViewById(R.id.rightBtn2);
        leftText1 = root_view.findViewById(R.id.leftText1);
        leftText2 = root_view.findViewById(R.id.leftText2);
        rightText1 = root_view.findViewById(R.id.rightText1);
        rightText2 = root_view.findViewById(R.id.rightText2);
        titleTextView = root_view.findViewById(R.id.titleTextView);
        // The fields are assigned before the parent hook runs, so they are already populated if
        // that hook calls back into this class.
        super.onFindTitleView();
    }

    /**
     * Affects only dialogs created after this call; the dialog already held keeps its setting.
     */
    protected void setSweetDialogCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    /**
     * Affects only later dialogs, and also decides whether their cancelText is applied.
     */
    protected void setSweetDialogCancelButton(boolean isCancelButton) {
        this.isShowCancelButton = isCancelButton;
    }

    /**
     * Walks down through ContextWrapper layers until it reaches an AppCompatActivity. For example,
     * a ContextThemeWrapper around the activity yields the activity after one step. Returns null
     * when the chain ends at a context that is neither a wrapper nor an AppCompatActivity.
     */
    private AppCompatActivity getDialogActivity(Context context) {
        // The AppCompatActivity test comes first because an activity is itself a ContextWrapper;
        // without it the loop would unwrap past the activity.
        while (!(context instanceof AppCompatActivity)
                && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        return null;
    }

    /**
     * Shows the dialog only when the activity found from the dialog's own context is not finishing
     * and the dialog is not already showing. This relies on getDialogActivity finding an
     * AppCompatActivity.
     */
    private void showDialog(SweetAlertDialog sweetAlertDialog) {
        if (!getDialogActivity(sweetAlertDialog.getContext()).isFinishing() && !sweetAlertDialog.isShowing()) {
            sweetAlertDialog.show();
        }
    }

    /**
     * 显示以圆圈旋转的Loading
     *
     * @param title
     */
    protected void showSweetDialogLoading(String title) {
        // The current dialog is dismissed first because the field is about to be overwritten, and
        // the old instance would otherwise stay on screen with no reference left to close it.
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getContext(),
                SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText(title);
        // The loading dialog honours isCancelable but never shows a cancel button, whatever
        // isShowCancelButton holds.
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.showCancelButton(false);
        // Shown directly rather than through showDialog, so the finishing-activity check is not
        // applied to the loader.
        if (!sweetAlertDialog.isShowing()) {
            sweetAlertDialog.show();
        }
    }

    /**
     * Common builder for the plain dialog overloads. countdown arrives already adjusted by the
     * public overload; zero or a negative value means no countdown, no dismiss callback and no
     * dismiss listener are installed.
     */
    private void showSweetDialogBase(int countdown, String title,
                                     String content,
                                     String cancelText, String confirmText,
                                     OnSweetClickListener cancelListener,
                                     OnSweetClickListener confirmListener,
                                     DismissCallback dismissCallback) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getContext());
        sweetAlertDialog.setConfirmText(confirmText);
        // A null or empty content leaves the content text unset. The overloads without a content
        // parameter pass an empty string, so they always take this path.
        if (!TextUtils.isEmpty(content)) {
            sweetAlertDialog.setContentText(content);
        }
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        // cancelText is applied only when the cancel button will be shown, so it is ignored while
        // isShowCancelButton is false.
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelText);
        }
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        // The dismissCallback is used only when countdown is positive. With countdown 0 it is
        // dropped, and the no-countdown overloads pass null anyway.
        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);
            sweetAlertDialog.setDismissCallback(dismissCallback);
            // The listener reads the callback back from the dismissed dialog instead of capturing
            // the parameter, and passes it the dialog's ismCloseFromCancel value. When no callback
            // was stored the dismissal passes silently.
            sweetAlertDialog.setOnDismissListener(dialog -> {
                SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                if (dismissed.getmDismissCallback() != null) {
                    dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                }
            });
        }
        // Unlike the loading dialog, this goes through showDialog, so nothing is shown while the
        // activity is finishing.
        showDialog(sweetAlertDialog);
    }

    /**
     * 基础的提示框
     *
     * @param title
     * @param cancelText
     * @param confirmText
     * @param cancelListener
     * @param confirmListener
     */
    protected void showSweetDialog(String title,
                                   String cancelText, String confirmText,
                                   OnSweetClickListener cancelListener,
                                   OnSweetClickListener confirmListener) {
        // No countdown and empty content, so only the title, the button texts and the listeners
        // are set.
        showSweetDialogBase(0, title, "", cancelText, confirmText, cancelListener, confirmListener, null);
    }

    /**
     * 基础的提示框
     *
     * @param countdown
     * @param title
     * @param cancelText
     * @param confirmText
     * @param cancelListener
     * @param confirmListener
     * @param dismissCallback 关闭被调用
     */
    protected void showSweetDialog(int countdown,
                                   String title,
                                   String cancelText, String confirmText,
                                   OnSweetClickListener cancelListener,
                                   OnSweetClickListener confirmListener,
                                   DismissCallback dismissCallback) {
        // A positive countdown is raised by one before building, e.g. 5 becomes 6. Zero or a
        // negative value passes unchanged and so installs no countdown or callback.
        showSweetDialogBase(countdown > 0 ? countdown + 1 : countdown, title, "", cancelText, confirmText, cancelListener, confirmListener, dismissCallback);
    }

    /**
     * 基础的提示框
     *
     * @param title
     * @param content
     * @param cancelText
     * @param confirmText
     * @param cancelListener
     * @param confirmListener
     */
    protected void showSweetDialog(String title, String content,
                                   String cancelText, String confirmText,
                                   OnSweetClickListener cancelListener,
                                   OnSweetClickListener confirmListener) {
        // Same as the title-only form but with a content line; a null or empty content is skipped
        // by the builder.
        showSweetDialogBase(0, title, content, cancelText, confirmText, cancelListener, confirmListener, null);
    }

    /**
     * 基础的提示框
     *
     * @param countdown
     * @param title
     * @param content
     * @param cancelText
     * @param confirmText
     * @param cancelListener
     * @param confirmListener
     * @param dismissCallback 关闭被调用
     */
    protected void showSweetDialog(int countdown,
                                   String title, String content,
                                   String cancelText, String confirmText,
                                   OnSweetClickListener cancelListener,
                                   OnSweetClickListener confirmListener,
                                   DismissCallback dismissCallback) {
        // Countdown is adjusted as in the other countdown overload, e.g. 3 becomes 4, and
        // dismissCallback is kept only in that positive case.
        showSweetDialogBase(countdown > 0 ? countdown + 1 : countdown, title, content, cancelText, confirmText, cancelListener, confirmListener, dismissCallback);
    }

    /**
     * 显示带有成功对勾的提示框
     *
     * @param title
     * @param content
     * @param confirmText
     * @param cancelText
     * @param cancelListener
     * @param confirmListener
     */
    private void showSweetDialogByTypeSuccessBase(int countdown,
                                                  String title,
                                                  String content,
                                                  String cancelText,
                                                  String confirmText,
                                                  OnSweetClickListener cancelListener,
                                                  OnSweetClickListener confirmListener,
                                                  DismissCallback dismissCallback) {
        // Follows the same steps as showSweetDialogBase, except that content is set even when
        // empty and the alert type is switched to SUCCESS_TYPE after the text and buttons are
        // configured.
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getContext());
        sweetAlertDialog.setConfirmText(confirmText);
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(content);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelText);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        // The dialog is built with the default constructor, so this call is the only place the
        // success type is applied.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);
            sweetAlertDialog.setDismissCallback(dismissCallback);
            sweetAlertDialog.setOnDismissListener(dialog -> {
                SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                if (dismissed.getmDismissCallback() != null) {
                    dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                }
            });
        }
        showDialog(sweetAlertDialog);
    }

    /**
     * No countdown, so dismissal callbacks are never installed by this overload.
     */
    protected void showSweetDialogByTypeSuccess(String title,
                                                String content,
                                                String cancelText,
                                                String confirmText,
                                                OnSweetClickListener cancelListener,
                                                OnSweetClickListener confirmListener) {
        showSweetDialogByTypeSuccessBase(0, title, content, cancelText, confirmText, cancelListener, confirmListener, null);
    }

    protected void showSweetDialogByTypeSuccess(int countdown,
                                                String title,
                                                String content,
                                                String cancelText,
                                                String confirmText,
                                                OnSweetClickListener cancelListener,
                                                OnSweetClickListener confirmListener,
                                                DismissCallback dismissCallback) {
        // Adds one to a positive countdown, e.g. 10 becomes 11, before building; otherwise the
        // value and the callback go through but no countdown is installed.
        showSweetDialogByTypeSuccessBase(countdown > 0 ? countdown + 1 : countdown, title, content, cancelText, confirmText, cancelListener, confirmListener, dismissCallback);
    }

    /**
     * 显示带有警告!的提示框
     *
     * @param title
     * @param content
     * @param confirmText
     * @param cancelText
     * @param cancelListener
     * @param confirmListener
     */
    private void showSweetDialogByTypeWarningBase(int countdown,
                                                  String title,
                                                  String content,
                                                  String cancelText,
                                                  String confirmText,
                                                  OnSweetClickListener cancelListener,
                                                  OnSweetClickListener confirmListener,
                                                  DismissCallback dismissCallback) {
        // Mirrors the success builder step for step, differing only in switching to WARNING_TYPE
        // at the end of the setup.
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getContext());
        sweetAlertDialog.setConfirmText(confirmText);
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(content);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelText);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);
            sweetAlertDialog.setDismissCallback(dismissCallback);
            sweetAlertDialog.setOnDismissListener(dialog -> {
                SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                if (dismissed.getmDismissCallback() != null) {
                    dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                }
            });
        }
        showDialog(sweetAlertDialog);
    }

    /**
     * No countdown; content is set even when empty, unlike the plain showSweetDialog overloads.
     */
    protected void showSweetDialogByTypeWarning(String title,
                                                String content,
                                                String cancelText,
                                                String confirmText,
                                                OnSweetClickListener cancelListener,
                                                OnSweetClickListener confirmListener) {
        showSweetDialogByTypeWarningBase(0, title, content, cancelText, confirmText, cancelListener, confirmListener, null);
    }

    protected void showSweetDialogByTypeWarning(int countdown,
                                                String title,
                                                String content,
                                                String cancelText,
                                                String confirmText,
                                                OnSweetClickListener cancelListener,
                                                OnSweetClickListener confirmListener,
                                                DismissCallback dismissCallback) {
        // Same countdown adjustment as the other overloads: a positive value gains one, e.g. 2
        // becomes 3.
        showSweetDialogByTypeWarningBase(countdown > 0 ? countdown + 1 : countdown, title, content, cancelText, confirmText, cancelListener, confirmListener, dismissCallback);
    }

    /**
     * 显示带有自定义图片的提示框
     *
     * @param title
     * @param content
     * @param confirmText
     * @param cancelText
     * @param cancelListener
     * @param confirmListener
     */
    private void showSweetDialogByImageBase(int countdown,
                                            String title, String content,
                                            int imageResId,
                                            String cancelText,
                                            String confirmText,
                                            OnSweetClickListener cancelListener,
                                            OnSweetClickListener confirmListener,
                                            DismissCallback dismissCallback) {
        // imageResId is stored without any check, unlike the title-bar setters, which ignore ids
        // of zero or less. Here the countdown wiring comes before the cancel-button and cancelable
        // settings, an order that differs from the other builders.
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getContext());
        sweetAlertDialog.setConfirmText(confirmText);
        sweetAlertDialog.setCustomImage(imageResId);
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(content);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelText);
        }

        if (countdown > 0) {
            sweetAlertDialog.setCountdown(countdown);
            sweetAlertDialog.setDismissCallback(dismissCallback);
            sweetAlertDialog.setOnDismissListener(dialog -> {
                SweetAlertDialog dismissed = (SweetAlertDialog) dialog;
                if (dismissed.getmDismissCallback() != null) {
                    dismissed.getmDismissCallback().dismissCallback(dismissed.ismCloseFromCancel());
                }
            });
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        // Switched to the custom-image type last, after setCustomImage has been given the image.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        showDialog(sweetAlertDialog);
    }

    protected void showSweetDialogByImage(String title, String content,
                                          int imageResId,
                                          String cancelText,
                                          String confirmText,
                                          OnSweetClickListener cancelListener,
                                          OnSweetClickListener confirmListener) {
        // No countdown, so no dismiss listener is installed for the image dialog.
        showSweetDialogByImageBase(0, title, content, imageResId, cancelText, confirmText, cancelListener, confirmListener, null);
    }

    protected void showSweetDialogByImage(int countdown, String title, String content,
                                          int imageResId,
                                          String cancelText,
                                          String confirmText,
                                          OnSweetClickListener cancelListener,
                                          OnSweetClickListener confirmListener,
                                          DismissCallback dismissCallback) {
        // A positive countdown gains one, e.g. 4 becomes 5, before the image builder runs.
        showSweetDialogByImageBase(countdown > 0 ? countdown + 1 : countdown, title, content, imageResId, cancelText, confirmText, cancelListener, confirmListener, dismissCallback);
    }

    /**
     * Sets the countdown to 0, then closes through dismissWithAnimationByCancel with the given
     * flag. Does nothing when no dialog is held or it is not showing.
     */
    private void dismissSweetAlertDialog(boolean isCallbackCancel) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.setCountdown(0);
            sweetAlertDialog.dismissWithAnimationByCancel(isCallbackCancel);
        }
    }

    /**
     * Sets both flags back to true before dismissing, so the next dialog is cancelable and shows a
     * cancel button. The flags are set back even when nothing is showing.
     */
    protected void dismissInitSweetAlertDialog(boolean isCallbackCancel) {
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
        dismissSweetAlertDialog(isCallbackCancel);
    }

    /**
     * Same flag reset as the flagged overload, then an ordinary animated dismissal.
     */
    protected void dismissInitSweetAlertDialog() {
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
        dismissSweetAlertDialog();
    }

    /**
     * Called by every show helper before the field is replaced. A dialog that is not showing is
     * left untouched, and the countdown is zeroed before the animated dismissal.
     */
    private void dismissSweetAlertDialog() {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.setCountdown(0);
            sweetAlertDialog.dismissWithAnimation();
        }
    }

    protected void dismissSweetAlertLoadingDialog() {
        // Dismisses only a dialog of PROGRESS_TYPE, so a prompt that has replaced the loader stays
        // open. Both flags are set back to true whether or not anything was dismissed.
        if (sweetAlertDialog != null && sweetAlertDialog.getAlertType() == SweetAlertDialog.PROGRESS_TYPE && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.setCountdown(0);
            sweetAlertDialog.dismissWithAnimation();
        }
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
    }

    /**
     * 只是设置了标题栏文本
     *
     * @param title
     */
    public void setTitleView(String title) {
        // Null and empty titles both end up as an empty string, so a null never reaches the text
        // view.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(title);
        }
    }

    /**
     * Shows the text view of the first left slot and hides its image button. Any click listener
     * attached earlier stays in place.
     */
    public void setLeft1Btn(String leftBtnText) {
        if (TextUtils.isEmpty(leftBtnText)) {
            leftText1.setText("");
        } else {
            leftText1.setText(leftBtnText);
        }
        leftText1.setVisibility(View.VISIBLE);
        leftBtn1.setVisibility(View.GONE);
    }

    /**
     * Same as the text-only form, and also attaches the listener to the text view; a null listener
     * clears the earlier one.
     */
    public void setLeft1Btn(String leftBtnText, OnClickListener listener) {
        if (TextUtils.isEmpty(leftBtnText)) {
            leftText1.setText("");
        } else {
            leftText1.setText(leftBtnText);
        }
        leftText1.setVisibility(View.VISIBLE);
        leftText1.setOnClickListener(listener);
        leftBtn1.setVisibility(View.GONE);
    }

    /**
     * A positive iconId is drawn to the right of the text. The bounds are set to the drawable's
     * minimum size because setCompoundDrawables draws with the bounds as given. With iconId 0 or
     * less, an icon set earlier is left in place.
     */
    public void setLeft1Btn(String leftBtnText, int iconId, OnClickListener listener) {
        if (TextUtils.isEmpty(leftBtnText)) {
            leftText1.setText("");
        } else {
            leftText1.setText(leftBtnText);
        }
        if (iconId > 0) {
            // Resolves through getActivity, so requireNonNull throws if the fragment is not
            // attached; the other icon setters use getContext.
            Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), iconId); // 查找资源(id是人为指定的)
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftText1.setCompoundDrawables(null, null, drawable, null);
        }
        leftText1.setVisibility(View.VISIBLE);//0VISIBLE,8GONE
        leftText1.setOnClickListener(listener);
        leftBtn1.setVisibility(View.GONE);
    }


    /**
     * An imgId of 0 or less keeps the image the button already has but still makes the button
     * visible and hides the text.
     */
    public void setLeft1Btn(int imgId) {
        if (imgId > 0) {
            leftBtn1.setImageResource(imgId);
        }
        leftBtn1.setVisibility(View.VISIBLE);
        leftText1.setVisibility(View.GONE);
    }

    /**
     * Same as the image-only form, and the listener goes on the image button, not the text view.
     */
    public void setLeft1Btn(int imgId, OnClickListener listener) {
        if (imgId > 0) {
            leftBtn1.setImageResource(imgId);
        }
        leftBtn1.setVisibility(View.VISIBLE);
        leftBtn1.setOnClickListener(listener);
        leftText1.setVisibility(View.GONE);
    }

    /**
     * Second left slot, text form; same rules as the first slot's text setter.
     */
    public void setLeft2Btn(String leftBtnText) {
        if (TextUtils.isEmpty(leftBtnText)) {
            leftText2.setText("");
        } else {
            leftText2.setText(leftBtnText);
        }
        leftText2.setVisibility(View.VISIBLE);
        leftBtn2.setVisibility(View.GONE);
    }

    /**
     * Attaches the listener to the second left text view and hides its image button.
     */
    public void setLeft2Btn(String leftBtnText, OnClickListener listener) {
        if (TextUtils.isEmpty(leftBtnText)) {
            leftText2.setText("");
        } else {
            leftText2.setText(leftBtnText);
        }
        leftText2.setVisibility(View.VISIBLE);
        leftText2.setOnClickListener(listener);
        leftBtn2.setVisibility(View.GONE);
    }

    /**
     * A positive iconId is placed to the right of the text, with bounds set to the drawable's
     * minimum size; the context comes from getContext.
     */
    public void setLeft2Btn(String leftBtnText, int iconId, OnClickListener listener) {
        if (TextUtils.isEmpty(leftBtnText)) {
            leftText2.setText("");
        } else {
            leftText2.setText(leftBtnText);
        }
        if (iconId > 0) {
            Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getContext()), iconId); // 查找资源(id是人为指定的)
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftText2.setCompoundDrawables(null, null, drawable, null);
        }
        leftText2.setVisibility(View.VISIBLE);
        leftText2.setOnClickListener(listener);
        leftBtn2.setVisibility(View.GONE);
    }

    /**
     * A zero or negative imgId keeps the existing image while still switching the slot to its
     * image button.
     */
    public void setLeft2Btn(int imgId) {
        if (imgId > 0) {
            leftBtn2.setImageResource(imgId);
        }
        leftBtn2.setVisibility(View.VISIBLE);
        leftText2.setVisibility(View.GONE);
    }

    /**
     * The listener goes on the image button of the second left slot.
     */
    public void setLeft2Btn(int imgId, OnClickListener listener) {
        if (imgId > 0) {
            leftBtn2.setImageResource(imgId);
        }
        leftBtn2.setVisibility(View.VISIBLE);
        leftBtn2.setOnClickListener(listener);
        leftText2.setVisibility(View.GONE);
    }

    /**
     * The argument order tells this overload apart: the icon is drawn to the left of the text
     * instead of the right.
     */
    public void setLeft2Btn(int iconId, String leftBtnText, OnClickListener listener) {
        if (TextUtils.isEmpty(leftBtnText)) {
            leftText2.setText("");
        } else {
            leftText2.setText(leftBtnText);
        }
        if (iconId > 0) {
            Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getContext()), iconId); // 查找资源(id是人为指定的)
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftText2.setCompoundDrawables(drawable, null, null, null);
        }
        leftText2.setVisibility(View.VISIBLE);
        leftText2.setOnClickListener(listener);
        leftBtn2.setVisibility(View.GONE);
    }

    /**
     * First right slot, text form; null or empty text clears the label.
     */
    public void setRight1Btn(String rightBtnText) {
        if (TextUtils.isEmpty(rightBtnText)) {
            rightText1.setText("");
        } else {
            rightText1.setText(rightBtnText);
        }
        rightText1.setVisibility(View.VISIBLE);
        rightBtn1.setVisibility(View.GONE);
    }

    /**
     * Attaches the listener to the first right text view and hides its image button.
     */
    public void setRight1Btn(String rightBtnText, OnClickListener listener) {
        if (TextUtils.isEmpty(rightBtnText)) {
            rightText1.setText("");
        } else {
            rightText1.setText(rightBtnText);
        }
        rightText1.setVisibility(View.VISIBLE);
        rightText1.setOnClickListener(listener);
        rightBtn1.setVisibility(View.GONE);
    }

    /**
     * A positive iconId is drawn to the right of the text; iconId 0 or less leaves any earlier
     * icon in place.
     */
    public void setRight1Btn(String rightBtnText, int iconId, OnClickListener listener) {
        if (TextUtils.isEmpty(rightBtnText)) {
            rightText1.setText("");
        } else {
            rightText1.setText(rightBtnText);
        }
        if (iconId > 0) {
            Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getContext()), iconId); // 查找资源(id是人为指定的)
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightText1.setCompoundDrawables(null, null, drawable, null);
        }
        rightText1.setVisibility(View.VISIBLE);
        rightText1.setOnClickListener(listener);
        rightBtn1.setVisibility(View.GONE);
    }

    /**
     * A zero or negative imgId keeps the existing image; the slot still switches to its image
     * button.
     */
    public void setRight1Btn(int imgId) {
        if (imgId > 0) {
            rightBtn1.setImageResource(imgId);
        }
        rightBtn1.setVisibility(View.VISIBLE);
        rightText1.setVisibility(View.GONE);
    }

    /**
     * The listener goes on the image button, and the text view is hidden.
     */
    public void setRight1Btn(int imgId, OnClickListener listener) {
        if (imgId > 0) {
            rightBtn1.setImageResource(imgId);
        }
        rightBtn1.setVisibility(View.VISIBLE);
        rightBtn1.setOnClickListener(listener);
        rightText1.setVisibility(View.GONE);
    }

    /**
     * Second right slot, text form; the image button is hidden.
     */
    public void setRight2Btn(String rightBtnText) {
        if (TextUtils.isEmpty(rightBtnText)) {
            rightText2.setText("");
        } else {
            rightText2.setText(rightBtnText);
        }
        rightText2.setVisibility(View.VISIBLE);
        rightBtn2.setVisibility(View.GONE);
    }

    /**
     * Attaches the listener to the second right text view.
     */
    public void setRight2Btn(String rightBtnText, OnClickListener listener) {
        if (TextUtils.isEmpty(rightBtnText)) {
            rightText2.setText("");
        } else {
            rightText2.setText(rightBtnText);
        }
        rightText2.setVisibility(View.VISIBLE);
        rightText2.setOnClickListener(listener);
        rightBtn2.setVisibility(View.GONE);
    }

    /**
     * A positive iconId is drawn to the right of the text, with bounds taken from the drawable's
     * minimum size.
     */
    public void setRight2Btn(String rightBtnText, int iconId, OnClickListener listener) {
        if (TextUtils.isEmpty(rightBtnText)) {
            rightText2.setText("");
        } else {
            rightText2.setText(rightBtnText);
        }
        if (iconId > 0) {
            Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getContext()), iconId); // 查找资源(id是人为指定的)
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightText2.setCompoundDrawables(null, null, drawable, null);
        }
        rightText2.setVisibility(View.VISIBLE);
        rightText2.setOnClickListener(listener);
        rightBtn2.setVisibility(View.GONE);
    }

    /**
     * A zero or negative imgId keeps the existing image while showing the button.
     */
    public void setRight2Btn(int imgId) {
        if (imgId > 0) {
            rightBtn2.setImageResource(imgId);
        }
        rightBtn2.setVisibility(View.VISIBLE);
        rightText2.setVisibility(View.GONE);
    }

    /**
     * The listener is set before visibility here; the result is the same as in the other image
     * setters.
     */
    public void setRight2Btn(int imgId, OnClickListener listener) {
        if (imgId > 0) {
            rightBtn2.setImageResource(imgId);
        }
        rightBtn2.setOnClickListener(listener);
        rightBtn2.setVisibility(View.VISIBLE);
        rightText2.setVisibility(View.GONE);
    }

    /********************** 子类实现 **********************/
    public abstract void post();

    /**
     * Second abstract hook, taking a payload of any type. Nothing in this class calls either post
     * method.
     */
    public abstract void post(Object data);
}
