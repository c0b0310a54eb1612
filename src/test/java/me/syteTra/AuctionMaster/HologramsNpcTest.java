/*
 * Runs the shared NPC scenario with the Holograms plug-in, whose title is expected at y 66.1.
 */
package me.syteTra.AuctionMaster;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HologramsNpcTest {
    @TempDir
    Path dir;

    @Test
    void npcTitleIsCreatedClickedKeptAcrossARestartMovedAndRemoved() throws Exception {
        NpcTest.createClickRestartMoveRemove(dir, "Holograms", 66.1);
    }
}
