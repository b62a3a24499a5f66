// Example host standing in for Forge and Embeddium: constructs the mod, then logs each stdin line at WARN.
import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;

public final class ExampleHost {

    public static void main(String[] args) {
        Configurator.setRootLevel(Level.WARN); // log4j's default prints only ERROR
        new uk.co.pririlix.explainium.Explainium();
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(LogManager.getLogger("Embeddium")::warn);
    }
}
