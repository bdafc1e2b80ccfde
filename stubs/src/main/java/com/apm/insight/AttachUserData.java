// Stand-in for the APM crash SDK's (outside code) custom-data callback.
package com.apm.insight;

import java.util.Map;

public interface AttachUserData {

    Map<? extends String, ? extends String> getUserData(CrashType type);
}
