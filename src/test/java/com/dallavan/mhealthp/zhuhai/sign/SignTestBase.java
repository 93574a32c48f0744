package com.dallavan.mhealthp.zhuhai.sign;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;

import org.junit.Before;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family doctor screens against the backend stand-in (server.base), with a logged-in user. */
public abstract class SignTestBase extends AppTestBase {
    /** A member of the user's family as queryFamily answers: the user, unsigned. */
    static final String ME = "{\"mpiId\":\"mpi-1\",\"personName\":\"张三\",\"idType\":\"01\",\"idOrNo\":\"440402199003071232\","
            + "\"phoneNo\":\"13800138000\",\"sex\":\"1\",\"age\":\"35\",\"province\":\"440000000000\",\"city\":\"440400000000\","
            + "\"district\":\"440402000000\",\"street\":\"440402001000\",\"address\":\"1号\"";

    @Before
    public void logInTestUser() throws Exception {
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = ID_NO;
        logInUser(info);
        // Guangdong / Zhuhai / Xiangzhou, the region codes the signing screens fall back to.
        RegionCache.parser(new ByteArrayInputStream(("[{\"regionCode\":\"440000000000\",\"level\":\"1\",\"province\":\"广东省\"},"
                + "{\"regionCode\":\"440400000000\",\"level\":\"2\",\"parent\":\"440000000000\",\"city\":\"珠海市\"},"
                + "{\"regionCode\":\"440402000000\",\"level\":\"3\",\"parent\":\"440400000000\",\"district\":\"香洲区\"}]")
                .getBytes(StandardCharsets.UTF_8)));
        // Street dictionary for the district, which names the street code used in ME and Samples.
        // Together with the cache it completes the address that signDetail waits for.
        answer("hcn.base.dictionary.region.dic?parentKey=440402000000&sliceType=4",
                "{\"items\":[{\"key\":\"440402001000\",\"text\":\"翠香街道\"}]}");
    }

    /** The screens' delayed work runs: the clock moves 20 ms a turn. */
    @Override
    protected void step(boolean waiting) {
        // Unlike ServicesTestBase, every turn moves the clock, waiting or not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static void idle() throws InterruptedException {
        // Ten turns: 200 ms of looper time, with 10 ms real sleeps that let replies from other
        // threads arrive.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Waits for a call to serviceId|method and returns the parameters it sent, as JSON text. */
    protected String awaitSent(final String serviceId, final String method) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.callsTo(serviceId, method).isEmpty();
            }
        });
        // Idles after the call so its reply is handled (toast, next screen) before the test reads
        // them.
        idle();
        return sent(serviceId, method);
    }

    /** Asserts that the parameters sent equal the expected JSON (key order aside). */
    protected static void assertSent(String expected, String sent) {
        // Gson element equality ignores object key order but not array order. The sent text is the
        // failure message.
        assertEquals(sent, com.google.gson.JsonParser.parseString(expected), com.google.gson.JsonParser.parseString(sent));
    }

    /** The screen or its latest dialog shows text. */
    @Override
    protected boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** Clicks the row (or button) that shows text. */
    protected static void click(Activity activity, String text) {
        TextView view = find(activity, text);
        assertTrue("not shown: " + text, view != null);
        View target = view;
        // Climbs to the nearest view with its own listener, stopping at a list row.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View
                && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        // A list row without a listener is clicked through the list, so the item listener fires. A
        // row with its own listener is clicked directly.
        if (target.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            if (!target.hasOnClickListeners()) {
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        target.performClick();
    }
}
