/*
 * Mutable holder for one downloaded segment's stream id, track type, byte count, download duration
 * and completion timestamp, filled by setters and read through the interface getters.
 */
package com.bytedance.vcloud.networkpredictor;

public class SpeedPredictorRecordOld implements ISpeedRecordOld {
	/**
	 * Starts as an empty string rather than null, so getStreamId never returns null unless a
	 * caller stores null.
	 */
	private String         mStreamId  = "";
	private int            mTrackType = 0;
	private long           mBytes     = 0;
	private long           mTime      = 0;
	private long           mTimestamp = 0;

	public SpeedPredictorRecordOld() {
	}
	public void setSteamId(String streamId) {
		mStreamId = streamId;
	}
	public void setTrackType(int trackType) {
		mTrackType = trackType;
	}
	public void setBytes(long bytes) {
		mBytes = bytes;
	}
	public void setTime(long time) {
		mTime = time;
	}
	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}
	@Override
	public String getStreamId() {
		return mStreamId;
	}
	@Override
	public int getTrackType() {
		return mTrackType;
	}
	@Override
	public long getBytes() {
		return mBytes;
	}
	@Override
	public long getTime() {
		return mTime;
	}
	@Override
	public long getTimestamp() {
		return mTimestamp;
	}
}
