// Stand-in for the plugin framework's (outside code) base activity of plugin activities.
package com.bytedance.pangle.activity;

import androidx.fragment.app.FragmentActivity;

public abstract class GeneratePluginAppCompatActivity extends FragmentActivity {
}
