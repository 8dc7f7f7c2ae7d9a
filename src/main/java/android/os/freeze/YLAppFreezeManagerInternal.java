package android.os.freeze;

/**
 * App freeze manager local system service interface Freeze/Unfreeze app. Abstract class clients should override.
 * 
 * @hide Only for use within the system server.
 */

public abstract class YLAppFreezeManagerInternal {
	
	/**
	 * These are bit flags for the reason argument and can be OR-ed together. For example, service
	 * plus receiver gives 0x03.
	 */
	public final static int REASON_SERVICE_EXECUTING = 0x01;
	public final static int REASON_BROADCAST_RECEIVER_EXECUTING = 0x02;
	public final static int REASON_JOB_STARTED_UNFINISHED = 0x04;
	public final static int PROC_STATE_CHANGE_FOR_INTERNAL = 0x08;

	public abstract void updateUidForFreezeChange(int uid, int reason);

}
