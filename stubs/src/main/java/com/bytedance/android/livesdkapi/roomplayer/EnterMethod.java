// Stand-in for the live SDK's (outside code) "enter method" tag, with the names the project passes.
package com.bytedance.android.livesdkapi.roomplayer;

public enum EnterMethod {
    LIVE_CELL
}
