package uk.co.pririlix.explainium;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Settings read from a properties file; a missing file or key keeps the filter enabled. */
public final class Config {

    public static boolean enabled = true;

    public static void load(Path file) {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            props.load(in);
        } catch (IOException e) {
            // No readable file: the defaults stand.
        }
        // Runs even when reading fails, so a missing file resets enabled to true; any value other
        // than "true" in any case disables it.
        enabled = Boolean.parseBoolean(props.getProperty("enabled", "true"));
    }
}
