/*
 * Runs the fragment's run() on an AsyncTask worker thread while showing a dialog the fragment
 * creates, then calls the fragment's onTaskCompleted and dismisses the dialog. setFragment lets a
 * replacement fragment attach mid-task, getting its own dialog or an immediate completion
 * callback.
 */
package com.order.pad.payment;

import android.app.Dialog;
import android.os.AsyncTask;

import com.order.pad.payment.util.BaseFragment;

public class AsyncPosLinkTask extends AsyncTask<Void, Void, Void> {
    private BaseFragment fragment;
    private Dialog mLoadingDialog;
    private boolean isCompleted;

    public AsyncPosLinkTask(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        displayDialog();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the worker thread, so run() must not touch views.
        fragment.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
        isCompleted = true;
        notifyActivityTaskCompleted();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void setFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }

        this.fragment = fragment;
        // While still running, the new fragment builds and shows its own dialog, replacing the
        // stored dialog reference.
        if (!isCompleted) {
            displayDialog();
        }

        // A fragment that attaches after completion is notified at once.
        if (isCompleted) {
            notifyActivityTaskCompleted();
        }
    }

    private void notifyActivityTaskCompleted() {
        if (null != fragment) {
            fragment.onTaskCompleted();
            cancel(true);
        }
    }

    private void displayDialog() {
        mLoadingDialog = fragment.createDialog();
        mLoadingDialog.show();
    }
}
