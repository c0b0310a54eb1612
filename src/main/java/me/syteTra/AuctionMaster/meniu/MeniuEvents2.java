package me.syteTra.AuctionMaster.meniu;

import me.syteTra.AuctionMaster.Main;

/**
 * MeniuEvents for 1.13 to 1.15. On 1.13 Meniu puts "§ § " in front of another player's auctions
 * title, so that menu is recognised with it too.
 */
public class MeniuEvents2 extends MeniuEvents {

    public MeniuEvents2(Main plugin) {
        super(plugin);
    }

    @Override
    protected boolean isPlayerAuctionsMenu(String title) {
        // "§ § " is four characters long, so substring(4) removes exactly that prefix before the
        // usual title check.
        return super.isPlayerAuctionsMenu(title.startsWith("\u00a7 \u00a7 ") ? title.substring(4) : title);
    }
}
