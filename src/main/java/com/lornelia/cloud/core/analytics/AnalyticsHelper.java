package com.lornelia.cloud.core.analytics;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;

/**
 * Ties the analytics events to the signed-in user.
 */
public class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static void bindUser(String userId) {
        AnalysysAgent.alias(AppInfo.getContext(), userId, null);
    }
}
