/*
 * Reads and writes the app's settings in one private SharedPreferences file named "jalmetia_pref",
 * and each setter commits its change synchronously. Getters supply defaults when a key is absent:
 * "0" for the user id, 18 for text size, true for the first-init flag and false for the
 * first-install flag. The user password is the one value stored transformed. setUserPassword
 * encrypts it with an AES key kept in the Android Keystore and getUserPassword decrypts it, both
 * through getPasswordKey, which creates the key on first use.
 */
package cn.jalmetia.eight.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import cn.dianzhi.eightgrid_18837.R;

/**
 * 应用程序配置
 */
public class PrefHelper {

	public static SharedPreferences getPreference(Context context){
		// Every accessor reopens the same file through this method, and MODE_PRIVATE makes it
		// readable only by this app.
		return context.getSharedPreferences("jalmetia_pref", Context.MODE_PRIVATE);
	}
	
	public static void setClientKeyword(Context context,String clientKeyword){
		Editor editor = getPreference(context).edit();
		editor.putString("client_key_word", clientKeyword);
		editor.commit();	
	}
	
	public static void setSiteId(Context context, String siteId) {
		Editor editor = getPreference(context).edit();
		editor.putString("siteId", siteId);
		editor.commit();
	}
	
	public static void setClientType(Context context,String clientType){
		Editor editor = getPreference(context).edit();
		editor.putString("client_type", clientType);
		editor.commit();	
	}
	
	public static String getClientKeyword(Context context){
		SharedPreferences preferences = getPreference(context);
		String clientKeyword = preferences.getString("client_key_word", "");
		return clientKeyword;
	}
	
	public static String getClientType(Context context){
		SharedPreferences preferences = getPreference(context);
		String clientType = preferences.getString("client_type", "");
		return clientType;
	}
	public static String getUserName(Context context) {
		SharedPreferences preferences = getPreference(context);
		String userName = preferences.getString("user_name", "");
		// Only the name and password getters trim; the other string getters return the text
		// exactly as saved.
		return userName.trim();
	}

	public static String getUserPhone(Context context) {
		SharedPreferences preferences = getPreference(context);
		String userPhone = preferences.getString("user_phone", "");
		return userPhone;
	}

	public static String getUserEmail(Context context) {
		SharedPreferences preferences = getPreference(context);
		String userEmail = preferences.getString("user_email", "");
		return userEmail;
	}

	public static String getUserId(Context context) {
		SharedPreferences preferences = getPreference(context);
		String userid = preferences.getString("user_id", "0");
		return userid;
	}

	public static String getUserRegTime(Context context) {
		SharedPreferences preferences = getPreference(context);
		String userRegTime = preferences.getString("user_reg_time", "");
		return userRegTime;
	}
	
	public static String getUserPassword(Context context) {
		SharedPreferences preferences = getPreference(context);
		// An absent entry reads as the empty string, which decryptPassword returns unchanged.
		String userPass = decryptPassword(preferences.getString("user_password", ""));
		return userPass.trim();
	}

	public static void setUserName(Context context, String userName) {
		Editor editor = getPreference(context).edit();
		editor.putString("user_name", userName);
		editor.commit();
	}

	public static void setUserRegTime(Context context, String userRegTime) {
		Editor editor = getPreference(context).edit();
		editor.putString("user_reg_time", userRegTime);
		editor.commit();
	}
	
	public static void setUserPassword(Context context, String password) {
		Editor editor = getPreference(context).edit();
		// When encryption fails, null is put, which SharedPreferences treats as removing the key,
		// so a later read returns the empty default.
		editor.putString("user_password", encryptPassword(password));
		editor.commit();
	}

	/**
	 * 密码以Android Keystore中的AES密钥加密后保存(Base64: 12字节IV + 密文)，加密失败时不保存
	 */
	private static String encryptPassword(String password) {
		if (password == null)
			return null;
		try {
			// With a Keystore GCM key, the cipher chooses a fresh IV on each init; that IV is
			// placed in front of the ciphertext so decryption can recover it.
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, getPasswordKey());
			byte[] iv = cipher.getIV();
			// For GCM, doFinal puts the authentication tag at the end of its output, and
			// decryptPassword checks that tag.
			byte[] data = cipher.doFinal(password.getBytes("UTF-8"));
			byte[] stored = new byte[iv.length + data.length];
			System.arraycopy(iv, 0, stored, 0, iv.length);
			System.arraycopy(data, 0, stored, iv.length, data.length);
			return Base64.encodeToString(stored, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密保存的密码，无法解密时(如加密前保存的明文)原样返回
	 */
	private static String decryptPassword(String stored) {
		// Empty input is returned before any decoding is attempted.
		if (stored.length() == 0)
			return stored;
		try {
			byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// Reads the first 12 bytes as the IV with a 128-bit tag length and decrypts the rest.
			// Input that is not Base64, is too short, or fails the tag check throws and falls
			// through to the catch.
			cipher.init(Cipher.DECRYPT_MODE, getPasswordKey(), new GCMParameterSpec(128, bytes, 0, 12));
			return new String(cipher.doFinal(bytes, 12, bytes.length - 12), "UTF-8");
		} catch (Exception e) {
			return stored;
		}
	}

	private static SecretKey getPasswordKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		// load(null) initialises the Keystore, which must happen before the alias lookup.
		keyStore.load(null);
		// The key is generated only once per alias and reused afterwards, so passwords saved
		// earlier stay decryptable. If the alias is gone, a new key fails the tag check, and
		// getUserPassword then returns the stored Base64 text.
		if (keyStore.containsAlias("jalmetia_user_password"))
			return (SecretKey) keyStore.getKey("jalmetia_user_password", null);
		KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		// The spec allows only GCM without padding, which matches the transformation used by both
		// cipher methods.
		generator.init(new KeyGenParameterSpec.Builder("jalmetia_user_password",
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
		return generator.generateKey();
	}

	public static void setUserId(Context context, String userId) {
		Editor editor = getPreference(context).edit();
		editor.putString("user_id", userId);
		editor.commit();

	}

	public static void setUserEmail(Context context, String userEmail) {
		Editor editor = getPreference(context).edit();
		if(userEmail==null||"".equals(userEmail.trim())){
			// Null or blank input stores the localized placeholder string instead, so a later
			// getUserEmail returns that text rather than an empty string.
			editor.putString("user_email", context.getString(R.string.user_infor_empty));
		}else{
			editor.putString("user_email", userEmail);
		}
		editor.commit();
	}

	public static void setUserPhone(Context context, String userPhone) {
		Editor editor = getPreference(context).edit();
		if(userPhone==null||"".equals(userPhone.trim())){
			// Same rule as setUserEmail: null or blank input stores the placeholder string.
			editor.putString("user_phone", context.getString(R.string.user_infor_empty));
		}else{
			editor.putString("user_phone", userPhone);
		}
		editor.commit();
	}

	public static String getSiteId(Context context) {
		SharedPreferences preference = getPreference(context);
		String siteId = preference.getString("siteId", "");
		return siteId;
	}
	
	public static void setIsFirstInit(Context context,boolean isFirstInit){
		Editor editor = getPreference(context).edit();
		editor.putBoolean("is_user_first_init", isFirstInit);
		editor.commit();
	}
	
	public static Boolean getIsFirstInit(Context context){
		SharedPreferences preferences = getPreference(context);
		// Defaults to true until setIsFirstInit stores a value.
		boolean isFirstInit = preferences.getBoolean("is_user_first_init", true);
		return isFirstInit;
	}
	
	public static void setTextSize(Context context,int textsize){
		Editor editor = getPreference(context).edit();
		editor.putInt("textsize", textsize);
		editor.commit();
	}
	
	public static int getTextSize(Context context){
		SharedPreferences preferences = getPreference(context);
		// Defaults to 18 until setTextSize stores a value.
		int textsize = preferences.getInt("textsize", 18);
		return textsize;
	}
	
	public static void setFirstInstall(Context context,Boolean isFirstInstall){
		Editor editor = getPreference(context).edit();
		editor.putBoolean("first_install", isFirstInstall);
		editor.commit();
	}
	
	public static boolean getFirstInstall(Context context){
		SharedPreferences preferences = getPreference(context);
		// Defaults to false; JalmetiaUtils.getImageResource downloads guide images only while this
		// flag is false.
		boolean isFirstInstall = preferences.getBoolean("first_install", false);
		return isFirstInstall;
	}
	
}
