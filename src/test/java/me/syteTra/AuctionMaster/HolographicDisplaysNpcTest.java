/*
 * Runs the shared NPC scenario with HolographicDisplays, whose title is expected at y 66.6
 * instead.
 */
package me.syteTra.AuctionMaster;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HolographicDisplaysNpcTest {
    @TempDir
    Path dir;

    @Test
    void npcTitleIsCreatedClickedKeptAcrossARestartMovedAndRemoved() throws Exception {
        NpcTest.createClickRestartMoveRemove(dir, "HolographicDisplays", 66.6);
    }
}
