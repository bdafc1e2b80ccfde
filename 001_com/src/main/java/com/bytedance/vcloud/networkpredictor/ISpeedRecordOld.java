package com.bytedance.vcloud.networkpredictor;

/**
 * Read-only view of one downloaded segment; SpeedPredictorRecordOld fills it through setters.
 */
public interface ISpeedRecordOld {
	/* get streamId of the segment downloaded */
	String getStreamId();
	/* get track type of the segment downloaded */
	int getTrackType();
	/* get bytes of the segment downloaded */
	long getBytes();
	/* get the time consumed to download this segment */
	long getTime();
	/* get the timestamp when the segment has been downloaded */
	long getTimestamp();
}
