/*
 * Runs the app's startup sequence once under Robolectric, with AppServer answering the requests.
 * It stores a site id and prints the keyword from the config the app starts with. It then fetches
 * the client answer on a background HttpTask, parses it with Simple XML and lets JalmetiaUtils
 * save the images and the config. Finally it prints the refreshed config and the logo size. The
 * handler stores the reply body in answer, which is read only after the main looper has been
 * idled.
 */
package cn.jalmetia.eight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.simpleframework.xml.core.Persister;

import cn.jalmetia.eight.bean.Column;
import cn.jalmetia.eight.bean.Config;
import cn.jalmetia.eight.bean.Response;
import cn.jalmetia.eight.utils.HttpTask;
import cn.jalmetia.eight.utils.JalmetiaUtils;
import cn.jalmetia.eight.utils.PrefHelper;

/**
 * 调用示例：像应用一样串起工具类，对着 stubs/AppServer.java 运行，命令见 README
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	private String answer;

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// JalmetiaUtils reads and writes its files on external storage and shows a toast instead
		// of saving when no card is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 设备插着SD卡
		// The site id decides the siteId in the request URL and the storage folder, e.g.
		// mchinaclient_1001.
		PrefHelper.setSiteId(context, "1001");
		JalmetiaUtils utils = JalmetiaUtils.getInstance(context);
		System.out.println("config before: " + utils.getConfig().getClientInfo().getKeyword());

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer = (String) msg.obj;
			}
		};
		// A null param makes the task send a GET; the reply body arrives as msg.obj on the
		// handler.
		HttpTask task = new HttpTask(utils.buildUrl("getClient.action?", null), null, handler);
		task.start();
		// join waits until the request thread has posted its message. idle then runs the main
		// looper so that handleMessage sets answer before it is printed.
		task.join();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("answer: " + (answer == null ? "none" : answer.length() + " characters"));

		Response response = new Persister().read(Response.class, answer);
		utils.buildClientResource(response);
		Config config = utils.getConfig();
		System.out.println("client name: " + config.getClientInfo().getKeyword());
		for (Column column : config.getFirstColumns())
			System.out.println("column " + column.getColumnId() + ": " + column.getName());
		// Now reads the downloaded logo from the card; the built-in image is used only when no
		// file is there.
		Bitmap logo = utils.loadImageResource("client_logo");
		System.out.println("logo: " + logo.getWidth() + "x" + logo.getHeight());
	}
}
