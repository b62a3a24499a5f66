/*
 * Drops the renderer's taint warnings from every logger and replaces each per-class warning with
 * one shorter line. install attaches a single started filter to the root logger configuration and
 * refreshes the loggers. After that, filter sees each event, denies the warnings, and for the
 * per-class form calls logAttribution, which parses the mod list and target class out of the text.
 */
package uk.co.pririlix.explainium.client;

import com.mojang.logging.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.slf4j.Logger;

import uk.co.pririlix.explainium.Config;

/**
 * Intercepts Embeddium taint WARN lines: suppresses the generic mod-mixin-detected message and logs
 * a compact "who" attribution (mod list + target class) instead.
 */
public final class TaintExplainerFilter extends AbstractFilter {

    /**
     * This logger's output also passes through the root filter, which leaves it alone: the fallback
     * text still holds a marker phrase and would otherwise be handled again without end.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Marker phrases are matched as plain substrings of the formatted message, not with the regex
     * below.
     */
    private static final String TAINT_DETECTED = "Mod mixin into Embeddium internals detected";
    private static final String MODIFYING_CLASS = "modifying Embeddium class";

    /** Pattern: "Mod(s) [a, b] are modifying Embeddium class some.package.SomeClass" */
    private static final Pattern MODS_MODIFYING = Pattern.compile(
            "Mod\\(s\\)\\s+\\[([^]]+)\\]\\s+are\\s+modifying\\s+Embeddium\\s+class\\s+([\\w.]+)",
            Pattern.CASE_INSENSITIVE
    );

    public TaintExplainerFilter() {
        super(Result.DENY, Result.NEUTRAL);
    }

    @Override
    public Result filter(LogEvent event) {
        // When the config flag is off, every event passes through unchanged.
        if (!Config.enabled || LOGGER.getName().equals(event.getLoggerName())) return Result.NEUTRAL;
        String msg = event.getMessage().getFormattedMessage();
        if (msg == null) return Result.NEUTRAL;

        boolean isGenericTaint = msg.contains(TAINT_DETECTED);
        boolean isModifyingClass = msg.contains(MODIFYING_CLASS);

        // The generic phrase is checked first, so a message holding both phrases is dropped with
        // no attribution line.
        if (isGenericTaint) {
            return Result.DENY;
        }
        if (isModifyingClass) {
            logAttribution(msg);
            return Result.DENY;
        }
        return Result.NEUTRAL;
    }

    private void logAttribution(String original) {
        Matcher m = MODS_MODIFYING.matcher(original);
        if (m.find()) {
            // For "Mod(s) [a, b] are modifying Embeddium class x.y.Foo", mods is "a, b" and
            // targetClass is "x.y.Foo".
            String mods = m.group(1).trim();
            String targetClass = m.group(2).trim();
            // The text after the last dot is kept, so "x.y.Foo" becomes "Foo"; a name without dots
            // is kept whole.
            String shortClass = targetClass.contains(".") ? targetClass.substring(targetClass.lastIndexOf('.') + 1) : targetClass;
            LOGGER.warn("[Explainium] Embeddium taint: mod(s) [{}] modifying {}. SuppleFix can manage supplementaries compatibility.", mods, shortClass);
        } else {
            // When the regex finds nothing, the whole original message is logged, so the warning
            // is not lost.
            LOGGER.warn("[Explainium] Embeddium taint (see attribution above): {}", original);
        }
    }

    public static void install() {
        try {
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration config = ctx.getConfiguration();
            LoggerConfig root = config.getRootLogger();
            TaintExplainerFilter filter = new TaintExplainerFilter();
            // The filter is started before it is attached to the root logger.
            filter.start();
            root.addFilter(filter);
            // The changed configuration only reaches existing loggers after this refresh.
            ctx.updateLoggers(config);
        } catch (Exception e) {
            LOGGER.warn("[Explainium] Failed to install taint explainer filter: {}", e.getMessage());
        }
    }
}
