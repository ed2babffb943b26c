/*
 * Drives the request log screen end to end under Robolectric. After logging in and placing an
 * order on the POS replacement, the first test reaches the log through Settings, checks the listed
 * rows, searches them by order id and opens one in full. It then stores the selected rows as a
 * JSON file on external storage, uploads that file and clears the log. The second test writes rows
 * straight into the log database and checks how the screen pages them. The @Before step empties
 * the table, so each test sees only the rows its own actions write.
 */
package com.order.pad.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.order.pad.R;
import com.order.pad.db.log.LogDB;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.db.log.LogHelperSQLite;
import com.order.pad.model.LogModel;
import com.order.pad.service.PushTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestLogTest extends PushTestBase {

    /** A new install starts with an empty log (the log database helper is a process-wide singleton). */
    @Before
    public void emptyLog() {
        LogHelperSQLite.getInstance(app).getWritableDatabase().delete(LogDB._NAME, null, null);
    }

    /** The action names of the rows the log screen shows. */
    private static List<String> rows(Activity log) {
        // Reads only the item views the RecyclerView has attached, so it reports what is laid out
        // rather than the adapter's full count; the paging test uses getItemCount for that.
        RecyclerView list = log.findViewById(R.id.logRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.actionName)).getText().toString());
        }
        return names;
    }

    @Test
    public void requestsAreListedSearchedStoredAndUploaded() throws Exception {
        logIn();
        String orderId = orderFromPos();

        // Settings -> About -> Log
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView pages = settings.findViewById(R.id.myListView);
        // The About page is the eighth row of the settings list, and the click goes to the
        // adapter's own view for that row, so the list need not be laid out first.
        pages.getAdapter().getView(7, null, pages).performClick();
        waitUntil("the About page is shown", () -> settings.findViewById(R.id.logBtn) != null);
        click(settings, R.id.logBtn);
        Activity log = openNextScreen();
        assertEquals(LogActivity.class, log.getClass());
        // These are the requests that logIn and orderFromPos caused, listed newest first: the
        // confirm came last, so it heads the list.
        assertEquals(List.of("Orderv2/confirm", "Menulist/menus_table", "MenusTable", "menulist"), rows(log));

        // Search by order id; one entry opens in full.
        ((EditText) log.findViewById(R.id.searchEd)).setText(orderId);
        click(log, R.id.searchBtn);
        assertEquals(List.of("Orderv2/confirm"), rows(log));
        RecyclerView list = log.findViewById(R.id.logRecyclerView);
        list.getChildAt(0).findViewById(R.id.actionResultData).performClick();
        Activity entry = openNextScreen();
        String shown = ((TextView) entry.findViewById(R.id.logTv)).getText().toString();
        // The full entry shows the logged data as spaced JSON, so the check matches that layout
        // and the order id 1001 that orderFromPos produced.
        assertTrue(shown.contains("\"orderId\": \"1001\"") && shown.contains("\"order_total\": \"20.14\""));

        // The selected rows are stored to McPOS/Log/Log-<time>.txt, then uploaded to the POS.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(log, R.id.checkAllCb);
        click(log, R.id.storageBtn);
        File folder = new File(Environment.getExternalStorageDirectory(), "McPOS/Log");
        File[] stored = folder.listFiles();
        assertEquals(1, stored.length);
        // One file is expected, named Log- followed by the date and a time made of digits and
        // colons.
        assertTrue(stored[0].getName().matches("Log-\\d{4}-\\d\\d-\\d\\d-[\\d:]+\\.txt"));
        // The file is a JSON array of LogModel; it holds one row because checkAll selects only the
        // rows the search left on screen.
        LogModel[] rows = new Gson().fromJson(new String(Files.readAllBytes(stored[0].toPath())), LogModel[].class);
        assertEquals(1, rows.length);
        assertEquals("Orderv2/confirm", rows[0].getActionName());
        assertEquals("1001", rows[0].getOrderId());

        click(log, R.id.uploadBtn);
        waitUntil("the POS has the file", () -> server.getUploads().size() == 1);
        String name = server.getUploads().keySet().iterator().next();
        // The server keys uploads by file name, and the bytes it received must equal the stored
        // file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(folder, name).toPath()), server.getUploads().get(name));
        waitUntil("the pad shows the answer", () -> "Upload successful".equals(lastToast()));

        // A long press on Log clears it; a short press still opens it, now empty.
        settings.findViewById(R.id.logBtn).performLongClick();
        click(settings, R.id.logBtn);
        assertEquals(List.of(), rows(openNextScreen()));
    }

    @Test
    public void everyRowIsOnAPageOf12() {
        LogDaoImp logDao = new LogDaoImp(app);
        // Writes 100 rows through the DAO with only an action name set, so row i is named "request
        // i".
        for (int i = 1; i <= 100; i++) {
            LogModel row = new LogModel();
            row.setActionName("request " + i);
            logDao.insertLog(row);
        }
        Activity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.logRecyclerView);
        // The first page holds 12 rows even though 100 exist.
        assertEquals(12, list.getAdapter().getItemCount());
        // page8 carries the label 9: 100 rows at 12 per page fill eight pages with 96 rows,
        // leaving 4 rows for the ninth.
        assertEquals("9", ((TextView) log.findViewById(R.id.page8)).getText().toString());
        click(log, R.id.page8);
        assertEquals(4, list.getAdapter().getItemCount());
        // With newest first, the ninth page holds requests 4 down to 1, so request 1 is its fourth
        // row.
        assertEquals("request 1", rows(log).get(3));
    }
}
