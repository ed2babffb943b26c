/*
 * Shows stored log records in a paged, searchable list, lets the user tick records, and writes the
 * ticked ones as a JSON text file to external storage, optionally uploading that file afterwards.
 * PageFragment drives paging through the callback, which reloads the page's records from LogDao;
 * the search text filters both the record count and every page query. Ticked records live in the
 * static LogManage map keyed by record id, so a selection survives page changes until
 * LogManage.init() clears it on create, on search, after a store or upload, and on destroy.
 * Storing sorts the selection by id, serialises it with gson and passes the string to
 * saveToSDCard.
 */
package com.order.pad.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.order.pad.R;
import com.order.pad.adapter.LogListAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.db.log.LogDao;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.fragment.view.PageFragment;
import com.order.pad.manage.log.LogManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.base.UpFileUtils;
import com.order.pad.model.LogModel;
import com.order.pad.utils.SoftKeyboardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogActivity extends BaseFragmentProjectActivity {
    /**
     * Request code sent along with the external-storage write permission request.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;
    private LinearLayoutManager linearLayoutManager;
    private TextView leftText;
    private ImageButton leftBtn;
    private EditText searchEd;
    private Button searchBtn, storageBtn, uploadBtn;
    private LogDao logDao;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private PageFragment pageFragment;
    private RecyclerView logRecyclerView;
    private LogListAdapter logListAdapter;
    /**
     * Records of the page currently shown; replaced on every page load and handed to a freshly
     * built adapter.
     */
    private List<LogModel> models;
    private CheckBox checkAllCb;
    /**
     * Millisecond precision in file names means two stores in the same second still get distinct
     * names; only a clash in the same millisecond makes setJsonData refuse to write.
     */
    private SimpleDateFormat dateFormat;

    public LogActivity() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.log_activity);
    }

    @Override
    public void findViewById() {
        // Created once and reused every time initData() rebuilds the adapter.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        logDao = new LogDaoImp(this);
        leftText = findViewById(R.id.leftText);
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        leftText.getPaint().setAntiAlias(true);
        leftBtn = findViewById(R.id.leftBtn);
        searchBtn = findViewById(R.id.searchBtn);
        searchEd = findViewById(R.id.searchEd);
        storageBtn = findViewById(R.id.storageBtn);
        uploadBtn = findViewById(R.id.uploadBtn);
        checkAllCb = findViewById(R.id.checkAllCb);
        logRecyclerView = findViewById(R.id.logRecyclerView);

        // PageFragment comes from the layout, so it is looked up rather than added; initView() in
        // onCreate relies on pageFragment, searchEd and the other views already being set once
        // super.onCreate returns.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        pageFragment = (PageFragment) fragmentManager.findFragmentById(R.id.pageFragment);
        // Without this callback page changes in the fragment would never load data here.
        pageFragment.setCallback(callback);
        fragmentTransaction.show(pageFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchByOrderId();
            }
        });
        // Adds or removes every record of the shown page in LogManage to match the new box state,
        // then rebuilds the adapter over the same models so the rows redraw.
        checkAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCb = checkAllCb.isChecked();
                LogManage.putAllLogModel(logListAdapter.getModels(), isCb);
                initData();
            }
        });

        // The keyboard's search action takes the same path as the search button; any other action
        // returns false so default handling still runs.
        searchEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByOrderId();
                    return true;
                }
                return false;
            }
        });
        storageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storage(false);
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storage(true);
            }
        });
    }

    /**
     * Called when the user picks a page: hides the keyboard, loads that page, then sets the
     * select-all box from how many of the page's records are selected, e.g. 10 of 10 checks it
     * while 0 or 7 of 10 clears it.
     */
    private PageFragment.ConnectCallback callback = new PageFragment.ConnectCallback() {
        @Override
        public void pageCallback(int page) {
            SoftKeyboardUtil.hideSoftKeyboard(LogActivity.this);
            initData(page);
            int size = LogManage.getMapSize(models);
            // Tested first so an empty page, where 0 also equals models.size(), leaves the box
            // unchecked.
            if (size == 0) {
                checkAllCb.setChecked(false);
            } else if (size == models.size()) {
                checkAllCb.setChecked(true);
            } else {
                checkAllCb.setChecked(false);
            }
        }
    };

    /**
     * Restarts paging: counts records matching the current search text, tells PageFragment it is
     * on page 1 with that total, then loads page 1 directly.
     */
    private void initView() {
        long count = logDao.queryLogCount(searchEd.getText().toString());
        pageFragment.setPage(1);
        pageFragment.setCount(count);
        initData(1);
    }

    /**
     * Rebuilds the adapter over the current models without querying LogDao; used after selection
     * changes so rows redraw with their new state.
     */
    private void initData() {
        logListAdapter = new LogListAdapter(this, models, logCallback);
        logRecyclerView.setLayoutManager(linearLayoutManager);
        logRecyclerView.setAdapter(logListAdapter);
    }

    private void initData(int page) {
        // Fetches at most LogModel.PAGE_SIZE records for the given page, filtered by the search
        // text.
        models = logDao.queryLog(LogModel.PAGE_SIZE, page, searchEd.getText().toString());
        initData();
    }

    /**
     * A new search changes which records exist, so the old selection and the select-all box are
     * cleared before paging restarts at page 1.
     */
    private void searchByOrderId() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        LogManage.init();
        checkAllCb.setChecked(false);
        initView();
    }

    private LogListAdapter.ConnectCallback logCallback = new LogListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, LogModel logModel) {
            // Passes the record as JSON under extra key "0", which LogViewActivity reads in its
            // onCreate.
            jumpActivity(LogViewActivity.class, false, "0", gson.toJson(logModel));
        }

        @Override
        public void checkedChanged(int position, LogModel logModel, boolean isCb) {
            if (isCb) {
                LogManage.putLogModel(logModel.get_id(), logModel);
            } else {
                LogManage.removeLogModel(logModel.get_id());
            }
            if (logListAdapter != null) {
                if (LogManage.getMapSize(models) == models.size()) {
                    if (!checkAllCb.isChecked()) {
                        checkAllCb.setChecked(true);
                    }
                } else {
                    if (checkAllCb.isChecked()) {
                        checkAllCb.setChecked(false);
                    }
                }
            }
        }
    };

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LogManage is static and can still hold a selection from an earlier visit, so it is
        // emptied before the first page loads.
        LogManage.init();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so it does not carry over into the next visit.
        LogManage.init();
    }

    /**
     * Needs at least one selected record; the selection may span several pages because LogManage
     * keeps it across page loads.
     */
    private void storage(boolean isUpFile) {
        if (LogManage.getLogModelMap().size() == 0) {
            showToast("Select the log data to store.");
            return;
        }
        List<LogModel> logModels = new ArrayList<>(LogManage.getLogModelMap().values());
        // Sorts ascending by id so the file lists records in id order, e.g. selected ids 7, 3, 5
        // are written as 3, 5, 7.
        Collections.sort(logModels, new Comparator<LogModel>() {
            @Override
            public int compare(LogModel l1, LogModel l2) {
                return (int) (l1.get_id() - l2.get_id());
            }
        });
        String data = gson.toJson(logModels);
        saveToSDCard(data, isUpFile);
    }

    /**
     * 判断是否有写入SD卡的权限
     *
     **/
    private boolean checkPublishPermission() {
        // Below API 23 the permission is granted at install, so the check passes. From 23 on, a
        // missing write permission triggers a request and false is returned, so the caller stops
        // and the user has to press the button again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermission = new ArrayList<>();
            int writeStoragePermission = ActivityCompat.checkSelfPermission(LogActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (requestPermission.size() != 0) {
                ActivityCompat.requestPermissions(LogActivity.this, requestPermission.toArray(new String[1]), REQ_PERMISSION_CODE);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 将json格式的数据保存到SDCard
     *
     **/
    private void saveToSDCard(String data, boolean isUpFile) {
        // Without permission nothing is written and the selection is kept for a retry.
        if (!checkPublishPermission()) {
            return;
        }
        try {
            File jsonData = setJsonData(data);
            // Null means a file with the same name already exists.
            if (jsonData == null) {
                showToast("File creation failed");
                return;
            }
            // The store-only path shows a non-cancelable success dialog with the file's absolute
            // path; closing it by either button runs the dismiss callback, which clears the
            // selection and redraws the list.
            if (!isUpFile) {
                setSweetDialogCancelable(false);
                showSweetDialogByTypeSuccess(5
                        , "Prompt", "Store successful.\n\tpath:[" + jsonData.getAbsolutePath() + "]"
                        , getResources().getString(R.string.dialog_btn_cancel)
                        , getResources().getString(R.string.dialog_btn_ok)
                        , new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog(true);
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                            }
                        }, new SweetAlertDialog.DismissCallback() {
                            @Override
                            public void dismissCallback(boolean isConfirm) {
                                LogManage.init();
                                checkAllCb.setChecked(false);
                                initData();
                            }
                        });
            } else {
                // The upload path sends the file that was just written; the selection is cleared
                // only if the upload succeeds.
                upFile(jsonData.getAbsolutePath(), jsonData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在SDCard保存json格式的数据
     *
     **/
    private File setJsonData(String data) throws IOException {
        // Files go into a fixed folder under the external storage root; the folder chain is
        // created when absent or when the path is not a directory.
        String path = Environment.getExternalStorageDirectory() + "/McPOS/Log";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {//判断文件是否不存在或者路径不是文件夹
            file.mkdirs();//创建文件夹
        }
        File jsonFile = new File(path, getLogFileName() + ".txt");
        // An existing file is never overwritten.
        if (jsonFile.exists()) {
            showToast("File creation failed");
            return null;
        } else {
            OutputStream outputStream = new FileOutputStream(jsonFile);
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(data.getBytes());
            outputStream.close();
            return jsonFile;
        }
    }

    private String getLogFileName() {
        return "Log-" + dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Shows a non-cancelable loading dialog while UpFileUtils uploads the file at jsonPath. On
     * success the selection is cleared, the list redrawn and the server's msg shown; on failure
     * only the message is shown and the selection kept; onComplete dismisses the loading dialog in
     * both cases.
     */
    private void upFile(String jsonPath, final File jsonFile) {
        setSweetDialogCancelable(false);
        showSweetDialogLoading("upload...");
        UpFileUtils.getInstance(LogActivity.this).upFile(jsonPath, new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data) {

            }

            @Override
            public void onSuccessCallback(String data, McPosBaseModel model) {
                LogManage.init();
                checkAllCb.setChecked(false);
                initData();
                showToast(model.msg);
            }

            @Override
            public void onFailureCallback(int errorType, String message) {
                showToast(message);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }
        });
    }
}
