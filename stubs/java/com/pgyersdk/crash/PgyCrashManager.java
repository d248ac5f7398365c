// Stand-in for the Pgyer crash SDK (not served): no crash reporting.
package com.pgyersdk.crash;

public class PgyCrashManager {
    public static void register() {
    }
}
