// Stand-in for the plugin framework's (outside code) base support fragment of plugin fragments.
package com.bytedance.pangle.fragment;

import androidx.fragment.app.Fragment;

public class ZeusFragmentV4 extends Fragment {
}
