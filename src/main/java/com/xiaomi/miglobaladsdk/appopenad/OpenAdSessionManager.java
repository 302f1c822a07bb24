/*
 * Holds the one current OpenAdSession for the process. The holder class creates the instance on
 * the first getInstance call, and each setCurrentSession replaces the previous session.
 */
package com.xiaomi.miglobaladsdk.appopenad;

public class OpenAdSessionManager {
    private OpenAdSession currentSession;

    public void setCurrentSession(OpenAdSession openAdSession) {
        this.currentSession = openAdSession;
    }

    private OpenAdSessionManager() {
    }

    public OpenAdSession getCurrentSession() {
        return this.currentSession;
    }

    public static OpenAdSessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static OpenAdSessionManager INSTANCE = new OpenAdSessionManager();
    }
}
