/*
 * Clock source whose adjust maps an input code through one of two fixed tables, chosen by enabled,
 * and whose currentTime reads the shared ReportConfigManager.
 */
package com.tencent.cloudsdk;

public final class ReportConfigImpl implements ClockSource {
    /**
     * Starts false, so the first table applies until a caller sets it.
     */
    public boolean enabled = false;

    @Override
    public final int adjust(int timeout) {
        int result;
        // Disabled table: -1 gives 1, 2 gives 2, and every other input, including unlisted ones,
        // gives 3; for example adjust(4) returns 3.
        if (!this.enabled) {
            switch (timeout) {
                case -1:
                    result = 1;
                    break;
                case 0:
                    result = 3;
                    break;
                case 1:
                    result = 3;
                    break;
                case 2:
                    result = 2;
                    break;
                case 3:
                    result = 3;
                    break;
                case 4:
                    result = 3;
                    break;
                default:
                    result = 3;
                    break;
            }
        } else {
            // Enabled table: 1 gives 3 and every other input gives 1; for example adjust(2)
            // returns 1.
            switch (timeout) {
                case -1:
                    result = 1;
                    break;
                case 0:
                    result = 1;
                    break;
                case 1:
                    result = 3;
                    break;
                case 2:
                    result = 1;
                    break;
                case 3:
                    result = 1;
                    break;
                case 4:
                    result = 1;
                    break;
                default:
                    result = 1;
                    break;
            }
        }
        return result;
    }

    @Override
    public final long currentTime() {
        // Delegates on every call; nothing is cached here.
        return ReportConfigManager.getInstance().getTimeMillis();
    }
}
