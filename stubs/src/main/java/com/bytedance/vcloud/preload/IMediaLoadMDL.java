// Stand-in for the media loader library (outside code): the media data loader handed to the native preload manager.
package com.bytedance.vcloud.preload;

public interface IMediaLoadMDL {
}
