package com.dalrotia.antilost.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static final String TAG = "Util";

    /**
     * Returns a value in [min, max] inclusive; for min 3 and max 5, nextInt(3) gives 0..2, plus 3
     * gives 3..5. The 2 ms sleep pushes currentTimeMillis forward so back-to-back calls get
     * different seeds. If max is less than min the bound is not positive and nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandomInt(int min, int max) {
        try {
            Thread.sleep(2);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random randomizer = new Random(System.currentTimeMillis());
        return randomizer.nextInt(max - min + 1) + min;
    }

    /**
     * nextInt(900000) yields 0..899999, and adding 100000 gives 100000..999999, so the result is
     * always six digits with no leading zero.
     */
    public static String generateRandomPassword() {
        // Generate a number between 100000 and 999999
        int random = new SecureRandom().nextInt(999999 - 100000 + 1) + 100000;
        return Integer.toString(random);
    }

    /**
     * Uses the same six-digit range as generateRandomPassword, drawn from a separate SecureRandom
     * instance, so nothing here keeps the two values from matching each other.
     */
    public static String generateUserId() {
        // Generate a number between 100000 and 999999
        int random = new SecureRandom().nextInt(999999 - 100000 + 1) + 100000;
        return Integer.toString(random);
    }

    /**
     * Rejects null or empty input and an unset stored password before comparing, so an empty
     * submission never matches an empty stored value; the final comparison is exact and
     * case-sensitive.
     */
    public static boolean checkPassword(Context c, String password) {
        if (password == null || password.equals("")) {
            return false;
        }
        String storePassword = AntithiefPreference.getRemotePwd(c);
        if (storePassword == null || storePassword.equals("")) {
            return false;
        }

        LogUtil.d(TAG, "checking remote password");
        return (storePassword.equals(password));

    }

    /**
     * This is the check getMessageBody uses for action commands; it reads the stored password
     * before validating the input.
     */
    public static boolean isPasswordCorrect(Context c, String password) {
        String storePassword = AntithiefPreference.getRemotePwd(c);
        boolean isCorrect = false;
        if (password == null || password.equals("")) {
            return false;
        }
        LogUtil.d(TAG, "checking remote password");
        isCorrect = (storePassword.equals(password));
        return isCorrect;
    }

    /**
     * 此函数用来判断电话号码是否符合规则
     * 
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Accepts 11 digits grouped 3-3-5 or 3-4-4, with optional parentheses around the first
        // group and at most one dash or space between groups; "(138) 1234 5678" matches the second
        // pattern.
        boolean isValid = false;
        /*
         * 可接受的电话格式有：
         * ^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$"
         * ^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$"
         */
        String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(inputStr);
        if (matcher.matches() || matcher2.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isPhoneNumberValid2(String phoneNumber) {
        boolean isValid = false;
        if (phoneNumber == null || phoneNumber.equals("")) {
            return false;
        }

        // Only the character count is checked, so any 11-character string passes, and so does
        // "+86" followed by any 11 characters (14 in total).
        if (phoneNumber.length() == 11) {
            return true;
        }
        if (phoneNumber.length() == "+86".length() + 11
            && phoneNumber.startsWith("+86")) {
            return true;
        }

        return isValid;
    }

    /**
     * 判断输入的email的有效性
     * 
     * @param strEmail
     * @return
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * 主要用来判断当前获得电话号码是否为安全电话
     * 
     * @param phonenumber
     * @return
     */
    public static boolean isSecurityPhone(Context context, String phonenumber) {
        String phone = AntithiefPreference.getSecurityPhone(context);

        String address = phonenumber;
        // Strips a leading "+86", so "+8613812345678" is compared as "13812345678" and matches
        // only a stored number saved without the prefix.
        if (phonenumber.startsWith("+86")) {
            address = address.substring("+86".length(), address.length());
            LogUtil.d(TAG, "address is " + address);
        }
        return (phone.equals(address));

    }

    public static boolean isSMSHeader(Context context, String smsbody) {
        String userid = AntithiefPreference.getUserId(context);
        // Splitting on a single space means a doubled space yields an empty token. "123456 verify
        // x" passes when the stored user id is "123456".
        String[] bodies = smsbody.split(" ");
        if (bodies.length < 2) {
            return false;
        }

        boolean userIdCorrect = (bodies[0].equals(userid));
        boolean actionVerifyReplyCorrect = (bodies[1].equals("action")
            || bodies[1].equals("verify") || bodies[1].equals("reply"));

        return userIdCorrect && actionVerifyReplyCorrect;
    }

    /**
     * 将短信里的命令取出来
     * 
     * @param sms
     * @return
     */
    public static String getMessageBody(Context c, String sms, String address) {
        // Rewrites the SMS as "<address> <command> <rest>" or returns null. In action forms the
        // password token must pass isPasswordCorrect and is dropped from the output; verify and
        // reply keep every following token. For example, "action 123456 lock" from address A, with
        // stored password "123456", gives "A action lock". Missing tokens throw
        // ArrayIndexOutOfBoundsException, which the catch below turns into null.
        String ret = null;
        try {
            String[] bodies = sms.split(" ");
            if (bodies.length < 1) {
                return null;
            }
            if (bodies[0] == null) {
                return null;
            }
            // The prefixed form shifts every position by one: the command is token 1 and the
            // password token 2. A wrong password or an unknown command falls through to the plain
            // checks below, which do not match token 0, so the method returns null.
            if (bodies[0].equals("secneoserver")) {
                // The flag is set as soon as the prefix is seen, even when the message later
                // yields null.
                Constants.getSmsFlag = true;
                String operation = bodies[1];
                if ((operation == null || operation.trim().equals(""))) {
                    return null;
                }
                if (operation.equals("action")) {
                    String password = bodies[2];
                    if (isPasswordCorrect(c, password)) {
                        ret = address + " " + "action";
                        for (int i = 3; i < bodies.length; i++) {
                            ret += " " + bodies[i];
                        }
                        return ret;
                    }
                }
                if (operation.equals("verify")) {
                    ret = address + " " + "verify";
                    if (bodies[2] == null || bodies[2].equals("")) {
                        return null;
                    }
                    for (int i = 2; i < bodies.length; i++) {
                        ret += " " + bodies[i];
                    }
                    return ret;
                }
            }
            if (bodies[0].equals("action")) {
                if (bodies[1] == null || bodies[1].equals("")) {
                    return null;
                }
                System.out.println("util get Constants.ActionCommand" +
                    bodies[0]);
                if (isPasswordCorrect(c, bodies[1])) {
                    ret = address + " " + "action";
                    for (int i = 2; i < bodies.length; i++) {
                        ret += " " + bodies[i];
                    }
                    return ret;
                }

            }
            if (bodies[0].equals("verify")) {
                ret = address + " " + "verify";
                if (bodies[1] == null || bodies[1].equals("")) {
                    // An empty token 1 (from a doubled space) leaves ret null, and the method
                    // falls through to return null.
                    ret = null;
                } else {
                    for (int i = 1; i < bodies.length; i++) {
                        ret += " " + bodies[i];
                    }
                    return ret;
                }
            } else if (bodies[0].equals("reply")) {
                ret = address + " " + "reply";
                if (bodies[1] == null || bodies[1].equals("")) {
                    ret = null;
                } else {
                    for (int i = 1; i < bodies.length; i++) {
                        ret += " " + bodies[i];
                    }
                    return ret;
                }
            }
        } catch (Exception e) {
            // Any exception, including a short token array or a null sms, yields null rather than
            // propagating.
            e.printStackTrace();
            return null;
        }
        return ret;
    }

    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, hence the +1. Fields are not padded, so a fifth of March
        // prints month "3" and day "5".
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        String date = Integer.toString(year) + " " + Integer.toString(month) +
            " " + Integer.toString(day);
        return date;
    }

    /**
     * 跳转到USB关闭的部分
     * 
     * @param c
     */
    public static void jumpToCloseUsb(Context c) {
        // Opens the system development settings screen by explicit component name; startActivity
        // throws ActivityNotFoundException if that component does not exist on the device.
        Intent it = new Intent("android.intent.action.VIEW");
        it.setClassName("com.android.settings",
            "com.android.settings.DevelopmentSettings");
        c.startActivity(it);
    }

    public static String getVersionName(Context c){
        // Looks up a fixed package name and keeps the "1.0" default when the lookup throws
        // NameNotFoundException.
        String pkgName = "com.dalrotia.antilost";
        String versionName = "1.0";
        try {
            PackageInfo pinfo = c.getPackageManager().getPackageInfo(pkgName,
                PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    public static int getVersionCode(Context c){
        String pkgName = "com.dalrotia.antilost";
        // Same lookup as getVersionName, keeping 1 as the default when the package is not found.
        int versionCode = 1;
        try {
            PackageInfo pinfo = c.getPackageManager().getPackageInfo(pkgName,
                PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public static String getCopyRight(Context c) {
        String htmlString = "&copy;";
        Resources resource = c.getResources();
        String company = resource.getString(R.string.antilost_company);
        String versionName = resource.getString(R.string.antilost_version);
        String copyright = resource.getString(R.string.antilost_copyright);
        String allright = resource.getString(R.string.antilost_allright);
        Spanned marked_up = Html.fromHtml(htmlString);
        String copyRight = versionName + " " + getVersionName(c) + " " + copyright
            + " " + marked_up.toString() + " " + company;
        return copyRight;
    }

    /**
     * Held only in this static field and not persisted by these methods, so it returns to "0" in a
     * new process.
     */
    private static String rating = "0";

    public static void setRating(Context c, String r) {
        rating = r;
    }

    public static String getRating(Context c) {
        return rating;
    }

    public static String getUserName(Context c) {
        // Produces "<app name>:  <user name>" with two spaces after the colon.
        String appName = c.getResources().getString(R.string.app_name);
        String title = appName + ":  " + AntithiefPreference.getUserName(c);
        return title;
    }

}
