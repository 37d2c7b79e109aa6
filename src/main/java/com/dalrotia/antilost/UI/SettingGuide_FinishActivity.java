/*
 * Final step of the setup guide: it shows the password, helper phone, member name and email,
 * marking each empty one with a warning icon and a yellow message. Pressing finish checks, in
 * order, whether the remote password and the security phone are set. If one is missing, it offers
 * to jump back to that step; otherwise it optionally emails the summary in a background task and
 * then exits the guide to the main screen. The post and get helpers wrap Apache HttpClient calls
 * and return the response body on status 200, or null.
 */
package com.dalrotia.antilost.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.AntiMainActivity;
import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.mp.api.database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SettingGuide_FinishActivity extends SettingGuideCycloStyle{
	TextView mIntroduceTextView;
	CheckBox mSendEmailCheckBox;
	TextView mPswTextView;
	TextView mHelperTelephTextView;
	TextView mUserNameTextView;
	TextView mEmailTextView;
	
	ImageView mPswImageView;
	ImageView mHelperTelephImageView;
	ImageView mUserNameImageView;
	ImageView mEmailImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide7);
		initViews();
	}

	private void initViews() {
		// Gives the right button the common look and a finish label; the left button still returns
		// through getPreAction.
		bt_right.setBackgroundResource(R.drawable.btn_navigator_bottom_common);
		setTitle("手机防盗向导完成");
		bt_right.setText("完成");
		mIntroduceTextView = (TextView) findViewById(R.id.tv_introduce);
		mSendEmailCheckBox = (CheckBox)findViewById(R.id.cb_send_email);
		mPswTextView = (TextView)findViewById(R.id.tv_user_password);
		mHelperTelephTextView = (TextView)findViewById(R.id.tv_user_helper_telphone);
		mUserNameTextView = (TextView)findViewById(R.id.tv_user_name);
		mEmailTextView = (TextView)findViewById(R.id.tv_email);
		
		// Values are appended after the labels already in the layout; a null shared password
		// appends nothing, and initImageViews may later replace these texts entirely.
		mPswTextView.append(mPassword==null?"":mPassword);
		String mPhoneNumber = AntithiefPreference.getSecurityPhone(this);
		mHelperTelephTextView.append(mPhoneNumber);
		mUserNameTextView.append(AntithiefPreference.getMemberName(this));
		mEmailTextView.append(AntithiefPreference.getEmail(this));	
		
		initImageViews();
		
	}
	
	/**
	 * Does network I/O, so it is called only from the background task's doInBackground. The
	 * message body is the four summary texts as they appear on screen, one per line, so it carries
	 * any replacements initImageViews made.
	 */
	private boolean sendEmail(){
		boolean success;
		try{
			String spath  ="http://huiyuan.example/management/sendMail.do?method=send&subject=$subject&messagecomment=$comment&usermail=$email";
			String subject = "示例防盗设置信息";
			String messageComment = (new StringBuffer()).append("")
			.append(mPswTextView.getText().toString())
			.append("\n")
			.append(mHelperTelephTextView.getText().toString())
			.append("\n")
			.append(mUserNameTextView.getText().toString())
			.append("\n")
			.append(mEmailTextView.getText().toString())
			.toString();
			String email = AntithiefPreference.getEmail(this);
			// Each value is URL-encoded as UTF-8 before substitution, so spaces, newlines and
			// non-ASCII text survive in the query string.
			subject = URLEncoder.encode(subject, "utf8");
			messageComment = URLEncoder.encode(messageComment,"utf8");
			spath = spath.replace("$subject", subject)
			.replace("$comment", messageComment)
			.replace("$email", URLEncoder.encode(email, "utf8"));
			java.net.URL url = new URL(spath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first response line is read; success means it equals the expected code
			// string exactly, and a null line from an empty body counts as failure.
			String line = br.readLine();
			br.close();
			conn.disconnect();
			if("1001".equals(line)){
				success = true;
			}
			else success = false;
		}
		catch(IOException  e){
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	
	/**
	 * 通过Post方式调用url
	 * 
	 * @param sUri
	 * @return
	 */
	public String post(final String sUri,final Map<String,String> maps) {
		String result = null;
		try {
			HttpParams params = new BasicHttpParams();

			// Timeouts are in milliseconds: up to 100 s to connect, but only 5 s of silence
			// allowed between reads.
			HttpConnectionParams.setConnectionTimeout(params, 100000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpConnectionParams.setSocketBufferSize(params, 512);
			HttpClientParams.setRedirecting(params, true);
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpPost request = new HttpPost(sUri);
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			// A null map sends an empty form body; each entry becomes one form field, encoded as
			// UTF-8 by UrlEncodedFormEntity.
			if(maps != null){
				Iterator<Map.Entry<String, String>> it = maps.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String,String> entry = it.next();
					paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				} 
			}
			HttpEntity entity = new UrlEncodedFormEntity(paramList,HTTP.UTF_8);
			
			request.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(request);
			int codeStatus = httpResponse.getStatusLine().getStatusCode();
			System.out.println(codeStatus);
			// A non-200 status gives null, and so does any exception caught below.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				result = null;
			} else {
				StringBuilder stringBuilder = new StringBuilder();
				String httpReturnedResult = EntityUtils.toString(httpResponse.getEntity());
				stringBuilder.append(httpReturnedResult);
				result = stringBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 通过GET方式调用url
	 * 
	 * @param sUri
	 * @return
	 */
	public String get(final String sUri,final Map<String,String> maps) {
		String result = null;
		try {
			HttpParams params = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpConnectionParams.setSocketBufferSize(params, 500);
			HttpClientParams.setRedirecting(params, true);
			HttpClient httpClient = new DefaultHttpClient(params);
			String reqeustURL = sUri;
			// A trailing '?' is dropped so the separator logic below cannot produce '??'. An empty
			// sUri makes this index -1; the exception is caught below and null is returned.
			char ch = reqeustURL.toCharArray()[reqeustURL.length() - 1];
			if (ch == '?')
				reqeustURL = reqeustURL.substring(0, reqeustURL.length() - 1);

			// Example: sUri "h/p?" with {a="b c"} is trimmed to "h/p", gets "?", then "a=b+c&",
			// and the last "&" is cut to give "h/p?a=b+c". Keys are appended unencoded; only
			// values pass through URLEncoder.
			if (maps != null && maps.size() != 0) {
				if (reqeustURL.contains("?"))
					reqeustURL += "&";
				else
					reqeustURL += "?";

				
				Set<Map.Entry<String, String>> set = maps.entrySet();
				Iterator<Map.Entry<String, String>> iterator = set.iterator();
				

				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					reqeustURL += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf8") + "&";
				}

				// Removes the "&" left after the final pair; this runs only when at least one pair
				// was added.
				reqeustURL = reqeustURL.substring(0, reqeustURL.length() - 1);
			}

			HttpGet httpGet = new HttpGet(reqeustURL);
		
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				result = null;
			} else {
				StringBuilder stringBuilder = new StringBuilder();
				String httpReturnedResult = EntityUtils.toString(httpResponse.getEntity());
				stringBuilder.append(httpReturnedResult);
				result = stringBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks up the four status icons, which keep the layout's default image unless their value is
	 * empty.
	 */
	private void initImageViews() {
		mPswImageView = (ImageView)findViewById(R.id.img_user_password);
		mHelperTelephImageView = (ImageView)findViewById(R.id.img_user_helper_telphone);
		mUserNameImageView = (ImageView)findViewById(R.id.img_user_name);
		mEmailImageView = (ImageView)findViewById(R.id.img_email);
		
		// Order matters: empty values are first swapped for their messages, then the
		// stored-password override runs, and the warning check last compares texts against those
		// same messages.
		setImageResource(mPswImageView ,AntithiefPreference.getRemotePwd(this),mPswTextView,
				getResString(R.string.psw_must_insert));
		setImageResource(mHelperTelephImageView,AntithiefPreference.getSecurityPhone(this),mHelperTelephTextView,
				getResString(R.string.phone_must_insert));
		setImageResource(mUserNameImageView,AntithiefPreference.getMemberName(this),mUserNameTextView,
				"未开启会员防盗");
		setImageResource(mEmailImageView,AntithiefPreference.getEmail(this),mEmailTextView,
				"未绑定安全邮箱");
		//密码已保存但本次未输入时，显示“密码已设置”
		if(!"".equals(AntithiefPreference.getRemotePwd(this))&&(
				this.mPassword==null||"".equals(this.mPassword)))mPswTextView.setText("密码已设置");
		//当密码，手机号码未设置时，给出友情提示
		if(mPswTextView.getText().toString().equals(getResString(R.string.psw_must_insert))
				||mHelperTelephTextView.getText().toString().equals(getResString(R.string.phone_must_insert))){
			// Shown when the password or phone text still equals its must-insert message; once the
			// password line has been replaced by the already-set text, only a missing phone
			// triggers it.
			mIntroduceTextView.setText(getResString(R.string.setting_unfinishc));
		}
	}

	/**
	 * Only the null or empty case changes anything; when a value exists, icon, text and color stay
	 * as they were.
	 */
	private void setImageResource(ImageView imageView,String value,TextView textView,String message){
		if(value==null||"".equals(value)){
			imageView.setImageResource(R.drawable.wrong);
			textView.setText(message);
			textView.setTextColor(Color.YELLOW);
		}
	}
	
	@Override
	public void getNextAction() {
		/**user-behavior statistics*/
		DatabaseHelper dh = new DatabaseHelper(this);
		// Logs this tap through DatabaseHelper and closes the helper before any navigation starts.
		dh.insertUserAppPopularityBycatagory(this, 2008);
		dh.close();
		Class unFinishedClz = unFinishedClass();
		// With nothing missing, a checked box hands exit and navigation to the email task's
		// onPostExecute, so the guide closes only after sending ends; otherwise it exits at once.
		if(unFinishedClz==null){
			if(mSendEmailCheckBox.isChecked()){
				SendEmailATaskSyn sendEmailTask = new SendEmailATaskSyn(this);
				sendEmailTask.execute(null);
			}else {
				exit();
				Intent intent = new Intent();
				intent.setClass(this, AntiMainActivity.class);
				startActivity(intent);
			}
		}else{
			// A non-cancelable dialog offers to return to the missing step or, on cancel, to turn
			// the anti-theft status off, open the main screen and exit the guide.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			View dialogView = LayoutInflater.from(this).inflate(R.layout.open_anti_dialog, null);
			TextView rePasswordBodyTextView = (TextView)dialogView.findViewById(R.id.RePasswordBodyTextView);
			Button sureButton = (Button)dialogView.findViewById(R.id.btn_yes);
			sureButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SettingGuide_FinishActivity.this, unFinishedClz);
					SettingGuide_FinishActivity.this.startActivity(intent);
					dialog.dismiss();
				}
			});
			Button cancleButton = (Button)dialogView.findViewById(R.id.btn_cancle);
			cancleButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(SettingGuide_FinishActivity.this, AntiMainActivity.class);
					SettingGuide_FinishActivity.this.startActivity(intent);
					AntithiefPreference.setAntithiefStatus(SettingGuide_FinishActivity.this, false);
					SettingGuide_FinishActivity.this.exit();
				}
			});
			rePasswordBodyTextView.setText(getResources().getString(R.string.if_open_anti));
			dialog.setCancelable(false);
			dialog.show();
			// Set after show(): AlertDialog installs its own layout when first shown, which would
			// replace a view set earlier.
			dialog.setContentView(dialogView);
			
		}
	}
	
	/**
	 * Checks the remote password, then the security phone, and returns the guide step for the
	 * first null or empty one, or null when both are set. Example: password set and phone empty
	 * returns SettingGuide3_SettingContactActivity.
	 */
	private Class unFinishedClass(){
		Class clz = null;
		String[] values ={AntithiefPreference.getRemotePwd(this),
			AntithiefPreference.getSecurityPhone(this)};
		// The arrays are parallel: clzs[i] is the step that fills values[i].
		Class[] clzs = {SettingGuide1_ChangePswActivity.class,
				SettingGuide3_SettingContactActivity.class};
		for(int i = 0;i<values.length;i++){
			if(values[i]==null||"".equals(values[i])){
				clz = clzs[i];break;
			}
		}
		return clz;
	}
	
	@Override
	public void getPreAction() {
		finish();
	}
	
	/**
	 * The success flag is written in doInBackground and read in onPostExecute, which runs on the
	 * UI thread after the background work ends.
	 */
	class SendEmailATaskSyn extends ProgressDialogASyncTask{
		boolean success = false;
		public SendEmailATaskSyn(Context context) {
			super(context);
			super.setMessage("正在发送邮件");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(success)Toast.makeText(SettingGuide_FinishActivity.this, "邮件发送成功", Toast.LENGTH_SHORT).show();
			else Toast.makeText(SettingGuide_FinishActivity.this, "邮件发送失败", Toast.LENGTH_SHORT).show();
			SettingGuide_FinishActivity.this.exit();
			Intent intent = new Intent();
			intent.setClass(SettingGuide_FinishActivity.this, AntiMainActivity.class);
			SettingGuide_FinishActivity.this.startActivity(intent);
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned string is unused; the outcome reaches onPostExecute through the success
			// field instead.
			success = SettingGuide_FinishActivity.this.sendEmail();
			return null;
		}
		
	}

}
