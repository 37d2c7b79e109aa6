/*
 * Static accessors for the anti-theft settings, each reading or writing one key in the default
 * SharedPreferences of the given Context. Setters write through an editor and commit, which saves
 * the change before it returns. Getters return a fixed default when the key is absent. A few
 * methods do more: the remote password is stored as an MD5 digest, the bound SIM is compared with
 * the current subscriber ID, the user name falls back through UserPreference, and the rating is
 * computed from which contact fields are filled in.
 */
package com.dalrotia.antilost.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.member.data.UserPreference;

public class AntithiefPreference
{
  /**
   * Key names. The methods below use matching string literals rather than these fields, so
   * renaming a key means changing both the constant and each literal.
   */
  public static final String ANTITHIEF_SETTING = "antithief_setted";
  public static final String TRY_NUMBER = "tries";

  public static final String REMOTE_PWD = "remote_pwd";
  private static final String TAG = "AntithiefPreference";
  public static final String IS_FIRST_START = "isFirstStart";
  public static final String IS_ENABLE_ONLINE = "enable_online";
  public static final String SIM_CHANGE = "sim_change";
  public static final String SIM_CHANGE_LOCK = "sim_change_lock";
  public static final String FIRST_START_APP = "firstStart_app";
  public static final String IS_SECURITY_EMAIL_BINDED = "binded_security_email";
  public static final String SECURITY_PHONE = "security_phone";
  public static final String EMAIL_ADDR = "email";
  public static final String USER_NAME = "user_name";
  public static final String MEMBER_NAME = "member_name";
  public static final String USER_ID = "user_id";
  public static final String PHONE_LOCKED = "phonelocked";
  public static final String SIM_IMSI = "sim_imsi";
  public static final String SERVER_PHONE_NUMBER = "serverphonenumber";
  public static final String RATING = "rating";
  /**
   * The only private key, so inside this class it is read and written only through setLockingDate
   * and getLockingDate.
   */
  private static final String LOCKING_DATE = "lockdate";
  public static final String IS_TODAY_TRIES_LIMITED = "TODAY_TRI_LIMIT";
  public static final String SUBMIT_CHANNEL_ID = "IS_SUBMIT_CHANNEL_ID";
  public static final String CHANNEL_ID = "CHANNEL_ID";
  public static final String IS_EXPERIENCE_LOCK_SCREEN = "is_experience_lock_screen";
  public static final String ADD_BBFX_SHORT_CUT = "add_bbfx_short_cut";

  /**
   * Defaults to false, so online features stay off until setEnableOnline(true) is saved.
   */
  public static final boolean isEnableOnline(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean enable = sp.getBoolean("enable_online", false);
    return enable;
  }

  /**
   * commit applies the change before returning, so a later isEnableOnline call sees the new value.
   */
  public static final void setEnableOnline(Context context, boolean enable) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("enable_online", enable);
    editor.commit();
  }

  /**
   * Defaults to true on a fresh install and stays true until a caller stores false.
   */
  public static final boolean isFirstStart(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean enable = sp.getBoolean("isFirstStart", true);
    return enable;
  }

  public static final void setFirstStart(Context context, boolean value) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("isFirstStart", value);
    editor.commit();
  }

  /**
   * A separate flag from isFirstStart, under firstStart_app, which also defaults to true.
   */
  public static final boolean getFirstStartApp(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean ret = sp.getBoolean("firstStart_app", true);
    return ret;
  }

  public static final void setFirstStartApp(Context context, boolean value) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("firstStart_app", value);
    editor.commit();
  }

  /**
   * Defaults to true when nothing has been stored.
   */
  public static final boolean getSimChange(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean ret = sp.getBoolean("sim_change", true);
    return ret;
  }

  public static final void setSimChange(Context context, boolean value) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("sim_change", value);
    editor.commit();
  }

  /**
   * Also defaults to true when unset.
   */
  public static final boolean getSimChangeLock(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean ret = sp.getBoolean("sim_change_lock", true);
    return ret;
  }

  public static final void setSimChangeLock(Context context, boolean value) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("sim_change_lock", value);
    editor.commit();
  }

  /**
   * Defaults to false until setSecurityEmailBinded stores true.
   */
  public static final boolean isSecurityEmailBinded(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean binded = sp.getBoolean("binded_security_email", false);
    return binded;
  }

  public static final void setSecurityEmailBinded(Context context, boolean binded) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("binded_security_email", binded);
    editor.commit();
  }

  /**
   * Reads the antithief_setted key, which stays false until setAntithiefStatus stores true.
   */
  public static final boolean isAntithiefEnabled(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean enabled = sp.getBoolean("antithief_setted", false);
    return enabled;
  }

  public static final void setAntithiefStatus(Context context, boolean setted) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("antithief_setted", setted);
    editor.commit();
  }

  /**
   * Stores only the result of MD5.toMD5(password), not the plain text. Code that checks an entered
   * password must hash it the same way and compare the result with getRemotePwd.
   */
  public static final void setRemotePwd(Context context, String password) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    String pwd_md5 = MD5.toMD5(password);
    LogUtil.d("AntithiefPreference", "setRemotePwd");
    ed.putString("remote_pwd", pwd_md5);
    ed.commit();
  }

  /**
   * Returns the stored digest, or an empty string when no password was set; getRating counts a
   * non-empty value as one star.
   */
  public static final String getRemotePwd(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    String remote_pwd = sp.getString("remote_pwd", "");
    return remote_pwd;
  }

  /**
   * Stored as given, with no checks; an empty string counts as unset in getRating.
   */
  public static final void setSecurityPhone(Context context, String phoneNumber)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("security_phone", phoneNumber);
    ed.commit();
  }

  /**
   * Empty string when unset; getRating adds a star for a non-empty value.
   */
  public static final String getSecurityPhone(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    String securityPhone = sp.getString("security_phone", "");
    return securityPhone;
  }

  /**
   * Stored without validation; an empty string makes getRating treat the email as missing.
   */
  public static final void setEmail(Context context, String email)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("email", email);
    ed.commit();
  }

  /**
   * Empty string when unset; getRating counts a non-empty value.
   */
  public static final String getEmail(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    String email = sp.getString("email", "");
    return email;
  }

  /**
   * Stored as given under user_id.
   */
  public static final void setUserId(Context context, String userId)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("user_id", userId);
    ed.commit();
  }

  /**
   * Empty string when no user ID has been stored.
   */
  public static final String getUserId(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    String userid = sp.getString("user_id", "");
    return userid;
  }

  /**
   * Stored as given under member_name, separate from the user_name key read by getUserName.
   */
  public static final void setMemberName(Context context, String memberName)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("member_name", memberName);
    ed.commit();
  }

  /**
   * Empty string when unset.
   */
  public static final String getMemberName(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    String memberName = sp.getString("member_name", "");
    return memberName;
  }

  /**
   * Uses the name from UserPreference first. Only when that is empty does it read user_name, and
   * if that is also unset it returns the antilost_username_not_register resource string.
   */
  public static final String getUserName(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String defaultValue = context.getResources().getString(R.string.antilost_username_not_register);

    String userName = UserPreference.getUsername(context);

    if (userName.equals("")) {
      userName = sp.getString("user_name", defaultValue);
    }

    return userName;
  }

  /**
   * Defaults to false; setPhoneLocked keeps the lock state across restarts.
   */
  public static final boolean isPhoneLocked(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean locked = sp.getBoolean("phonelocked", false);
    return locked;
  }

  public static final void setPhoneLocked(Context context, boolean status) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("phonelocked", status);
    editor.commit();
  }

  /**
   * Saves the current subscriber ID as the bound SIM; checkSIMChanged compares the live ID with
   * this value.
   */
  public static final void storeSimIMSI(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("sim_imsi", getSimIMSI(context));
    editor.commit();
  }

  /**
   * Empty string when no SIM has been bound; checkSIMChanged treats that as a change.
   */
  public static final String getBoundSimIMSI(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String value = sp.getString("sim_imsi", "");
    return value;
  }

  /**
   * Reads the ID directly from TelephonyManager, not from preferences. getSubscriberId can return
   * null, for example when no SIM is present.
   */
  public static final String getSimIMSI(Context context) {
    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    String imsi = tm.getSubscriberId();
    return imsi;
  }

  /**
   * Returns true when no SIM is bound or the live ID differs. For example, stored "" gives true at
   * once; stored A with live A gives false; stored A with no SIM gives a null live ID,
   * A.equals(null) is false, so the result is true.
   */
  public static boolean checkSIMChanged(Context context) {
    String oldIMSI = getBoundSimIMSI(context);
    String newIMSI = getSimIMSI(context);
    LogUtil.d("AntithiefPreference", "old and new imsi are" + oldIMSI + "," + newIMSI);
    if ((oldIMSI == null) || (oldIMSI.length() == 0) || (!oldIMSI.equals(newIMSI))) {
      return true;
    }
    return false;
  }

  /**
   * Stored as given under serverphonenumber.
   */
  public static final void setServerPhoneNumber(Context context, String serverPhone)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("serverphonenumber", serverPhone);
    ed.commit();
  }

  /**
   * Empty string when unset.
   */
  public static final String getServerPhoneNumber(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String serverPhoneNum = sp.getString("serverphonenumber", "");
    return serverPhoneNum;
  }

  /**
   * Writes the rating key, which getRating does not read; getRating recomputes the score from
   * other fields each time.
   */
  public static final void setRating(Context context, float rating) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putFloat("rating", rating);
    ed.commit();
  }

  /**
   * Adds one to the computed rating and stores it unless the sum is above 5. For example, with a
   * password and an email set, getRating gives 3 and 4.0 is stored; with all four fields set it
   * gives 5, 6 is above 5, and nothing is written.
   */
  public static final void addOneStar(Context context) {
    float rating = getRating(context);
    rating += 1.0F;
    if (rating > 5.0F)
      return;
    setRating(context, rating);
  }

  /**
   * Starts at 1 and adds 1 for each non-empty value among the remote password, security phone,
   * email and UserPreference phone number, so the result ranges from 1 to 5. For example, with
   * only a security phone set the result is 2.
   */
  public static final float getRating(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    float rating = 1.0F;
    if (!getRemotePwd(context).equals("")) {
      rating += 1.0F;
    }

    if (!getSecurityPhone(context).equals("")) {
      rating += 1.0F;
    }
    if (!getEmail(context).equals("")) {
      rating += 1.0F;
    }
    if (!UserPreference.getPhoneNumber(context).equals("")) {
      rating += 1.0F;
    }
    return rating;
  }

  /**
   * Stores whatever string the caller passes; no format is checked, and an unset value reads back
   * as empty.
   */
  public static final void setLockingDate(Context context, String lockDate) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("lockdate", lockDate);
    ed.commit();
  }

  public static final String getLockingDate(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    String lockDate = sp.getString("lockdate", "");
    return lockDate;
  }

  /**
   * A plain counter under tries; this class only stores the value the caller passes and never
   * increments or resets it.
   */
  public static final void setTries(Context context, int tries) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putInt("tries", tries);
    ed.commit();
  }

  /**
   * Defaults to 0 when never written.
   */
  public static final int getTries(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    int tries = sp.getInt("tries", 0);
    return tries;
  }

  /**
   * Defaults to false. This class does not tie the flag to a date, so it keeps its value until it
   * is set again.
   */
  public static final boolean isTodayTriedLimited(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean limited = sp.getBoolean("TODAY_TRI_LIMIT", false);
    return limited;
  }

  public static final void setTodayTriedLimited(Context context, boolean tried) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("TODAY_TRI_LIMIT", tried);
    editor.commit();
  }

  /**
   * Defaults to false until setSubmitChannelID stores true.
   */
  public static final boolean isSubmitChannelID(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean submitted = sp.getBoolean("IS_SUBMIT_CHANNEL_ID", false);
    return submitted;
  }

  public static final void setSubmitChannelID(Context context, boolean submitted) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("IS_SUBMIT_CHANNEL_ID", submitted);
    editor.commit();
  }

  /**
   * Stored as given; the separate flag behind isSubmitChannelID is not changed here.
   */
  public static final void setChannelID(Context context, String channel_id)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("CHANNEL_ID", channel_id);
    ed.commit();
  }

  /**
   * Empty string until setChannelID stores a value.
   */
  public static final String getChannelID(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    String channal_id = sp.getString("CHANNEL_ID", "");
    return channal_id;
  }

  /**
   * Stored under is_experience_lock_screen.
   */
  public static void setIsExperienceLockScreen(Context context, boolean value)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("is_experience_lock_screen", value);
    ed.commit();
  }

  /**
   * Defaults to false when never written.
   */
  public static final boolean getIsExperienceLockScreen(Context context)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    boolean ret = sp.getBoolean("is_experience_lock_screen", false);
    return ret;
  }

  /**
   * Stored under add_bbfx_short_cut.
   */
  public static void setBBFXShortCut(Context context, boolean value) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("add_bbfx_short_cut", value);
    ed.commit();
  }

  /**
   * Defaults to false when never written.
   */
  public static final boolean getBBFXShortCut(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    boolean ret = sp.getBoolean("add_bbfx_short_cut", false);
    return ret;
  }
}
