/*
 * Schedules exact wake-up alarms at today's opening and closing times for each special-menu
 * category, and AlarmBroadcast fires when those times arrive. onHandleIntent parses the
 * special-menu categories from stored JSON. checkCategory finds the category's opening-hours entry
 * in a second stored JSON list. checkCategoryByFlexible keeps today's open rows and builds start
 * and end timestamps, and setAlarm registers only the times still ahead of now. The Calendar and
 * both date formats are fields shared by these calls on the IntentService's worker thread.
 */
package com.order.pad.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.OpeningCategoryModel;
import com.order.pad.model.OpeningHoursModel;
import com.order.pad.sp.SpImp;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//@必须定义无参构造函数
public class DayAlarmService extends IntentService {

    /**
     * Reused by each getSunByCurrSun(Date) call, which overwrites its time first.
     */
    private Calendar cal;

    /**
     * Parses the timestamps built in checkCategoryByFlexible, whose hour:minute values get ":00"
     * appended to fit this pattern.
     */
    private SimpleDateFormat startEndFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat todayFm = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Gson needs these TypeTokens to keep the List element types when parsing the stored JSON.
     */
    private Type typeOpening = new TypeToken<List<OpeningCategoryModel>>() {
    }.getType();
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();
    private SpImp spImp;
    private Gson gson;

    /**
     * 必须实现的构造函数
     */
    public DayAlarmService() {
        super("DayAlarmService");
        cal = Calendar.getInstance();
        spImp = SpImp.getInstance(this);
        gson = new Gson();
    }

    /**
     * 带工作线程名称的构造函数
     *
     * @param name 工作线程名称
     */
    public DayAlarmService(String name) {
        super(name);
        cal = Calendar.getInstance();
        spImp = SpImp.getInstance(this);
        gson = new Gson();
    }

    /**
     * 为特殊菜单的分类设置当天营业开始和结束的闹钟
     * 这个方法是在新的线程中被调用的。
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("来了");
        // Nothing is scheduled unless the special menu is enabled, and a null or empty parsed list
        // ends the run quietly.
        if (spImp.isMenuSpecial()) {
            List<CategoryModel> list = gson.fromJson(spImp.getMenuSpecialData(), type);
            if (list != null && list.size() > 0) {
                for (CategoryModel categoryModel : list) {
                    checkCategory(categoryModel);
                }
            }
        }
    }

    private CategoryModel checkCategory(CategoryModel categoryModel) {
        if (TextUtils.isEmpty(spImp.getMenuOpeningData())) {
            return null;
        }
        List<OpeningCategoryModel> list = gson.fromJson(spImp.getMenuOpeningData(), typeOpening);
        if (list == null || list.size() == 0) {
            return null;
        }
        for (OpeningCategoryModel openingCategoryModel : list) {
            // Only the first entry with a matching category_id is used, because both branches
            // return here.
            if (openingCategoryModel.getCategory_id().equals(categoryModel.getCategory_id())) {
                if (openingCategoryModel.getOpening_hours() == null || openingCategoryModel.getOpening_hours().size() == 0) {
                    return null;
                }
                CategoryModel model = checkCategoryByFlexible(categoryModel, openingCategoryModel.getOpening_hours());
                return model;
            }
        }
        return null;
    }

    private CategoryModel checkCategoryByFlexible(CategoryModel categoryModel, List<OpeningHoursModel> list) {
        try {

            Date today = new Date();
            String todayString = todayFm.format(today);
            //现在是星期几返回对应的一周第几天
            String dayOfWeek = getSunByCurrSun(today);
            // An empty string means the weekday could not be mapped, and no alarms are set then.
            if (TextUtils.isEmpty(dayOfWeek)) {
                return null;
            }
            for (OpeningHoursModel hoursModel : list) {
                String day_of_week = hoursModel.getDay();//关注的营业时间表是星期几，0表示星期一
                // Several rows may share today's weekday, and each open row gets its own pair of
                // alarms.
                if (day_of_week.equals(dayOfWeek)) {
                    if (hoursModel.getStatus().equals("1")) {
                        // With open "09:30" this builds todayString + " 09:30:00", matching
                        // startEndFm.
                        String startDateString = todayString + " " + hoursModel.getOpen() + ":00";
                        String endDateString = todayString + " " + hoursModel.getClose() + ":00";
                        Date startDate = startEndFm.parse(startDateString);
                        Date endDate = startEndFm.parse(endDateString);
                        setAlarm(categoryModel, startDate, endDate, startDateString, endDateString);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    //返回星期几
    private String getSunByCurrSun(Date date) {
        String dayOfWeek = "";
        cal.setTime(date);
        int temp = cal.get(Calendar.DAY_OF_WEEK);//Calendar.SUNDAY="1" 修改了记得改下面的计算方式
        if (temp < 0) {
            return dayOfWeek;
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting 1 gives the 0–6 input
        // the int overload expects, e.g. Monday 2 → 1 → "0".
        temp = temp - 1;
        dayOfWeek = getSunByCurrSun(temp);//获取星期几
        return dayOfWeek;
    }

    private void setAlarm(CategoryModel categoryModel, Date startDate, Date endDate, String startDateString, String endDateString) {
        try {
            Date today = new Date();

            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            // Times already past are skipped, so a run after closing time sets no alarm for that
            // row.
            if (startDate.getTime() > today.getTime()) {
                long triggerValue = startDate.getTime();
                Intent intent = new Intent(DayAlarmService.this, AlarmBroadcast.class);
                // The action holds the category id and trigger time, so PendingIntents differ per
                // category and time. Rerunning for the same ones reuses the PendingIntent, and
                // setExact then replaces the earlier alarm instead of adding another.
                intent.setAction(categoryModel.getCategory_id() + "_" + triggerValue);
                PendingIntent pendIntent = PendingIntent.getBroadcast(DayAlarmService.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP uses wall-clock time and wakes the device at the exact trigger.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerValue, pendIntent);
                System.out.println("设置成功 setExact闹钟startDateString=" + startDateString);
            }
            if (endDate.getTime() > today.getTime()) {
                long triggerValue = endDate.getTime();
                Intent intent = new Intent(DayAlarmService.this, AlarmBroadcast.class);
                intent.setAction(categoryModel.getCategory_id() + "_" + triggerValue);
                // Request code 2 marks closing alarms, keeping them apart from opening alarms
                // (code 1) even at equal times.
                PendingIntent pendIntent = PendingIntent.getBroadcast(DayAlarmService.this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerValue, pendIntent);
                System.out.println("设置成功 setExact闹钟endDateString=" + endDateString);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //参数0表示周日；返回值中"0"表示周一，"6"表示周日
    private String getSunByCurrSun(int temp) {
        String dayOfWeek = "";
        // Values outside 0–6 fall through to the empty string, which checkCategoryByFlexible
        // treats as no weekday.
        switch (temp) {
            case 0:
                dayOfWeek = "6";
                break;
            case 1:
                dayOfWeek = "0";
                break;
            case 2:
                dayOfWeek = "1";
                break;
            case 3:
                dayOfWeek = "2";
                break;
            case 4:
                dayOfWeek = "3";
                break;
            case 5:
                dayOfWeek = "4";
                break;
            case 6:
                dayOfWeek = "5";
                break;
        }
        return dayOfWeek;
    }
}
