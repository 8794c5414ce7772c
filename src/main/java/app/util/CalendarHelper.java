/*
 * Reads, creates and deletes device calendar entries through the Android calendar content
 * provider, and reports outcomes as success or error responses on a JavaScript bridge request's
 * jsCall. addEvent and requestDeleteEvents first check READ_CALENDAR and WRITE_CALENDAR. When both
 * are granted they act at once; otherwise they request both and call themselves again after both
 * answers arrive granted. addEvent gets a writable calendar through getCalendarId, creating a
 * local calendar when none exists. It then removes older events with a given title through
 * deleteEvents and inserts the new event plus a reminder.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.TimeZone;

import jsbridge.JsCallback;
import jsbridge2.BridgeHandler;
import jsbridge2.JsRequest;
import jsbridge2.JsResponse;

/**
 * 需要权限
 */
public class CalendarHelper {

    public static CalendarHelper instance;

    /**
     * 获取日历id
     */
    @Deprecated
    @SuppressLint("Range")
    public final int getCalendarId(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Only calendars whose access level is at least contributor match, so the result is one
        // that accepts new events; the query has no ordering, so which matching calendar comes
        // first is up to the provider.
        Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"),
                null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        // A null cursor gives -1, the same value as no matching row, and callers treat any
        // negative id as no usable calendar.
        if (null == cursor) {
            if (cursor != null ){
                cursor.close();
            }
            return -1;
        }
        try {
            int count = cursor.getCount();
            if(count > 0) {
                // Only the first matching row is read, even when several calendars qualify.
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                return id;
            }
        }finally {
            // The finally block closes the cursor even when the id is returned from inside the
            // try.
            cursor.close();
        }
        return -1;

    }

    @SuppressLint("Range")
    public boolean deleteEvents(Activity context, String tittle){
        if (context == null){
            return false;
        }
        boolean ret = false;
        ContentResolver cr = context.getContentResolver();
        // No selection is passed, so the loop scans every event the provider exposes, across all
        // calendars, and matches titles in Java.
        Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/events"),
                null, null, null, null);
        if (null == cursor) {
            if (cursor != null ){
                cursor.close();
            }
            return false;
        }
        try {
            int count = cursor.getCount();
            if(count > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()){
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    // Exact match on title across every calendar. An empty search text deletes
                    // nothing, and only an event with that very title is removed.
                    if (!TextUtils.isEmpty(tittle) && title != null && title.equals(tittle)) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        // Each match is deleted by its own _id URI, so duplicates with the same
                        // title are all removed one row at a time.
                        Uri uri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), id);
                        // ret turns true after the first delete call whose result is not -1, so
                        // false means no title matched or the scan threw.
                        if (context.getContentResolver().delete(uri, null, null) != -1) {
                            ret = true;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            // An exception returns false even if some matching events were already deleted before
            // it.
            e.printStackTrace();
            return false;
        }finally {
            cursor.close();
        }

        return ret;
    }

    /**
     * 删除日历，结果通过请求的回调返回
     * @param context  activity上下文
     * @param title    要删除的日历标题
     * @param request  发起删除的请求
     */
    public void requestDeleteEvents(Activity context, String title, JsRequest request) {
        if (request == null) {
            return;
        }

        // Both values start at -1000, which is not PERMISSION_GRANTED, so if a permission check
        // throws, flow falls through to the permission request branch.
        int WRITE_CALENDAR_TOKEN = -1000;
        int READ_CALENDAR_TOKEN = -1000;
        try {
            WRITE_CALENDAR_TOKEN = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR");
            READ_CALENDAR_TOKEN = ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR");
        }catch (RuntimeException er){
            er.printStackTrace();
            Toast.makeText(context,"no permission",Toast.LENGTH_LONG).show();
        }

        // Both branches report through this callback, including the deferred one inside the
        // listener.
        final JsCallback callback = request.jsCall;
        if (READ_CALENDAR_TOKEN == PackageManager.PERMISSION_GRANTED
                && WRITE_CALENDAR_TOKEN == PackageManager.PERMISSION_GRANTED ){
            if (deleteEvents(context, title)) {
                callback.dispatchResult(JsResponse.success(null));
            } else {
                callback.dispatchResult(JsResponse.error(-1, "delete failed"));
            }
        }else {
            // pending counts the two permission answers still awaited, and granted ANDs them.
            // One-element arrays let the anonymous listener change them. Example: READ granted
            // makes pending 1 and returns early; WRITE denied makes granted false and pending 0,
            // so the error is sent.
            final int[] pending = {2};
            final boolean[] granted = {true};
            // 申请权限
            new u490.u52a(context).Ϳ(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR)
                    .އ(new u166.u52a() {
                        @Override
                        public void accept(Object o) throws Exception {
                            u490.u37f_2 permissionResult = (u490.u37f_2) o;
                            String per = permissionResult.Ϳ;
                            // Answers for any other permission are ignored and do not decrement
                            // pending.
                            if (Manifest.permission.READ_CALENDAR.equals(per) ||
                                    Manifest.permission.WRITE_CALENDAR.equals(per)){
                                granted[0] &= permissionResult.Ԩ;
                                if (--pending[0] > 0) {
                                    return;
                                }
                                if (granted[0]){
                                    // Re-entry checks both permissions again before deleting, so a
                                    // grant that is still not in effect leads to another request.
                                    requestDeleteEvents(context, title, request);
                                }else {
                                    Toast.makeText(context,"no permission",Toast.LENGTH_LONG).show();
                                    callback.dispatchResult(JsResponse.error(-1, "delete failed"));
                                }
                            }
                        }
                    }, u196.u37f_2.ԫ, u196.u37f_2.ԩ, u196.u37f_2.Ԫ);
        }
    }


    /**
     * 加日历
     * @param context  activity上下文
     * @param deleteTitle 重复的日历标题，用来删除以前已有的日历
     * @param eventTitle  日历标题
     * @param eventDes    日历详情
     * @param startTime   开始时间毫秒
     * @param endTime     结束时间毫秒
     * @param repetitions 重复数量，例如需要连续10天 repetitions = 10
     */

    public void addEvent(Activity context, String deleteTitle,
                         String eventTitle,
                         String eventDes,
                         long startTime,
                         long endTime,
                         int repetitions,
                         Callback2 callback) {

        int WRITE_CALENDAR_TOKEN = -1000;
        int READ_CALENDAR_TOKEN = -1000;
        try {
            WRITE_CALENDAR_TOKEN = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR");
            READ_CALENDAR_TOKEN = ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR");
        }catch (RuntimeException er){
            er.printStackTrace();
            Toast.makeText(context,"no permission",Toast.LENGTH_LONG).show();
        }

        // Only the granted branch validates input and writes; the other branch defers everything
        // until both permissions are answered.
        if (READ_CALENDAR_TOKEN == PackageManager.PERMISSION_GRANTED
                && WRITE_CALENDAR_TOKEN == PackageManager.PERMISSION_GRANTED ){


            String info = null;

            // Title and description must both be non-empty and context non-null, otherwise the
            // result is "param error" and nothing is written.
            if (context != null && !TextUtils.isEmpty(eventTitle) &&
                    !TextUtils.isEmpty(eventDes) ) {

                int id = getCalendarId(context);//获取日历的ID
                // A negative id means no calendar accepts events, so a local calendar is created
                // before the event is inserted.
                if (id < 0) {
                    TimeZone tm=TimeZone.getDefault();
                    //没有此日历账户，需要添加日历账户
                    ContentValues value = new ContentValues();
                    value.put(CalendarContract.Calendars.NAME, "app_calendar");
                    String ACCOUNT_NAME = "app_calendar@mail.example";
                    value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
                    value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example.calendarapp");
                    value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "app_calendar");
                    value.put(CalendarContract.Calendars.VISIBLE, 1);
                    value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
                    // Root access is above contributor, so the calendar created here passes
                    // getCalendarId's filter when it is queried again.
                    value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_ROOT);
                    value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);//同步
                    value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, tm.getID());
                    value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
                    value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

                    Uri calendarUri = Uri.parse(CalendarContract.Calendars.CONTENT_URI.toString());
                    // Writing the Calendars table requires the sync-adapter flag plus matching
                    // account name and type on the URI, so the insert is made as that account's
                    // sync adapter.
                    calendarUri = calendarUri.buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,"com.example.calendarapp")
                            .build();
                    long calid=-1;
                    try {
                        Uri result= context.getContentResolver().insert(calendarUri, value);
                        if (result!=null){
                            calid= ContentUris.parseId(result);
                        }
                    }catch (Exception er){
                        er.printStackTrace();
                    }

                    // The inserted row id only shows success; the id actually used comes from a
                    // fresh getCalendarId query.
                    if (calid>=0){
                        id = getCalendarId(context);//获取日历的ID
                    }else {
                        id = -1;
                    }
                }

                // The checks run in order and the first failure sets info. Example: a valid
                // calendar with startTime 0 yields "beginTimeMillis is wrong". endTime is rejected
                // only when exactly 0.
                if (id < 0) {
                    info = "request calendar failed";
                } else if (startTime <= 0){
                    info = "beginTimeMillis is wrong";
                }else if (endTime == 0) {
                    info = "endTimeMillis is wrong";
                }
                else {
                    // Old events are removed only after the new event passes validation.
                    if (!TextUtils.isEmpty(deleteTitle)) {
                        // deleteEvents' result is ignored, so failing to remove old events does
                        // not stop the insert.
                        deleteEvents(context, deleteTitle);
                    }
                    try{
                        ContentValues event = new ContentValues();
                        event.put("dtstart", startTime);
                        // Duration is the absolute gap in whole seconds. Example: start 1,000,000
                        // ms and end 4,600,000 ms give 3,600,000 / 1000 = 3600, so "P3600S". An
                        // end before the start still yields a positive duration.
                        int duration = (int)(Math.abs(endTime - startTime)/1000);
                        event.put("duration","P"+ duration +"S");//"P3600S"
                        // Example: repetitions 10 gives "FREQ=DAILY;COUNT=10", ten daily
                        // occurrences. Zero or negative leaves out the rule, giving a single
                        // event.
                        if (repetitions>0) {
                            event.put("rrule", "FREQ=DAILY;COUNT=" + repetitions);
                        }
                        event.put("title", eventTitle);
                        event.put("description", eventDes);
                        event.put("calendar_id", id);
                        event.put("eventTimezone", TimeZone.getDefault().getID());

                        ContentResolver cr = context.getContentResolver();
                        Uri newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), event);
                        // A null URI from the insert makes parseId throw, which the catch below
                        // reports as "insert exception".
                        long id1 = ContentUris.parseId(newEvent);
                        if (id1==0){
                            info = " insert schedule failed";
                        }else {

                            ContentValues values = new ContentValues();
                            // The reminder is tied to the new event through event_id. If only the
                            // reminder insert fails, the event stays in the calendar while an
                            // error is still reported.
                            values.put("event_id", id1);
                            //提前10分钟有提醒
                            values.put("minutes", 10);
                            values.put("method", 1);
                            Uri uri = cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);
                            if (uri == null || ContentUris.parseId(uri) == 0) {
                                info = " insert remind failed";
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        info = "insert exception";
                    }

                }
            }
            else {
                info = "param error";
            }


            // 结果通过回调背后的请求返回
            if (TextUtils.isEmpty(info)){
                if (callback != null){
                    BridgeHandler.RequestCallback requestCallback = (BridgeHandler.RequestCallback) callback;
                    requestCallback.request.jsCall.dispatchResult(JsResponse.success(null));
                }
            }
            else if (callback != null){
                BridgeHandler.RequestCallback requestCallback = (BridgeHandler.RequestCallback) callback;
                requestCallback.request.jsCall.dispatchResult(JsResponse.error(-1, info));
            }

        }else {
            // This uses the same two-answer counting as requestDeleteEvents; a denial reports
            // "insert failed".
            final int[] pending = {2};
            final boolean[] granted = {true};
            // 申请权限
            new u490.u52a(context).Ϳ(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR)
                    .އ(new u166.u52a() {
                        @Override
                        public void accept(Object o) throws Exception {
                            u490.u37f_2 permissionResult = (u490.u37f_2) o;
                            String per = permissionResult.Ϳ;
                            if (Manifest.permission.READ_CALENDAR.equals(per) ||
                                    Manifest.permission.WRITE_CALENDAR.equals(per)){
                                granted[0] &= permissionResult.Ԩ;
                                if (--pending[0] > 0) {
                                    return;
                                }
                                if (granted[0]){
                                    // The retry passes the original arguments unchanged, so
                                    // permissions are checked again and the full validation and
                                    // insert run as on a first call.
                                    addEvent(context, deleteTitle,
                                            eventTitle,
                                            eventDes,
                                            startTime,
                                            endTime,
                                            repetitions,callback);
                                }else {
                                    Toast.makeText(context,"no permission",Toast.LENGTH_LONG).show();
                                    if (callback != null){
                                        BridgeHandler.RequestCallback requestCallback = (BridgeHandler.RequestCallback) callback;
                                        requestCallback.request.jsCall.dispatchResult(JsResponse.error(-1, "insert failed"));
                                    }

                                }
                            }
                        }
                    }, u196.u37f_2.ԫ, u196.u37f_2.ԩ, u196.u37f_2.Ԫ);

        }
    }

    /**
     * Callback2 declares no methods. addEvent casts the value it receives to
     * BridgeHandler.RequestCallback before use, so any other implementation fails at that cast.
     */
    public interface Callback2 {
    }
}
