/*
 * Starts three local servers on ports the system picks (the POS one on start.port when that is
 * set) and writes their addresses into the pad's preferences before MainActivity is built, so the
 * first screen already reads them. From then on, control alternates between two places.
 * followNextScreen runs the main looper until some activity is requested and then builds it. The
 * loop in start prints each screen and fills the log-in form once. The last screen reached is
 * drawn into a 1280 by 800 bitmap and saved as a PNG before the servers are shut down.
 */
package com.order.pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.order.pad.activity.MainActivity;
import com.order.pad.sp.SpImp;
import com.order.pad.stub.pos.PosServer;
import com.order.pad.stub.printer.PrinterServer;
import com.order.pad.stub.terminal.TerminalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs the program under Robolectric, its host here. Starts the POS
 * replacement, the card terminal and the receipt printer stand-ins on 127.0.0.1, points the pad's
 * Host, Payment and Printer settings at them, launches the manifest's launcher activity and follows
 * the screens it opens. With -Dstart.user and -Dstart.password it also logs in on the log-in screen.
 * Prints each screen reached and the PNG written of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Port 0 lets the operating system choose a free port.
        PosServer pos = new PosServer(Integer.getInteger("start.port", 0), PadTestBase.POS_DATA).start();
        TerminalServer terminal = new TerminalServer(0, System.getProperty("start.mid", "100200300"));
        PrinterServer printer = new PrinterServer(0);
        SpImp spImp = SpImp.getInstance(RuntimeEnvironment.getApplication());
        spImp.setServerUrl(pos.getUrl());
        spImp.setDestIp("127.0.0.1");
        spImp.setDestPort(String.valueOf(terminal.getPort()));
        spImp.setPrinterIp("127.0.0.1");
        spImp.setPrinterPort(String.valueOf(printer.getPort()));
        System.out.println("POS replacement at " + pos.getUrl() + ", terminal at 127.0.0.1:" + terminal.getPort()
                + ", printer at 127.0.0.1:" + printer.getPort());

        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        String user = System.getProperty("start.user");
        // Ends once no new screen is started within the wait, leaving screen at the last one
        // opened.
        for (Activity next; (next = followNextScreen()) != null; ) {
            screen = next;
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            // Only screens holding loginBtn get the form filled. Clearing user afterwards makes
            // this happen at most once, so a refused log-in is not retried on later log-in
            // screens.
            if (!TextUtils.isEmpty(user) && screen.findViewById(R.id.loginBtn) != null) {
                ((EditText) screen.findViewById(R.id.userNameEd)).setText(user);
                ((EditText) screen.findViewById(R.id.passwordEd)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.loginBtn).performClick();
                user = null;
            }
        }
        // The name comes from the screen's simple class name, under target/screens relative to the
        // working directory, so a run ending on the same screen overwrites it.
        File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        View root = screen.getWindow().getDecorView();
        // 1280 by 800 pixels matches the configured w1280dp-h800dp at mdpi, where one dp is one
        // pixel. Measuring with EXACTLY and laying out gives the tree this size before draw
        // renders into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.getClass().getName() + "; picture: " + png.getAbsolutePath());
        pos.stop();
        terminal.close();
        printer.close();
    }

    /** Runs the main looper (and the client's HTTP threads) for up to 5 s until the app starts another screen. */
    private Activity followNextScreen() throws Exception {
        for (int i = 0; i < 50; i++) {
            // idleFor moves the looper clock 100 ms and runs what falls due, while the real sleep
            // gives other threads time, so 50 rounds wait about 5 s on each clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity also removes the intent, so each started screen is built only
            // once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(100);
        }
        return null;
    }
}
