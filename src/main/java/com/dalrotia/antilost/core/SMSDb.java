/*
 * Finds inbox SMS messages whose text matches the app's command strings and collects one SMSLog
 * per distinct sender number. getSMSFromLog needs an Activity, because the query is managed by it.
 * storeVectorToDb then writes each collected entry into the userphone table through UserDBAdapter,
 * opening and closing the database once per entry. Only the phone field is filled while scanning,
 * so stored user id, name and real phone start as empty strings.
 */
package com.dalrotia.antilost.core;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.utils.LogUtil;

import java.util.Vector;

public class SMSDb {
    private static final String TAG = "SMSDb";

    /**
     * Linear scan with exact string equality, so removing duplicates from n messages costs up to
     * n² comparisons.
     */
    public static boolean isPhoneExist(Vector<SMSLog> v, String phone) {
        boolean ret = false;
        for (int i = 0; i < v.size(); i++) {
            SMSLog log = v.elementAt(i);
            if (log.phone.equals(phone)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static Vector<SMSLog> getSMSFromLog(Activity activity) {
        Cursor cur;
        Vector<SMSLog> smslogVec = new Vector<SMSLog>();
        Uri uri = Uri.parse("content://sms/inbox");
        // managedQuery ties the cursor's lifecycle to the activity, which is why it is never
        // closed here.
        cur = activity.managedQuery(uri, null, null, null, null);

        String smsLogPrefix = activity.getResources().getString(R.string.antilost_sms_log_prefix);
        String smsLogPostfix = activity.getResources().getString(R.string.antilost_sms_log_postfix);
        String simChange = activity.getResources().getString(R.string.antilost_sim_change);
        String newSmsLogCommand = activity.getResources().getString(R.string.antilost_sms_command);

        // An empty inbox makes moveToFirst false and returns an empty vector.
        if (cur.moveToFirst()) {
            int bodyIdx = cur.getColumnIndex("body");
            int addressIdx = cur.getColumnIndex("address");
            do {
                String smsBody = cur.getString(bodyIdx);
                // A message counts when it is wrapped in the log prefix and postfix, or when it
                // equals the SIM-change text or the command text exactly.
                if ((smsBody.startsWith(smsLogPrefix) && smsBody.endsWith(smsLogPostfix)) ||
                        smsBody.equals(simChange) || smsBody.equals(newSmsLogCommand)) {
                    SMSLog smslog = new SMSLog();
                    String address = cur.getString(addressIdx);

                    // The "+86" country prefix is stripped before comparing, so "+8612345" and
                    // "12345" become the same entry "12345".
                    if (address.startsWith("+86"))
                        address = address.substring("+86".length(), address.length());
                    // Only phone is set, so userId, userName and realPhone keep their empty-string
                    // defaults.
                    smslog.phone = address;
                    if (isPhoneExist(smslogVec, address) == false)
                        smslogVec.addElement(smslog);
                }
            } while (cur.moveToNext());
        }

        return smslogVec;
    }

    /**
     * Looks up the number in the userphone table and inserts a row when none matches. Any
     * exception is printed and swallowed, so one failing entry does not stop the loop in
     * storeVectorToDb.
     */
    private static void checkSMSLogInDb(SMSLog smslog, Context context) {
        try {
            UserDBAdapter udb = new UserDBAdapter(context);
            udb.open();
            Cursor cur = udb.queryPhone(smslog.phone);
            String userId;
            String phone;
            String realPhone;
            long keyid;
            int phoneIdx;
            int keyidIdx;

            if (cur.moveToFirst()) {
                userId = cur.getColumnIndex(UserDBAdapter.KEY_USERID) + "";
                phoneIdx = cur.getColumnIndex(UserDBAdapter.KEY_PHONE);
                realPhone = cur.getColumnIndex(UserDBAdapter.KEY_REAL_PHONE) + "";

                //the phone exists, we just need to update userid, username, realphone
                phone = smslog.phone;

                // Runs only when the stored Phone text differs from the log's phone. The row keeps
                // its stored Phone and takes its user id, name and realPhone from the log.
                if (phone.equals(cur.getString(phoneIdx)) == false) {
                    keyidIdx = cur.getColumnIndex(UserDBAdapter.KEY_ROWID);
                    keyid = cur.getInt(keyidIdx);
                    userId = smslog.userId;
                    String userName = smslog.userName;
                    realPhone = smslog.phone;
                    phone = cur.getString(phoneIdx);
                    udb.updateUserId(keyid, userId, userName, phone, realPhone);
                }
            } else {
                //phone does not exist, we just insert one record
                LogUtil.d(TAG, "insert user");
                // Empty strings pass the table's not-null constraints, so entries collected by
                // getSMSFromLog can be inserted.
                udb.insertUser(smslog.userId, smslog.userName, smslog.phone, smslog.realPhone);
            }
            cur.close();
            udb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void storeVectorToDb(Vector<SMSLog> vec, Context context) {
        // Each entry opens its own UserDBAdapter inside checkSMSLogInDb.
        if (vec.isEmpty() == false) {
            for (int i = 0; i < vec.size(); i++) {
                SMSLog smslog = vec.elementAt(i);
                checkSMSLogInDb(smslog, context);
            }
        }


    }
}
