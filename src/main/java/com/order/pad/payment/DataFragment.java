/*
 * Holds one object with no view. setRetainInstance(true) in onCreate keeps this fragment instance,
 * and with it data, alive while the activity is recreated. Callers store the object with setData,
 * read it back with getData and drop the reference with removeData.
 */
package com.order.pad.payment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment with no view, retained across configuration changes, that keeps the payment
 * screen's running task (an AsyncPosLinkTask) so a recreated screen picks it up again
 * (BaseFragment.setTask).
 */
public class DataFragment extends Fragment {
    private Object data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void removeData() {
        data = null;
    }
}
