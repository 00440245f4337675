/*
 * Checks the helper classes the screens use, one test per area: the regular-expression rules and
 * scan-code lookups, picking one column out of row maps, asset lookup and the default crash
 * handler chain, and the config fetcher with its cache. The crash test swaps both the process-wide
 * default handler and the CrashHandler singleton field, and puts both back before its assertion.
 * The config test counts requests on the shared test server to show that the second fetch came
 * from the cache.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.app.Application;

import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.*;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static com.example.risenstapp.util.RegularExpressionUtil.*;
import static org.junit.Assert.*;

/** The helpers the screens rest on (DialogUtil's two forms are driven by SignInTest). */
public class HelpersTest extends AppTestCase {
    /**
     * Robolectric's application serves as the context for the asset and crash-handler helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void validationRulesAcceptAndRefuse() {
        // Each row holds a rule name, a value the rule must accept and one it must refuse; for
        // example, the date rule takes 2000-02-29 but refuses 1900-02-29, and 1900 is not a leap
        // year.
        String[][] rules = {{"isPhoneNumber", "13912345678", "12912345678"}, {"isEmail", "a.b@c.com", "a@b"},
                {"isIDNumber", "11010519491231002X", "11010519491331002X"}, {"isPlateNumber", "京A-12345", "京A12345"},
                {"isLetter", "a.b", "中文"}, {"isChinese", "中", "中文"}, {"isNumber", "123", "12a"}, {"isPostCode", "100080", "012345"},
                {"isDate", "2000-02-29", "1900-02-29"}, {"isIPAddress", "192.168.1.1", "256.1.1.1"}};
        for (String[] r : rules) {
            // The rule name is the assertion message, so a failure names its rule.
            assertTrue(r[0], isMatch(getRegular(r[0]), r[1]));
            assertFalse(r[0], isMatch(getRegular(r[0]), r[2]));
        }
        // An empty string must not pass as a number.
        assertTrue(isIDCard18("11010519491231002X") && !isMatch(getRegular("isNumber"), ""));
        // An unknown rule name gives null rather than a pattern.
        assertNull(getRegular("isUnknown"));
        // String.join writes a null result as "null", so the last call, with a null category, must
        // return null; an empty gender still maps to a code.
        assertEquals("01 21 53 47 01 02 03 null", String.join(" ", getScanReslutId("ethnic", "汉"), getScanReslutId("ethnic", "佤"),
                getScanReslutId("ethnic", "赫哲"), getScanReslutId("ethnic", "火星"),
                getScanReslutId("gender", "男"), getScanReslutId("gender", "女"), getScanReslutId("gender", ""), getScanReslutId(null, "男")));
    }

    @Test
    public void fromObjectCollectsTheTitleColumn() {
        // Gson builds a ContentList whose title holds the ds.[name] pattern, as a config would.
        Object list = new Gson().fromJson("{\"title\":\"ds.[name]\"}", ConfigModel.ViewDesign.Body.ContentList.class);
        List<Map<String, String>> rows = List.of(Map.of("name", "甲"), Map.of("id", "2"), Map.of("name", "丙"));
        // The pattern picks the name key, so the first and third rows give 甲 and 丙 and the middle
        // row, which lacks that key, adds nothing.
        assertEquals("[甲, 丙]", ChangeDataUtil.fromObject(list, rows).toString());
        // A plain String in place of a ContentList yields an empty list, not an exception.
        assertTrue(ChangeDataUtil.fromObject("ds.[name]", rows).isEmpty());
    }

    @Test
    public void shippedFontFoundAbsentRefusedCrashHandlerInstalled() throws Exception {
        // The padded name still finds the font.
        assertTrue(AssetsUtil.isFileExists(app, " AndroidClock.ttf "));
        assertFalse(AssetsUtil.isFileExists(app, "simkai.ttf"));
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // newinstance hands back the very handler already installed as the default.
        assertSame(CrashHandler.newinstance(app), installed);
        // A crash goes on to the handler it replaced, after the log.
        List<Throwable> got = new ArrayList<>();
        // Clearing the singleton makes the next newinstance build a fresh handler, which takes the
        // default set just before it as the handler to pass crashes on to.
        ReflectionHelpers.setStaticField(CrashHandler.class, "crashHandler", null);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got.add(e));
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.newinstance(app));
        // The exception goes uncaught on its own thread, so the default handler runs without
        // failing the test thread; join waits until that handling ends.
        Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
        crash.start();
        crash.join();
        // Both globals are restored before asserting, so a failing assertion cannot leave the
        // recording handler in place.
        Thread.setDefaultUncaughtExceptionHandler(installed);
        ReflectionHelpers.setStaticField(CrashHandler.class, "crashHandler", installed);
        assertEquals("[java.lang.IllegalStateException: boom]", got.toString());
    }

    @Test
    public void getConfigInfoFetchesCachesAndRefusesAnAnswerWithoutId() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        // The callback gathers each delivered config string in order.
        GetConfigInfo configs = new GetConfigInfo(got::add, a);
        configs.getConfigInfoData("openRSView('newsList')");
        // The first fetch answers asynchronously, hence the wait.
        waitFor("the config", () -> got.size() == 1);
        assertEquals(server.text("configs/newsList.json"), got.get(0));
        // The same view id with an extra argument is served from the cache at once, with no wait,
        // and the server sees only one config request.
        configs.getConfigInfoData("openRSView('newsList','x')");
        assertEquals(got.get(0), got.get(1));
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/rsmas2/config")).count());
        // The answer for an unknown id delivers nothing and shows a failure toast.
        configs.getConfigInfoData("openRSView('nosuch')");
        waitFor("the toast", () -> "数据读取失败!".equals(toast()));
        // Still two deliveries, and getRsViewVD gives an empty value rather than null for the
        // failed id, so the text ends after the space.
        assertEquals("2 ", got.size() + " " + MyApplication.getRsViewVD("nosuch"));
    }
}
