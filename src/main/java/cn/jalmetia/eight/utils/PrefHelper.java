package cn.jalmetia.eight.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.dianzhi.eightgrid_18837.R;

/**
 * 应用程序配置
 */
public class PrefHelper {

	public static SharedPreferences getPreference(Context context){
		return context.getSharedPreferences("jalmetia_pref", context.MODE_PRIVATE);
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
		String userPass = preferences.getString("user_password", "");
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
		editor.putString("user_password", password);
		editor.commit();
	}

	public static void setUserId(Context context, String userId) {
		Editor editor = getPreference(context).edit();
		editor.putString("user_id", userId);
		editor.commit();

	}

	public static void setUserEmail(Context context, String userEmail) {
		Editor editor = getPreference(context).edit();
		if(userEmail==null||"".equals(userEmail.trim())){
			editor.putString("user_email", context.getString(R.string.user_infor_empty));
		}else{
			editor.putString("user_email", userEmail);
		}
		editor.commit();
	}

	public static void setUserPhone(Context context, String userPhone) {
		Editor editor = getPreference(context).edit();
		if(userPhone==null||"".equals(userPhone.trim())){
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
		boolean show = preferences.getBoolean("is_user_first_init", true);
		return show;
	}
	
	public static void setTextSize(Context context,int textsize){
		Editor editor = getPreference(context).edit();
		editor.putInt("textsize", textsize);
		editor.commit();
	}
	
	public static int getTextSize(Context context){
		SharedPreferences preferences = getPreference(context);
		int textsize = preferences.getInt("textsize", 18);
		return textsize;
	}
	
	public static void setFirstInstall(Context context,Boolean is){
		Editor editor = getPreference(context).edit();
		editor.putBoolean("first_install", is);
		editor.commit();
	}
	
	public static boolean getFirstInstall(Context context){
		SharedPreferences preferences = getPreference(context);
		boolean is = preferences.getBoolean("first_install", false);
		return is;
	}
	
}
