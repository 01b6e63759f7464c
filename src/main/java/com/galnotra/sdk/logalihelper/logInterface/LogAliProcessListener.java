package com.galnotra.sdk.logalihelper.logInterface;

import java.util.Map;

/**
 * Supplies extra fields for the logger's reports; a null map adds nothing.
 */
public interface LogAliProcessListener {
    /** Extra fields for the SDK's own reports. */
    Map<String, String> buildingLLHReportArgs();

    /** Extra fields for the install and launch reports. */
    Map<String, String> buildingInstallArgs();
}
