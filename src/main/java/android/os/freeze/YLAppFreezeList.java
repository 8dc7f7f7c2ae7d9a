/*
 * Keeps the set of uids that the system currently reports as frozen, so isFreeze can answer
 * locally. The set changes only through the listener built in the constructor, which gets events
 * only after freezeRegisterListener passes it to the activity manager.
 */
package android.os.freeze;

import android.app.ActivityManager;
import android.app.ActivityManagerFreeze;
import android.content.Context;
import android.util.ArraySet;

import java.util.Set;

public class YLAppFreezeList {
    
	private Context mContext;
	private Set<Integer> mUidSet = new ArraySet<Integer>();
	private YLAppFreezeListener mListener;
	
	public YLAppFreezeList(Context context) {
        mContext = context;
        // A null looper makes the listener's handler use this constructing thread's looper, so set
        // updates run on that thread.
        mListener=new YLAppFreezeListener(null,this);
    }

	public void addUid(int uid){
		mUidSet.add(uid);
	}
	
	public void remove(int uid){
		if(mUidSet.contains(uid)){
			mUidSet.remove(uid);
		}
	}
	
	public boolean isFreeze(int uid){
		if(mUidSet.contains(uid)){
			return true;
		}else {
			return false;
		}
	}
	
	public void freezeRegisterListener() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManagerFreeze.freezeRegisterListener(am, mListener);
	}
}
