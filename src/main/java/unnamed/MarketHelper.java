/*
 * Builds a store link for a package by appending its name to the market's URI prefix; the market
 * is read once from the "market" config key and cached.
 */
package unnamed;

import android.net.Uri;

import com.dorlavia.android.util.social.Market;

public final class MarketHelper {
    private static Market market;

    public static Uri buildMarketUri (String appPackage) {
        return Uri.parse(getMarket().uri + appPackage);
    }
    
    public static Market getMarket ()
    {
        if (market == null)
        {
            market = Market.fromName (AppConfig.getAppConfig ().getString ("market"));
        }

        return market;
    }
}
