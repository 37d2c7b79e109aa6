/*
 * Collects the lost phone's number and a password, records a usage entry, and, when neither field
 * is empty, opens DataDestroy with them as the "phone" and "password" extras it reads. A checkbox
 * toggles whether the password is shown. An underlined yellow help link opens a bundled HTML page
 * at anchor j. The flow matches the backup entry screen except for the usage category, the layout,
 * the help anchor and the target activity.
 */
package com.dalrotia.antilost.ManageUI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.HelpWebViewActivity;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class ManagePhoneDataDestroy extends RootMenuActivity {

    private Button m_ok = null;
    private Button m_back = null;
    private EditText m_pnEt = null;
    private EditText m_pwdEt = null;
    private TextView m_help = null;

    // 帮助响应
    private final View.OnClickListener m_helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	HelpWebViewActivity.go(ManagePhoneDataDestroy.this,
                    "file:///android_asset/html/sec_opt_answer.html#j", "");
        }
    };
    
    private CheckBox mDisplayPwd;
	/**
	 * Because setInputType overwrites every flag, the unchecked state must set the password
	 * variation again to hide the characters.
	 */
	private CompoundButton.OnCheckedChangeListener mDisplayPwdListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				m_pwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				m_pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	};

    // 确定按钮响应
    private final View.OnClickListener m_okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	//Insert Data
    		DatabaseHelper dh = new DatabaseHelper(ManagePhoneDataDestroy.this);
    		// Records the usage entry with category 4004 on each OK press, whether or not
    		// validation then passes.
    		dh.insertUserAppPopularityBycatagory(ManagePhoneDataDestroy.this,4004);
    		dh.close();
    		
            String pwd = m_pwdEt.getText().toString();
            String num = m_pnEt.getText().toString();

            // 验证数据正确性
            if(vertifyData(pwd, num)) {
            	// 跳转到远程数据销毁页面
            	Intent i = new Intent();
                Bundle bundle = new Bundle();
                // DataDestroy.getIntentData reads these exact keys, so both sides must change
                // together.
                bundle.putString("phone", num);
                bundle.putString("password", pwd);
                
                i.putExtras(bundle);
                // The password is passed as typed; DataDestroy puts it through MD5.toMD5 before
                // adding it to the SMS command.
                i.setClass(ManagePhoneDataDestroy.this, DataDestroy.class);
                startActivity(i);
            }           
        }
    };

    // 返回按钮响应
    private final View.OnClickListener m_backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects window feature requests
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manage_phone_data_destroy);

        initControl();
    }

    // 初始化控件
    private void initControl() {
        this.m_ok = (Button) this.findViewById(R.id.ok);
        m_ok.setOnClickListener(m_okListener);
        this.m_back = (Button) this.findViewById(R.id.back);
        m_back.setOnClickListener(m_backListener);
        this.m_pnEt = (EditText) this.findViewById(R.id.lostPhoneNumber);
        this.m_pwdEt = (EditText) this.findViewById(R.id.lostPhoneEditText);
        mDisplayPwd = (CheckBox) this.findViewById(R.id.display_pwd);
        mDisplayPwd.setOnCheckedChangeListener(mDisplayPwdListener);
        this.m_help = (TextView) this.findViewById(R.id.help);
        m_help.setOnClickListener(m_helpListener);//设置帮助链接响应监听器
        
        // The underline tag wraps the layout's help text a single time, because initControl runs
        // only from onCreate.
        m_help.setText(Html.fromHtml("<u>"+m_help.getText()+"</u>"));//开启帮助链接的下划线
        m_help.setTextColor(Color.YELLOW);//改变帮助文字颜色
    }

    // 校验数据
    private boolean vertifyData(String pwd, String num) {
        boolean ret = true;
        // An empty number is reported before the password, so the user sees one toast per press
        // and fixes the fields in that order.
        if(num == null || num.equals("")) {
            ret = false;
            Toast.makeText(this, R.string.antilost_phone_is_null, Toast.LENGTH_SHORT).show();
        } else if(pwd == null || pwd.equals("")) {
            ret = false;
            Toast.makeText(this, R.string.antilost_password_is_null, Toast.LENGTH_SHORT).show();
        }

        return ret;
    }
}
