/*
 * Timer task that scrolls a ListView one pixel per run. run executes on the timer's thread and
 * only posts a message, and the Handler scrolls on the thread whose looper it was created with.
 */
package com.yd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.yd.entity.XiaoxiEntity;

import java.util.List;
import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {
	private ListView listView;
	public TimeTaskScroll(Context context, ListView listView,List<XiaoxiEntity> list) {
		this.listView=listView;
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			listView.smoothScrollBy(1, 0);
		
		}
	};
	@Override
	public void run() {
		Message m = handler.obtainMessage();
			handler.sendMessage(m);
		
	}

}
