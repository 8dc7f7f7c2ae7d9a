/*
 * Binder callback that receives freeze and unfreeze notices for a uid and reposts each as a
 * message to a Handler. The YLAppFreezeList set is therefore changed on the handler's thread
 * rather than on the binder thread. A freeze message adds the uid and an unfreeze message removes
 * it.
 */
package android.os.freeze;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class YLAppFreezeListener extends IYLAppFreezeListener.Stub{

	private static final int TYPE_SET_FREEZE = 1;
	private static final int TYPE_SET_UNFREEZE = 2;
	private final Handler mListenerHandler;
	private YLAppFreezeList mFreezeList=null;
	
	public YLAppFreezeListener(Looper looper,YLAppFreezeList mFreezeList) {
		this.mFreezeList=mFreezeList;
		// With no looper given, Handler() binds to the calling thread's looper, and that thread
		// must have one or the constructor throws.
		if(looper == null){
			mListenerHandler = new Handler(){
			
				@Override
				public void  handleMessage(Message m){
					 _handleMessage(m);
				}
					
			};
		}else{
			mListenerHandler = new Handler(looper){
			
				@Override
				public void  handleMessage(Message m){
					 _handleMessage(m);
				}
					
			};
		}
	}
	
	@Override
	public void onFreezeSet(int uid) {
		 Message msg = Message.obtain();
		 msg.what = TYPE_SET_FREEZE;
		 // The uid travels in arg1, and _handleMessage reads it back from there.
		 msg.arg1 = uid;
		 mListenerHandler.sendMessage(msg);

	}

	@Override
	public void onUnfreezeSet(int uid) {
		 Message msg = Message.obtain();
		 msg.what = TYPE_SET_UNFREEZE;
		 msg.arg1 = uid;
		 mListenerHandler.sendMessage(msg);

	}

	private void _handleMessage(Message msg) {
		 // Messages with any other what value are ignored.
		 switch(msg.what){
		 case TYPE_SET_FREEZE:{
			 int freezeUid = msg.arg1;
			 setFreeze(freezeUid);
			 
			 break;
		 }
		 case TYPE_SET_UNFREEZE:{
			 int unFreezeUid = msg.arg1;
			 setUnfreeze(unFreezeUid);
			 
			 break;
		 }
		}
	}

	private void setFreeze(int uid){
		mFreezeList.addUid(uid);
	}
	
	private void setUnfreeze(int uid){
		mFreezeList.remove(uid);
	}
}
