package com.order.pad.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.activity.CategoryActivity;
import com.order.pad.activity.TableActivity;

import org.junit.Test;

public class TableJobsTest extends OrderJobBase {

    @Test
    public void bindThePadToATable() {
        Activity home = logIn();
        click(home, R.id.tableTextLin);
        Activity tables = openNextScreen();
        assertEquals(TableActivity.class, tables.getClass());
        waitUntil("tables shown", () -> findText(tables.getWindow().getDecorView(), "A2") != null);
        tap(tables, "A2");
        home = openNextScreen();
        assertEquals(CategoryActivity.class, home.getClass());
        assertEquals("A2", ((TextView) home.findViewById(R.id.tableText)).getText().toString());
        System.out.println(server.getTable("2"));
    }
}
