package com.fenromex.april.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenromex.april.myapplication.md5.Md5Utils;
import com.fenromex.april.myapplication.model.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AprilServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in server on a free port, with april.server pointing the app at it.
 * The server's console (the SMS gateway) is kept so that tests can read the codes it sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
    }

    protected AprilServer server;

    @Before
    public void startServer() throws Exception {
        server = AprilServer.start(0);
        System.setProperty("april.server", "http://127.0.0.1:" + server.port());
    }

    /** The last SMS code the server sent to this phone. */
    protected static String smsCode(String mob) {
        String text;
        synchronized (console) {
            text = console.toString(StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("SMS " + mob + " (\\d+)").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        if (code == null) {
            fail("no SMS code for " + mob);
        }
        return code;
    }

    /** Sends an op to the stand-in server as a client would; keyValues alternate keys and values. */
    protected JSONObject post(String type, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder("type=" + type);
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        String path = type.equals("1001") || type.equals("1002") || type.equals("1034") ? "pay/i2.jsp" : "interface_org.jsp";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/aprilInterface/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** An op sent as the signed-in user mob with password pwd. */
    protected JSONObject postAs(String mob, String pwd, String type, String... keyValues) throws Exception {
        String[] all = new String[keyValues.length + 4];
        all[0] = "mob";
        all[1] = mob;
        all[2] = "pwd";
        all[3] = Md5Utils.getMD5String(mob, pwd);
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return post(type, all);
    }

    /** Registers a user through the server (1004, the code from the console, 1003); returns its user id. */
    protected int register(String mob, String pwd) throws Exception {
        assertEquals("0", post("1004", "mob", mob).getString("cError"));
        JSONObject reply = post("1003", "mob", mob, "pwd", pwd, "pc", Md5Utils.getMD5String(mob, pwd), "pCode", smsCode(mob));
        assertEquals(reply.toString(), "0", reply.getString("cError"));
        return postAs(mob, pwd, "1013", "userId", "-1").getJSONObject("result").getInt("userId");
    }

    /** Makes a card for cardMob as the user mob (1015); returns the card's id. */
    protected int makeCard(String mob, String pwd, String name, String cardMob) throws Exception {
        assertEquals("0", postAs(mob, pwd, "1015", "name", name, "cardMob", cardMob).getString("cError"));
        return postAs(mob, pwd, "1011", "userId", "-1").getJSONArray("result").getJSONObject(0).getInt("cardId");
    }

    /**
     * The friend 13800000002 (pw2) makes the card 小明 for my phone, then I register as 13800000001
     * (secret): we are friends and my name is 小明. Returns {the friend's id, my id}.
     */
    protected int[] friendAndMe() throws Exception {
        int friend = register("13800000002", "pw2");
        makeCard("13800000002", "pw2", "小明", "13800000001");
        return new int[]{friend, register("13800000001", "secret")};
    }

    /** friendAndMe(), then the friend makes the card 单身一号 and comments on it; returns the card's id. */
    protected int friendsCardWithComment(String comment) throws Exception {
        friendAndMe();
        int single = makeCard("13800000002", "pw2", "单身一号", "13900000001");
        postAs("13800000002", "pw2", "1023", "targetId", "" + single, "comment", comment, "targetType", "2");
        return single;
    }

    /** Stores what sign-in stores, so that a screen can be opened as this user. */
    protected static void signedIn(String mob, String pwd) {
        MyApplication.preferences.edit().putString("mob", mob).putString("pwd", Md5Utils.getMD5String(mob, pwd)).commit();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // a view or value not there yet
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next toast with this text. */
    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity that a started from, as its class. */
    protected static Intent nextStarted(Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the row of a list or grid whose view id shows the text. */
    protected static View row(Activity a, int listId, int id, String text) throws Exception {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text.equals(text(row[0] = list.getChildAt(i), id))) {
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /**
     * Binds row, a row of a two-item list or grid whose picture loads wait in loads, to the other
     * item, runs the new loads and then the old ones, and checks that the old ones leave the
     * picture picId as the new ones drew it.
     */
    protected static void lateLoadsMissTheReusedRow(AbsListView list, View row, List<Runnable> loads, int picId) {
        List<Runnable> old = new ArrayList<>(loads);
        loads.clear();
        list.getAdapter().getView(1 - list.getPositionForView(row), row, list);
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        Drawable own = row.findViewById(picId).getBackground();
        old.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(own, row.findViewById(picId).getBackground());
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
