/*
 * Base for payment fragments that reattach to an AsyncPosLinkTask stored in a per-activity
 * DataFragment; subclasses supply the dialog and the completion handling.
 */
package com.order.pad.payment.util;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;

import com.order.pad.base.BaseProjectFragment;
import com.order.pad.payment.AsyncPosLinkTask;
import com.order.pad.payment.DataFragment;

public abstract class BaseFragment extends BaseProjectFragment implements Runnable {
    protected DataFragment dataFragment;
    protected AsyncPosLinkTask mTask;

    public void setTask() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The tag is the activity's local class name plus Data, so every fragment in that activity
        // class shares one holder fragment.
        dataFragment = (DataFragment) fm.findFragmentByTag(getActivity().getLocalClassName()+ "Data");
        // create the fragment and data the first time
        if (dataFragment == null) {
            // add the fragment
            dataFragment = new DataFragment();
            // commit is asynchronous, so another lookup made before this transaction runs would
            // still not find the new fragment.
            fm.beginTransaction().add(dataFragment, getActivity().getLocalClassName()+ "Data").commit();
        }
        mTask= (AsyncPosLinkTask) dataFragment.getData();
        if(mTask!=null){
            mTask.setFragment(this);
        }
    }

    public abstract Dialog createDialog();

    public abstract void onTaskCompleted();

    @Override
    public void run() {

    }
}
