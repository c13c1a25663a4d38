/*
 * Rate-limits custom ads: adAvailable returns true at most once per Common.CUSTOM_ADS_INTERVAL
 * seconds, with the deadline kept in a static field shared by all instances.
 */
package com.galrezo.coolgames.ads;

import com.galrezo.coolgames.utils.Common;

public class AdManager {

    private static long timeoutTime = 0;

    /**
     * Reklamları gösterirken araya yapılması gereken süreyi hesaplar
     * @return bool
     */
    public boolean adAvailable(){
        long currentTime = System.currentTimeMillis();
        if (currentTime >= timeoutTime) {
            timeoutTime = currentTime + (Common.CUSTOM_ADS_INTERVAL * 1000);
            return true;
        }

        return false;
    }
}
