package uk.co.pririlix.explainium;

import java.nio.file.Path;

import net.minecraftforge.fml.common.Mod;

import uk.co.pririlix.explainium.client.TaintExplainerFilter;

/** Mod entry point: Forge constructs it once, with the game directory as working directory. */
@Mod("explainium")
public final class Explainium {

    public Explainium() {
        // Relative path, so it resolves against the working directory, which is the game directory
        // under Forge.
        Config.load(Path.of("config", "explainium.properties"));
        TaintExplainerFilter.install();
    }
}
