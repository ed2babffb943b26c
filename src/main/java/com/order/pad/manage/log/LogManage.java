package com.order.pad.manage.log;

import android.content.Context;

import com.order.pad.db.log.LogDao;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.model.LogModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The request log: the rows selected on the log screen (keyed by row _id), and the recording of
 * each POS back-end request and its result, matched by the request's time stamp.
 */
public class LogManage {
    private static final Map<Long, LogModel> logModelMap = new LinkedHashMap<>();
    private static long lastRequestTime;

    /// Clears the selection.
    public static void init() {
        logModelMap.clear();
    }

    public static Map<Long, LogModel> getLogModelMap() {
        return logModelMap;
    }

    public static void putLogModel(long id, LogModel logModel) {
        logModelMap.put(id, logModel);
    }

    public static void removeLogModel(long id) {
        logModelMap.remove(id);
    }

    /// Selects (or unselects) every row of the page.
    public static void putAllLogModel(List<LogModel> models, boolean isChecked) {
        if (models == null) {
            return;
        }
        for (LogModel model : models) {
            if (isChecked) {
                logModelMap.put(model.get_id(), model);
            } else {
                logModelMap.remove(model.get_id());
            }
        }
    }

    /// How many rows of the page are selected.
    public static int getMapSize(List<LogModel> models) {
        int size = 0;
        if (models != null) {
            for (LogModel model : models) {
                if (logModelMap.containsKey(model.get_id())) {
                    size++;
                }
            }
        }
        return size;
    }

    /// A request time stamp (ms) that no earlier request got, so it finds exactly one row.
    public static synchronized long newRequestTime() {
        long time = System.currentTimeMillis();
        if (time <= lastRequestTime) {
            time = lastRequestTime + 1;
        }
        lastRequestTime = time;
        return time;
    }

    /// Inserts the row of a request that is being sent.
    public static void putRequestLog(Context context, String action, String parameters, String type, long requestTime) {
        LogModel logModel = new LogModel();
        logModel.setActionName(action);
        logModel.setActionParameters(parameters);
        logModel.setActionType(type);
        logModel.setActionRequestTime(requestTime);
        logModel.setActionResult(1);
        logDao(context).insertLog(logModel);
    }

    /// Writes the result (0 success, 1 failure) onto the row of the request sent at requestTime.
    public static void putResultLog(Context context, long requestTime, boolean success, String serverTime, String data, String msg) {
        LogModel logModel = new LogModel();
        logModel.setActionRequestTime(requestTime);
        logModel.setActionResult(success ? 0 : 1);
        logModel.setActionServerTime(serverTime);
        logModel.setActionResultData(data);
        logModel.setActionResultMsg(msg);
        logDao(context).upDateLogResultInfoByRequestTime(logModel);
    }

    private static LogDao logDao(Context context) {
        return new LogDaoImp(context.getApplicationContext());
    }
}
