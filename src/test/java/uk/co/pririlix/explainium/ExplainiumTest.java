/*
 * Checks the mod's log rewriting end to end: constructing the entry point loads the config and
 * installs the filter, an appender on the root logger records each formatted message, and each
 * test logs through the Embeddium logger and compares the recorded list.
 */
package uk.co.pririlix.explainium;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExplainiumTest {

    private static final String GENERIC = "Mod mixin into Embeddium internals detected";
    /**
     * Static because the appender created in the static setup adds to it; cleared before every
     * test.
     */
    private static final List<String> seen = new ArrayList<>();
    private final Logger log = LogManager.getLogger("Embeddium");

    @BeforeClass
    public static void start() {
        new Explainium();
        AbstractAppender appender = new AbstractAppender("seen", null, null, true, null) {
            public void append(LogEvent event) {
                seen.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        LoggerContext.getContext(false).getConfiguration().getRootLogger().addAppender(appender, null, null);
        // Raised to WARN so the warn calls reach the appender at all.
        Configurator.setRootLevel(Level.WARN);
    }

    @Before
    public void clear() {
        seen.clear();
    }

    @Test(timeout = 10000)
    public void startReplacesTaintLines() {
        log.warn(GENERIC);
        log.warn("Mod(s) [a, b] are modifying Embeddium class x.y.Renderer, which may cause instability.");
        log.warn("Mod(s) [c] are modifying Embeddium class Plain");
        log.warn("Some mod is modifying Embeddium class internals");
        log.warn("other");
        String supple = ". SuppleFix can manage supplementaries compatibility.";
        // Expected: the generic line is dropped, "x.y.Renderer" shortens to "Renderer" with the
        // instability clause removed, a taint line without a mod list gets a pointer upward, and
        // unrelated text passes unchanged.
        assertEquals(List.of("[Explainium] Embeddium taint: mod(s) [a, b] modifying Renderer" + supple,
                "[Explainium] Embeddium taint: mod(s) [c] modifying Plain" + supple,
                "[Explainium] Embeddium taint (see attribution above): Some mod is modifying Embeddium class internals",
                "other"), seen);
    }

    @Test
    public void disabledPassesLinesAndMissingFileEnables() throws Exception {
        Path file = Files.writeString(Files.createTempFile("explainium", ".properties"), "enabled=false");
        Config.load(file);
        log.warn(GENERIC);
        // A missing file leaves the properties empty, so enabled returns to true, which also keeps
        // the shared static flag on for other tests.
        Config.load(file.resolveSibling("missing"));
        log.warn(GENERIC);
        // Only the first generic line passes; once re-enabled, the second is suppressed.
        assertEquals(List.of(GENERIC), seen);
    }
}
