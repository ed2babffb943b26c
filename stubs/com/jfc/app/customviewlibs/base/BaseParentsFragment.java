// Stand-in for com.jfc.app.customviewlibs.base.BaseParentsFragment (external base library, not served by any registry):
// the fragment template com.order.pad.base.BaseFragment builds on, written from its callers.
package com.jfc.app.customviewlibs.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.Map;

public abstract class BaseParentsFragment extends Fragment {

    /** The inflated layout of setFragmentContentView(). */
    public View root_view;

    /** Runs first in onCreateView, once the subclasses' onCreate has set their fields. */
    public abstract void onFragmentCreate();

    public abstract int setFragmentContentView();

    public abstract void findFragmentViewById(View view, Bundle savedInstanceState);

    public abstract void setFragmentListener();

    /** Runs once the view exists and is attached to its activity. */
    public abstract void onFragmentActivityCreated();

    protected boolean isIntentAnimation() {
        return false;
    }

    /** Whether the layout holds a title bar; onFindTitleView is then called before findFragmentViewById. */
    protected boolean isTitleView() {
        return false;
    }

    /** Hook for subclasses to find their title-bar views in root_view; the base has none of its own. */
    protected void onFindTitleView() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onFragmentCreate();
        root_view = inflater.inflate(setFragmentContentView(), container, false);
        if (isTitleView()) {
            onFindTitleView();
        }
        findFragmentViewById(root_view, savedInstanceState);
        setFragmentListener();
        return root_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFragmentActivityCreated();
    }

    public void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
            animate();
        }
    }

    public void jumpActivity(Class<?> cls) {
        startAnimated(new Intent(requireContext(), cls));
    }

    /** isClearTop: go back to an instance of cls already in the task, closing the screens above it. */
    public void jumpActivity(Class<?> cls, boolean isClearTop, Map<String, ?> params) {
        startAnimated(BaseParentsFragmentActivity.intent(requireContext(), cls, isClearTop, params));
    }

    public void jumpActivity(Class<?> cls, boolean isClearTop, String key, Object value) {
        startAnimated(BaseParentsFragmentActivity.intent(requireContext(), cls, isClearTop, Collections.singletonMap(key, value)));
    }

    public void jumpActivityAndFinish(Class<?> cls) {
        jumpActivity(cls);
        requireActivity().finish();
    }

    public void jumpActivityAndFinish(Class<?> cls, boolean isClearTop) {
        startAnimated(BaseParentsFragmentActivity.intent(requireContext(), cls, isClearTop, null));
        requireActivity().finish();
    }

    /** Starts cls as the root of a fresh task, so every screen before it is closed. */
    public void jumpActivityAndClear(Class<?> cls, boolean isClearTop, String key, Object value) {
        Intent intent = BaseParentsFragmentActivity.intent(requireContext(), cls, isClearTop, Collections.singletonMap(key, value));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startAnimated(intent);
        requireActivity().finish();
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void onStartActivityForResult(int requestCode, Class<?> cls) {
        startActivityForResult(new Intent(requireContext(), cls), requestCode);
        animate();
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls, Map<String, ?> params) {
        startActivityForResult(BaseParentsFragmentActivity.intent(requireContext(), cls, false, params), requestCode);
        animate();
    }

    private void startAnimated(Intent intent) {
        startActivity(intent);
        animate();
    }

    private void animate() {
        if (isIntentAnimation() && getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
