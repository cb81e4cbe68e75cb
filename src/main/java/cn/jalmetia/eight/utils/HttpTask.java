/*
 * Runs one HTTP request on its own thread and hands the response text to a Handler. A non-null
 * param selects a POST through the shared HttpUtils instance and a null param selects a GET. The
 * result arrives as msg.obj, tagged with the caller's what code.
 */
package cn.jalmetia.eight.utils;

import android.os.Handler;
import android.os.Message;

public class HttpTask  extends Thread {
	private String url;
	private String param;
	private Handler handler;
	private int what;
	private String resource;
	
	 public HttpTask(String url, String param, Handler handler) {
			this(url, param, handler, 0);
		}
	public HttpTask(String url, String param, Handler handler, int what) {
		this.url=url;
		this.param=param;
		this.handler=handler;
		this.what=what;
		
		
	}
	
	
	@Override
	public void run() {

		super.run();
		if(param!=null){
			resource=HttpUtils.getInstance().executeHttpPost(url, param);
		}else{
			resource=HttpUtils.getInstance().executeHttpGet(url);			
		}
		Message msg=handler.obtainMessage();
		msg.obj=resource;
		msg.what=what;
		msg.sendToTarget();
		
	}
	
}
