/*
 * Exercises JalmetiaUtils, HttpUtils and HttpTask under Robolectric against an AppServer process.
 * The class starts that process once and routes all plain HTTP traffic to it through the JVM proxy
 * properties. Before each test the JalmetiaUtils singleton is cleared by reflection so it is
 * rebuilt on the current context, the site id is set to 1001 and the card is mounted. Network
 * tests run an HttpTask on its own thread, join it and idle the main looper, so the handler has
 * captured the reply before any assertion. Image checks decode the saved .pngg files and identify
 * each one by its width.
 */
package cn.jalmetia.eight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import cn.jalmetia.eight.bean.ClientInfo;
import cn.jalmetia.eight.bean.Column;
import cn.jalmetia.eight.bean.Response;

@RunWith(RobolectricTestRunner.class)
public class JalmetiaUtilsTest {

	private static Process server;
	private Context context;
	private JalmetiaUtils utils;
	private Message received;

	/** 以代理方式接入 stubs/AppServer.java */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port. The relative source path only resolves when the
		// working directory is the project root.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppServer.java", "0").start();
		// Blocks until AppServer prints its listening line, then takes the text after the last
		// colon as the port, e.g. a line ending in :53412 gives 53412.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// Every plain-http URL, whatever its host, now goes to AppServer, which tells the service
		// host from the image host by the Host header.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(':') + 1));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		// Clearing the proxy lets later test classes in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 每个用例一个新的 Context，单例随之重建 */
	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The static singleton field is reset to null; otherwise getInstance would return the
		// instance built on an earlier test's context.
		Field field = JalmetiaUtils.class.getDeclaredField("utils");
		field.setAccessible(true);
		field.set(null, null);
		utils = JalmetiaUtils.getInstance(context);
		// Written after getInstance; the URL and path tests show that buildUrl and getRootPath
		// read the site id at call time.
		PrefHelper.setSiteId(context, "1001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * received is cleared first, so a task whose handler never runs shows as null rather than as
	 * the previous reply. The order start, join, idle is needed because the message is delivered
	 * only when the main looper runs.
	 */
	private Message fetch(HttpTask task) throws Exception {
		received = null;
		task.start();
		task.join();
		shadowOf(Looper.getMainLooper()).idle();
		return received;
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain copies the message, because the looper recycles the original after
			// handleMessage returns and its fields would then be cleared.
			received = Message.obtain(msg);
		}
	};

	@Test
	public void httpTaskGetsOrPostsAndHandsOnTheBody() throws Exception {
		// The three-argument constructor leaves what at 0, and the GET URL carries siteId=1001
		// from preferences.
		Message got = fetch(new HttpTask(utils.buildUrl("getClient.action?", null), null, handler));
		assertEquals(0, got.what);
		assertTrue(((String) got.obj).contains("<siteId>1001</siteId>"));
		// With a body the task posts it as a form, AppServer finds siteId in that body, and the
		// fourth argument becomes msg.what.
		got = fetch(new HttpTask("http://api.appmaker.example/service/getClient.action", "siteId=1001", handler, 7));
		assertEquals(7, got.what);
		assertTrue(((String) got.obj).contains("<siteId>1001</siteId>"));
		// AppServer answers 404 for an unknown site, HttpUtils turns that into null, and the task
		// still posts a message with what 8 and obj null.
		PrefHelper.setSiteId(context, "999");
		got = fetch(new HttpTask(utils.buildUrl("getClient.action?", null), null, handler, 8));
		assertEquals(8, got.what);
		assertNull(got.obj);
	}

	@Test
	public void requestsAreBuilt() {
		List<Paramater> params = Arrays.asList(new Paramater("a", "1"), new Paramater("b", "2"));
		// With get the pairs are joined by &; with post they are concatenated with nothing
		// between, so a=1 and b=2 give a=1&b=2 and a=1b=2.
		assertEquals("a=1&b=2", utils.buildParamaters(params, "get"));
		assertEquals("a=1b=2", utils.buildParamaters(params, "post"));
		String base = "http://api.appmaker.example/service/getClient.action?siteId=1001";
		// buildUrl puts the action after the service base, then siteId from preferences; any extra
		// parameters follow after an &.
		assertEquals(base, utils.buildUrl("getClient.action?", null));
		assertEquals(base + "&a=1", utils.buildUrl("getClient.action?", "a=1"));
		// Each pair becomes an element named by its key, wrapped in the root tag p.
		assertEquals("<p><a>1</a><b>2</b></p>", utils.buildXML("p", new ArrayList<>(params)));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void textIsCheckedAndFormatted() {
		assertTrue(utils.checkEmail("zs.li@example.com.cn"));
		assertFalse(utils.checkEmail("zs.example.com"));
		// The input is trimmed, then cut to the length with ... added only when it was longer: "
		// abcdef " trims to 6 characters and becomes abc..., while " abc " is exactly 3 and gets
		// no dots.
		assertEquals("abc...", utils.formatString(" abcdef ", 3));
		assertEquals("abc", utils.formatString(" abc ", 3));
		assertEquals(20, JalmetiaUtils.dip2px(context, 10));
		assertEquals(10, JalmetiaUtils.px2dip(context, 20));
	}

	@Test
	public void formatEmptyStringBlanksNull() {
		assertEquals("", utils.formatEmptyString(null));
		// The literal text null is blanked as well as a null reference.
		assertEquals("", utils.formatEmptyString("null"));
		assertEquals("书店", utils.formatEmptyString("书店"));
	}

	@Test
	public void configComesFromCardElseRaw() throws Exception {
		// With no config.xml on the card, the built-in config is used; its keyword is 八宫格.
		assertEquals("八宫格", utils.getConfig().getClientInfo().getKeyword());
		utils.makeDirs(utils.getRootPath());
		// A config.xml in the root folder on the card takes precedence over the built-in one.
		Files.write(Paths.get(utils.getRootPath(), "config.xml"),
				"<config><clientInfo><name>卡上</name></clientInfo></config>".getBytes("UTF-8"));
		assertEquals("卡上", utils.getConfig().getClientInfo().getKeyword());
		// Once the card is unmounted, getConfig ignores the file that is still there and falls
		// back to the built-in config.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("八宫格", utils.getConfig().getClientInfo().getKeyword());
	}

	@Test
	public void brokenConfigFails() throws Exception {
		utils.makeDirs(utils.getRootPath());
		// Truncated XML must make getConfig throw with this message rather than return a partial
		// config.
		Files.write(Paths.get(utils.getRootPath(), "config.xml"), "<config><clientInfo>".getBytes("UTF-8"));
		try {
			utils.getConfig();
			fail();
		} catch (Exception e) {
			assertEquals("读取配置文件错误", e.getMessage());
		}
	}

	/**
	 * Fetches directly through HttpUtils on the test thread, with no HttpTask or handler involved.
	 */
	private Response answer() throws Exception {
		return new Persister().read(Response.class,
				HttpUtils.getInstance().executeHttpGet(utils.buildUrl("getClient.action?", null)));
	}

	private int width(String image) {
		return BitmapFactory.decodeFile(utils.getRootPath() + "/images/" + image + ".pngg").getWidth();
	}

	@Test
	public void clientResourceIsBuiltFromServerAnswer() throws Exception {
		Response response = answer();
		utils.buildClientResource(response);
		// The widths tell which source image was saved under each name: logo 48, loading image 24,
		// columns 101 and 102 at 16 and 20, guide 30.
		assertEquals(48, width("client_logo"));
		assertEquals(24, width("loading_image"));
		assertEquals(16, width("101"));
		assertEquals(20, width("102"));
		assertEquals(30, width("guide_image30"));
		ClientInfo sent = response.getClientInfo();
		cn.jalmetia.eight.bean.Config config = utils.getConfig();
		ClientInfo read = config.getClientInfo();
		// Compares the getters by reflection and passes each getter's name as the assertion
		// message, so a failure names the field.
		for (String getter : new String[] { "getId", "getSiteId", "getTemplateId", "getKeyword", "getAboutUs",
				"getPhone", "getCopyright", "getClientVersionNo", "getContentVersionNo" })
			assertEquals(getter, ClientInfo.class.getMethod(getter).invoke(sent),
					ClientInfo.class.getMethod(getter).invoke(read));
		Column column = config.getFirstColumns().get(0);
		assertEquals("101", column.getColumnId());
		assertEquals("101", column.getPicUrl());
		assertEquals("小说", column.getSecondColumns().get(0).getName());
		assertEquals("home", config.getMenus().get(0).getConfig());
		assertEquals("/uploads/images/guide.png", config.getGuides().get(0).getImgPath3());
	}

	@Test
	public void guideImagesWaitUntilFirstInstallIsUnset() throws Exception {
		// With first install flagged true, the logo is still downloaded but the guide images are
		// not.
		PrefHelper.setFirstInstall(context, true);
		utils.buildClientResource(answer());
		assertEquals(48, width("client_logo"));
		assertFalse(new File(utils.getRootPath() + "/images/guide_image30.pngg").exists());
	}

	@Test
	public void noCardShowsToastAndWritesNoConfig() throws Exception {
		Response response = answer();
		// The card is removed only after the answer has been fetched, so only the save step sees
		// no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		utils.buildClientResource(response);
		assertEquals("sdcard不存在！", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(utils.getRootPath(), "config.xml").exists());
	}

	@Test
	public void imagesComeFromCardElseAssets() throws Exception {
		// With no file on the card the card loader gives null, while loadImageResource falls back
		// to a built-in logo 32 pixels wide.
		assertNull(utils.loadImageFromSDCard("client_logo"));
		assertEquals(32, utils.loadImageResource("client_logo").getWidth());
		utils.makeDirs(utils.getRootPath() + "/images");
		// Once a 48-pixel logo sits on the card, all three loaders return it in preference to the
		// built-in one.
		Files.copy(Paths.get("stubs/images/logo.png"), Paths.get(utils.getRootPath(), "images", "client_logo.pngg"));
		assertEquals(48, utils.loadImageFromSDCard("client_logo").getWidth());
		assertEquals(48, utils.loadBitmapDrawableFromSDCard("client_logo").getBitmap().getWidth());
		assertEquals(48, utils.loadImageResource("client_logo").getWidth());
		try {
			// A name with neither a card file nor a built-in image throws with this message.
			utils.loadImageResource("none");
			fail();
		} catch (Exception e) {
			assertEquals("读取icon图标错误", e.getMessage());
		}
	}

	@Test
	@Config(qualifiers = "mdpi")
	public void bitmapsTakeTheAskedSize() {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// The bitmap is stretched from 10x10 to 30x20; the aspect ratio is not kept.
		Bitmap zoomed = utils.zoomBitmap(bitmap, 30, 20);
		assertEquals(30, zoomed.getWidth());
		assertEquals(20, zoomed.getHeight());
		Bitmap drawn = utils.drawableToBitmap(new BitmapDrawable(context.getResources(), zoomed));
		assertEquals(30, drawn.getWidth());
		assertEquals(20, drawn.getHeight());
	}

	@Test
	public void networkIsCheckedOnTheActiveOne() {
		// Robolectric starts with a connected active network; once that is set to null the check
		// reports false.
		assertTrue(utils.checkIsNetAvailable());
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(utils.checkIsNetAvailable());
	}

	@Test
	public void filesArePlacedOnTheCard() {
		// The root folder is external storage plus mchinaclient_ and the site id.
		String root = Environment.getExternalStorageDirectory().getPath() + "/mchinaclient_1001";
		assertEquals(root, utils.getRootPath());
		utils.makeDirs(root + "/images");
		assertTrue(new File(root + "/images").isDirectory());
		assertTrue(utils.isSDCardAvaliable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(utils.isSDCardAvaliable());
	}
}
