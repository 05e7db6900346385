/*
 * Checks that Logger drops messages below its static logLevel and that replacing its static
 * printer reroutes output. Both fields are static and shared by all tests, so tearDown puts back
 * level 2 and the default printer.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @After
    public void tearDown() {
        Logger.logLevel = 2;
        Logger.printer = new LogPrinter.DefaultPrinter();
    }

    @Test
    public void level3PrintsWarningsButNoDebug() {
        Logger.logLevel = 3;
        // At level 3 the debug line is dropped and only the warning reaches android.util.Log, so
        // exactly one entry is captured.
        Logger.debug("t", "quiet");
        Logger.warn("t", "loud", null);
        assertEquals(1, ShadowLog.getLogsForTag("t").size());
        assertEquals("loud", ShadowLog.getLogsForTag("t").get(0).msg);

        // ShadowLog keeps the earlier entry, so after lowering the level to 2 the debug line makes
        // the count 2 rather than 1.
        Logger.logLevel = 2;
        Logger.debug("t", "now");
        assertEquals(2, ShadowLog.getLogsForTag("t").size());
    }

    @Test
    public void anotherPrinterGetsTheLines() {
        StringBuilder got = new StringBuilder();
        // With this printer installed, both calls come here and nothing is passed on to the
        // default printer.
        Logger.printer = new LogPrinter() {
            public void debug(String tag, String message, Throwable t) { got.append("d:" + message); }
            public void warn(String tag, String message, Throwable t) { got.append(" w:" + message); }
        };
        Logger.debug("t", "a");
        Logger.warn("t", "b", null);
        assertEquals("d:a w:b", got.toString());
    }
}
