// Stand-in for the plugin framework's (outside code) base content provider of plugin providers.
package com.bytedance.pangle.provider;

import android.content.ContentProvider;

public abstract class PluginContentProvider extends ContentProvider {
}
