/*
 * Checks PrefHelper's stored settings under Robolectric: values read back as written, strings come
 * back trimmed, defaults apply before anything is set, and blank contact fields read back as a
 * resource text. The stored password must not contain its plain text. For that reason the class
 * first makes sure a security provider named AndroidKeyStore is registered, adding
 * AndroidKeyStoreStub when Robolectric has none. Each test sets its values through the setters and
 * reads them back through the getters on the application context.
 */
package cn.jalmetia.eight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.security.Security;

import keystore.AndroidKeyStoreStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dianzhi.eightgrid_18837.R;

@RunWith(RobolectricTestRunner.class)
public class PrefHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void deviceKeyStore() {
		// Checked by name so that a provider already registered in this JVM stays in place and is
		// not added twice.
		if (Security.getProvider("AndroidKeyStore") == null)
			Security.addProvider(new AndroidKeyStoreStub());
	}

	@Test
	public void profileReadsBackTrimmed() {
		// The user id reads as 0 before anything has been stored.
		assertEquals("0", PrefHelper.getUserId(context));
		PrefHelper.setUserName(context, " 张三 ");
		PrefHelper.setUserPassword(context, " secret ");
		PrefHelper.setUserPhone(context, "13800000000");
		PrefHelper.setUserEmail(context, "zs@example.cn");
		PrefHelper.setUserId(context, "42");
		PrefHelper.setUserRegTime(context, "2026-12-12");
		// Values stored with surrounding spaces read back without them.
		assertEquals("张三", PrefHelper.getUserName(context));
		assertEquals("secret", PrefHelper.getUserPassword(context));
		// The raw preference under user_password must not hold the plain text, while
		// getUserPassword still returns it.
		assertFalse(PrefHelper.getPreference(context).getString("user_password", "").contains("secret"));
		assertEquals("13800000000", PrefHelper.getUserPhone(context));
		assertEquals("zs@example.cn", PrefHelper.getUserEmail(context));
		assertEquals("42", PrefHelper.getUserId(context));
		assertEquals("2026-12-12", PrefHelper.getUserRegTime(context));
	}

	@Test
	public void blankPhoneAndEmailAreStoredAsEmptyText() {
		// Both a whitespace-only value and null read back as the user_infor_empty string resource.
		PrefHelper.setUserPhone(context, "  ");
		PrefHelper.setUserEmail(context, null);
		String empty = context.getString(R.string.user_infor_empty);
		assertEquals(empty, PrefHelper.getUserPhone(context));
		assertEquals(empty, PrefHelper.getUserEmail(context));
	}

	@Test
	public void settingsReadBackOverTheirDefaults() {
		// Defaults before anything is stored: first init true, text size 18, first install false.
		assertTrue(PrefHelper.getIsFirstInit(context));
		assertEquals(18, PrefHelper.getTextSize(context));
		assertFalse(PrefHelper.getFirstInstall(context));
		PrefHelper.setSiteId(context, "1001");
		PrefHelper.setClientKeyword(context, "书店");
		PrefHelper.setClientType(context, "android");
		PrefHelper.setIsFirstInit(context, false);
		PrefHelper.setTextSize(context, 22);
		PrefHelper.setFirstInstall(context, true);
		assertEquals("1001", PrefHelper.getSiteId(context));
		assertEquals("书店", PrefHelper.getClientKeyword(context));
		assertEquals("android", PrefHelper.getClientType(context));
		assertFalse(PrefHelper.getIsFirstInit(context));
		assertEquals(22, PrefHelper.getTextSize(context));
		assertTrue(PrefHelper.getFirstInstall(context));
	}
}
