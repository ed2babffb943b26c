// Stand-in for com.jfc.app.customviewlibs.base.BaseParentsFragmentActivity (external base library, not served by any registry):
// the activity template com.order.pad.base.BaseFragmentActivity builds on, written from its callers.
package com.jfc.app.customviewlibs.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseParentsFragmentActivity extends AppCompatActivity {

    /** Sets the layout (calls setContentView(int)). */
    public abstract void setContentView();

    /** Looks up the views of the layout. */
    public abstract void findViewById();

    /** Wires the listeners once the views are found. */
    public abstract void setListener();

    protected boolean isFullScreen() {
        return false;
    }

    /** Whether jumps and finishes of this screen are animated. */
    protected boolean isIntentAnimation() {
        return false;
    }

    /** Whether the layout holds a title bar; onFindTitleView is then called before findViewById(). */
    protected boolean isTitleView() {
        return false;
    }

    /** Hook for subclasses to find their title-bar views; the base has no title views of its own. */
    protected void onFindTitleView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView();
        if (isTitleView()) {
            onFindTitleView();
        }
        findViewById();
        setListener();
    }

    public void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    public void finishActivity() {
        finish();
        animate();
    }

    public void jumpActivity(Class<?> cls) {
        startAnimated(new Intent(this, cls));
    }

    /** isClearTop: go back to an instance of cls already in the task, closing the screens above it. */
    public void jumpActivity(Class<?> cls, boolean isClearTop, Map<String, ?> params) {
        startAnimated(intent(this, cls, isClearTop, params));
    }

    public void jumpActivity(Class<?> cls, boolean isClearTop, String key, Object value) {
        startAnimated(intent(this, cls, isClearTop, java.util.Collections.singletonMap(key, value)));
    }

    public void jumpActivityAndFinish(Class<?> cls) {
        jumpActivity(cls);
        finish();
    }

    public void jumpActivityAndFinish(Class<?> cls, boolean isClearTop) {
        startAnimated(intent(this, cls, isClearTop, null));
        finish();
    }

    /** Starts cls as the root of a fresh task, so every screen before it is closed. */
    public void jumpActivityAndClear(Class<?> cls, boolean isClearTop, String key, Object value) {
        Intent intent = intent(this, cls, isClearTop, java.util.Collections.singletonMap(key, value));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startAnimated(intent);
        finish();
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls) {
        startActivityForResult(new Intent(this, cls), requestCode);
        animate();
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls, Map<String, ?> params) {
        startActivityForResult(intent(this, cls, false, params), requestCode);
        animate();
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls, String key, Object value) {
        startActivityForResult(intent(this, cls, false, java.util.Collections.singletonMap(key, value)), requestCode);
        animate();
    }

    private void startAnimated(Intent intent) {
        startActivity(intent);
        animate();
    }

    void animate() {
        if (isIntentAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Builds the intent for cls with each parameter as an extra under its key, typed by its value. */
    static Intent intent(android.content.Context context, Class<?> cls, boolean isClearTop, Map<String, ?> params) {
        Intent intent = new Intent(context, cls);
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                Object v = e.getValue();
                if (v == null || v instanceof String) intent.putExtra(e.getKey(), (String) v);
                else if (v instanceof Integer) intent.putExtra(e.getKey(), (int) (Integer) v);
                else if (v instanceof Long) intent.putExtra(e.getKey(), (long) (Long) v);
                else if (v instanceof Boolean) intent.putExtra(e.getKey(), (boolean) (Boolean) v);
                else if (v instanceof Float) intent.putExtra(e.getKey(), (float) (Float) v);
                else if (v instanceof Double) intent.putExtra(e.getKey(), (double) (Double) v);
                else if (v instanceof Parcelable) intent.putExtra(e.getKey(), (Parcelable) v);
                else if (v instanceof Serializable) intent.putExtra(e.getKey(), (Serializable) v);
                else intent.putExtra(e.getKey(), v.toString());
            }
        }
        return intent;
    }
}
