/*
 * Static holders for the interact callback and for the one download list adapter shared across
 * views.
 */
package caldaren.idmvideodownloader.stats;

import caldaren.idmvideodownloader.adabter.DownlodItem;
import caldaren.idmvideodownloader.interfaces.interact;

public class utls {
    public static interact controler;
    public static DownlodItem downloads;
}
