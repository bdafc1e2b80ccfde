// Stand-in for AppLog's (outside code) OAID observer.
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        /** Null when the device offers no OAID. */
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
