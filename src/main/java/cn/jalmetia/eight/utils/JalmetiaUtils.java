/*
 * Gathers helpers for an app whose content lives in a per-site folder on external storage: unit
 * conversion, query and XML string building, image loading from that folder or from assets,
 * network checks, and reading or writing config.xml. A single lazily created instance holds the
 * Context given to whichever getInstance call runs first, and later calls ignore their argument.
 * Methods that touch resources, preferences or storage paths need that Context to be non-null. In
 * the download flow, buildClientResource first requests images into the images folder through
 * getImageResource, then turns the server Response into XML and saves it as config.xml, which
 * getConfig later parses.
 */
package cn.jalmetia.eight.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.jalmetia.eight.bean.ClientInfo;
import cn.jalmetia.eight.bean.Column;
import cn.jalmetia.eight.bean.Config;
import cn.jalmetia.eight.bean.Guide;
import cn.jalmetia.eight.bean.Menu;
import cn.jalmetia.eight.bean.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 工具类
 */
public class JalmetiaUtils {

	/**
	 * Created on the first getInstance call and never reset by this class, so its context is fixed
	 * at that moment.
	 */
	private static JalmetiaUtils utils;
	private Context context;

	private JalmetiaUtils(Context _context) {
		this.context = _context;
	}

	/**
	 * Creates the instance with a null Context if none exists yet, so callers that need resources
	 * must make sure getInstance(Context) ran first.
	 */
	public static JalmetiaUtils getInstance() {
		if (utils == null) {
			utils = new JalmetiaUtils(null);
		}
		return utils;
	}

	/**
	 * The argument is used only when no instance exists yet; an existing instance keeps its
	 * earlier Context, even a null one.
	 */
	public static JalmetiaUtils getInstance(Context _context) {
		if (utils == null) {
			utils = new JalmetiaUtils(_context);
		}
		return utils;
	}



	/***
	 * dp转px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest whole pixel: 7dp
		// at density 1.5 is 10.5, plus 0.5 is 11.0, cast to 11.
		return (int) (dpValue * scale + 0.5f);
	}

	/***
	 * px转dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same half-up rounding in reverse: 25px at density 1.5 is 16.67, plus 0.5 is 17.17,
		// cast to 17.
		return (int) (pxValue / scale + 0.5f);
	}

	/***
	 * 将参数集合转成字符串
	 * 
	 * @param paraList
	 * @param method
	 * @return
	 */
	public String buildParamaters(List<Paramater> paraList, String method) {
		StringBuffer paraBuf = new StringBuffer();
		// For "get", each key=value is followed by "&"; for any other method string the pairs are
		// appended back to back with no separator.
		for (Paramater paramater : paraList) {
			paraBuf.append(paramater.getKey()).append("=")
					.append(paramater.getValue());
			if ("get".equals(method))
				paraBuf.append("&");
		}
		String paraStr = "";
		// Cuts at the last "&" to drop the trailing one, so pairs a=1 and b=2 become "a=1&b=2&"
		// and then "a=1&b=2". The length check skips the cut for an empty list, where lastIndexOf
		// would return -1.
		if ("get".equals(method) && paraBuf.length() > 0)
			paraStr = paraBuf.substring(0, paraBuf.lastIndexOf("&")).trim();
		else
			paraStr = paraBuf.toString().trim();
		return paraStr;
	}

	/***
	 * 验证电子邮箱格式
	 * 
	 * @param mail
	 * @return
	 */
	public boolean checkEmail(String mail) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mail);
		return m.matches();
	}

	/***
	 * 格式化空字符串，null或"null"时返回""
	 * 
	 * @param format
	 * @return
	 */
	public String formatEmptyString(String format) {
		if (format == null || "null".equals(format))
			return "";
		return format;
	}

	/***
	 * 得到完整访问路径
	 *	
	 * @param url
	 * @param param
	 * @return
	 */
	public String buildUrl(String url, String param) {
		StringBuffer buffer = new StringBuffer();
		// The url argument goes directly before "siteId=", so it must already end with "?" or "&".
		// For example, "news.do?" with site 5 and param "p=1" gives the base address followed by
		// "news.do?siteId=5&p=1". The site id is read from preferences, so the instance's Context
		// must be set.
		buffer.append("http://api.appmaker.example/service/").append(url).append("siteId")
				.append("=").append(PrefHelper.getSiteId(context));
		if (param != null)
			buffer.append("&").append(param);
		Log.e("tag","访问路径===="+buffer.toString());
		return buffer.toString();
	}

	/***
	 * 构建xml文件
	 * 
	 * @param parent
	 * @param paraList
	 * @return
	 */
	public String buildXML(String parent, ArrayList<Paramater> paraList) {
		StringBuffer buffer = new StringBuffer();
		// Writes one flat element per pair inside the parent element: parent "req" with pair
		// name=x gives "<req><name>x</name></req>". Keys and values are inserted as given.
		buffer.append("<" + parent + ">");
		for (Paramater paramater : paraList)
			buffer.append("<" + paramater.getKey() + ">")
					.append(paramater.getValue())
					.append("</" + paramater.getKey() + ">");
		buffer.append("</" + parent + ">");
		return buffer.toString().trim();
	}

	/***
	 * 从sdcard读取图片
	 * 
	 * @param imgName
	 * @return
	 */
	public Bitmap loadImageFromSDCard(String imgName) {
		Bitmap bitmap = null;
		try {
			// Looks in the images folder under getRootPath for imgName plus the ".pngg" suffix.
			// Returns null when the card is not mounted, the file is absent, decoding yields
			// nothing, or any exception, such as a null imgName, is caught.
			if (isSDCardAvaliable()) {
				String imgPath = getRootPath() + "/images/"
						+ imgName.trim() + ".pngg";
				File imgFile = new File(imgPath);
				if (imgFile.exists()) {
					bitmap = BitmapFactory.decodeFile(imgPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/***
	 * 从sdcard读取BitmapDrawable
	 * 
	 * @param imgName
	 * @return
	 */
	public BitmapDrawable loadBitmapDrawableFromSDCard(String imgName) {
		BitmapDrawable drawable = null;
		try {
			// Uses the same lookup as loadImageFromSDCard and wraps the decoded image in a
			// BitmapDrawable, so it returns null in the same cases.
			if (isSDCardAvaliable()) {
				String imgPath = getRootPath() + "/images/"
						+ imgName.trim() + ".pngg";
				File imgFile = new File(imgPath);
				if (imgFile.exists()) {
					drawable = new BitmapDrawable(BitmapFactory
							.decodeFile(imgPath));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/***
	 * 获取配置文件
	 * 
	 * @return
	 * @throws Exception
	 */
	public Config getConfig() throws Exception {
		Config config = null;
		InputStream is = null;
		try {
			System.out.println("config路径是============"+ getRootPath() + "/config.xml");
			// Prefers config.xml in the site folder when external storage is mounted and the file
			// exists; otherwise it opens the raw resource named "config" from the app package.
			if (isSDCardAvaliable()) {
				String rootDir = getRootPath();
				File configFile = new File(rootDir + "/config.xml");
				if (!configFile.exists()) {
					int configId = context.getResources().getIdentifier(
							"config", "raw", context.getPackageName());
					is = context.getResources().openRawResource(configId);
					System.out.println("raw卡config");
				} else{
					is = new FileInputStream(configFile);
					System.out.println("SD卡config");
				}
			} else {
				int configId = context.getResources().getIdentifier("config",
						"raw", context.getPackageName());
				is = context.getResources().openRawResource(configId);
			}
			Serializer serializer = new Persister();
			// Simple XML maps the stream onto Config. Any failure during lookup, opening or
			// parsing is rethrown wrapped, and the finally block closes the stream whichever way
			// the method exits.
			config = serializer.read(Config.class, is);
		} catch (Exception e) {
			Log.e("aaa","ee");
			e.printStackTrace();
			throw new Exception("读取配置文件错误", e);
		} finally {
			if (is != null)
				is.close();
		}
		return config;
	}

	/***
	 * 加载资源文件图片
	 * 
	 * @param imgName
	 * @return
	 * @throws Exception
	 */
	public Bitmap loadImageResource(String imgName) throws Exception {
		// The storage copy wins. Only when it yields null is the asset "icons/<name>.pngg"
		// decoded, and an exception there is rethrown wrapped instead of returning null.
		Bitmap image = loadImageFromSDCard(imgName);
		if (image == null) {
			try {
				AssetManager am = context.getAssets();
				InputStream is = am.open("icons/" + imgName.trim()
						+ ".pngg");
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("读取icon图标错误", e);
			}
		}
		return image;
	}

	/***
	 * 缩放bitmap到指定宽高
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scales each axis on its own, so the aspect ratio is not kept: 100x50 scaled to 200x200
		// uses factors 2.0 and 4.0.
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	/***
	 * 将drawable转换为bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Sizes the bitmap to the drawable's intrinsic size. It picks RGB_565 only when the
		// drawable reports itself opaque and ARGB_8888 otherwise, so transparency survives.
		// setBounds must come before draw so the drawable fills the whole canvas.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/***
	 * 检查网络
	 * 
	 * @return
	 */
	public boolean checkIsNetAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists and reports itself available; a missing
		// service and no active network both give false.
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/***
	 * 构建配置文件
	 * 
	 * @param resource
	 * @return 出错时为true
	 */
	public boolean buildConfigFile(String resource) {
		OutputStream out=null;
		try {
			// The return value is inverted: true means failure (no card or any exception), and
			// false means config.xml was written.
			if (!isSDCardAvaliable()) {
				Toast.makeText(context, "sdcard不存在！", Toast.LENGTH_LONG)
						.show();
				return true;
			}
			// getBytes uses the platform default charset, so the file is written in that encoding.
			byte[] bytes = resource.getBytes();
			String rootDir = getRootPath();
			// The site folder may not exist on the first download, so it is created before the
			// file. FileOutputStream then overwrites any earlier config.xml from the start.
			makeDirs(rootDir);
			File configFile = new File(rootDir + "/config.xml");
			configFile.createNewFile();

			out = new FileOutputStream(configFile);
			out.write(bytes,0,bytes.length);
			out.flush();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("download fail try again>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			return true;
		}finally {
			// Close errors are only logged, so they cannot change the value already chosen by the
			// try or catch block.
			if (out != null){
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



	/***
	 * 创建目录
	 * 
	 * @param dirPath
	 */
	public void makeDirs(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
	}

	/***
	 * 创建客户端资源
	 * 
	 * @param response
	 */
	public void buildClientResource(Response response) {
		// Image downloads are requested first. getImageResource dereferences the client info and
		// its logo and start-picture URLs, so those must be present.
		getImageResource(response);
		StringBuffer buffer = new StringBuffer();
		String start = "<config>";
		String end = "</config>";
		buffer.append(start);
		ClientInfo clientInfo = response.getClientInfo();
		List<Menu> menuList = response.getMenus();
		List<Column> columnList = response.getFirstColumns();
		List<Guide> guideList = response.getGuides();
		if (response != null) {
			// 客户信息
			if (clientInfo != null) {
				// Each field is trimmed, so every getter used here must return non-null; the name
				// element is filled from the keyword value.
				buffer.append("<clientInfo>")
						.append("<id>").append(clientInfo.getId().trim()).append("</id>")
						.append("<siteId>").append(clientInfo.getSiteId().trim()).append("</siteId>")
						.append("<templateId>").append(clientInfo.getTemplateId().trim()).append("</templateId>")
						.append("<name>").append(clientInfo.getKeyword().trim()).append("</name>")
						.append("<aboutUs>").append(clientInfo.getAboutUs().trim()).append("</aboutUs>")
						.append("<phone>").append(clientInfo.getPhone().trim()).append("</phone>")
						.append("<copyright>").append(clientInfo.getCopyright().trim()).append("</copyright>")
						.append("<clientVersionNo>").append(clientInfo.getClientVersionNo().trim()).append("</clientVersionNo>")
						.append("<contentVersionNo>").append(clientInfo.getContentVersionNo().trim()).append("</contentVersionNo>")
						.append("</clientInfo>");
			}

			// 菜单
			if (menuList != null && !menuList.isEmpty()) {
				for (Menu menu : menuList) {
					// Menu config text goes in unescaped inside the config element, so it can
					// carry nested XML; a null config leaves the element empty.
					buffer.append("<menu>").append("<name>")
							.append(menu.getName().trim()).append("</name>")
							.append("<config>");
					if (menu.getConfig() != null) {
						buffer.append(menu.getConfig().trim());
					}
					buffer.append("</config>").append("</menu>");
				}
			}

			// 一级栏目
			if (columnList != null && !columnList.isEmpty()) {
				for (Column column : columnList) {
					// picUrl is filled with the column id, which is the file name getImageResource
					// uses when it saves that column's picture.
					buffer.append("<column>")
							.append("<id>").append(column.getId().trim()).append("</id>")
							.append("<columnid>").append(column.getColumnId().trim()).append("</columnid>")
							.append("<siteId>").append(column.getSiteId().trim()).append("</siteId>")
							.append("<name>").append(column.getName().trim()).append("</name>")
							.append("<picUrl>").append(column.getColumnId().trim()).append("</picUrl>")
							.append("<dataType>").append(column.getDataType()).append("</dataType>");

					// 二级栏目
					if (column.getSecondColumns() != null && !column.getSecondColumns().isEmpty()) {
						// Second-level columns are written as nested column elements inside their
						// parent, before the parent's closing tag, and carry only id, name and
						// dataType.
						for (Column c : column.getSecondColumns()) {
							buffer.append("<column>")
									.append("<id>").append(c.getId().trim()).append("</id>")
									.append("<name>").append(c.getName().trim()).append("</name>")
									.append("<dataType>").append(c.getDataType()).append("</dataType>").append("</column>");
						}
					}
					buffer.append("</column>");
				}
			}

			// 启动页图片
			if (guideList != null && !guideList.isEmpty()) {
				for (Guide guide : guideList) {
					// Image paths are appended without trimming, so a null path is written as the
					// text "null".
					buffer.append("<guide>")
							.append("<id>").append(guide.getId().trim()).append("</id>")
							.append("<siteId>").append(guide.getSiteId().trim()).append("</siteId>")
							.append("<imgPath1>").append(guide.getImgPath1()).append("</imgPath1>")
							.append("<imgPath2>").append(guide.getImgPath2()).append("</imgPath2>")
							.append("<imgPath3>").append(guide.getImgPath3()).append("</imgPath3>")
							.append("<imgPath4>").append(guide.getImgPath4()).append("</imgPath4>")
							.append("<imgPath5>").append(guide.getImgPath5()).append("</imgPath5>")
							.append("</guide>");
				}
			}

			buffer.append(end);
			// The trimmed XML, wrapped in the outer config element, is handed to buildConfigFile,
			// which saves it as config.xml in the site folder.
			buildConfigFile(buffer.toString().trim());
		}
	}

	/***
	 * 下载网络图片
	 * 
	 * @param response
	 */
	public void getImageResource(Response response) {
		List<Column> columnList = response.getFirstColumns();
		ClientInfo clientInfo = response.getClientInfo();
		String imgDir = getRootPath() + "/images";
		// Drops the first 8 characters of each server URL before appending it to the image host; 8
		// is also the length of "/uploads", the prefix stripped from column pictures below.
		String logoPath = clientInfo.getLogoUrl().substring(8);
		String loadingPage = clientInfo.getStartPicUrlM().substring(8);
		// 下载logo图片
		HttpUtils.getInstance().getImageResource(
				"http://imgs.appmaker.example" + logoPath, imgDir, "client_logo");
		// 下载启动页图片loading_image
		HttpUtils.getInstance().getImageResource(
				"http://imgs.appmaker.example" + loadingPage, imgDir, "loading_image");
		// 下载栏目图片
		if (columnList != null) {
			for (Column col : columnList) {
				System.out.println(" column.getPicUrl()===" + col.getPicUrl());
				if (col.getPicUrl() != null) {
					String picUrl=col.getPicUrl();
					// Column pictures under "/uploads" keep the rest of their path, and any other
					// non-null picture URL is replaced by one fixed default image path. Columns
					// with a null picture URL are skipped.
					if(picUrl.startsWith("/uploads"))
					picUrl = picUrl.substring(8);
					else
					picUrl = "/UISrc/sitecolumn/fourGongGe.PNG";
					// Each picture is saved under its column id, the same name buildClientResource
					// writes as picUrl.
					HttpUtils.getInstance().getImageResource(
							"http://imgs.appmaker.example" + picUrl, imgDir, col.getColumnId());
				}
			}
		}
		// Guide images are fetched only while the first_install flag is false, which is its
		// default. Each guide's third image is saved as guide_image3 followed by its list index,
		// so the first guide's image is guide_image30.
		if (!PrefHelper.getFirstInstall(context)) {
			List<Guide> guideList = response.getGuides();
			if (guideList != null && guideList.size() > 0) {
				for (int i = 0; i < guideList.size(); i++) {
					String path = guideList.get(i).getImgPath3().substring(8);
					HttpUtils.getInstance().getImageResource(
							"http://imgs.appmaker.example" + path, imgDir,
							"guide_image3" + i);
				}
			}
		}
	}

	/***
	 * 返回文件保持根目录
	 * 
	 * @return
	 */
	public String getRootPath() {
		String rootPath = Environment.getExternalStorageDirectory().getPath();
		// The folder name depends on the stored site id, so changing it through
		// PrefHelper.setSiteId points every read and write in this class at a different folder.
		return rootPath + "/mchinaclient_" + PrefHelper.getSiteId(context);
	}

	/***
	 * 截取字符串，超出长度时以"..."结尾
	 */
	public String formatString(String str, int length) {
		// Null passes through unchanged. Otherwise the text is trimmed and then cut, so "abcdef"
		// with length 3 becomes "abc...", and the result can be up to length plus 3 characters
		// long.
		if (str != null) {
			str = str.trim();
			if (str.length() > length)
				str = str.substring(0, length) + "...";
		}
		return str;
	}

	/***
	 * 检查SD卡是否存在
	 * 
	 * @return
	 */
	public boolean isSDCardAvaliable() {
		// True only for the mounted state; read-only media and every other state count as
		// unavailable.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
