/*
 * Shows the terms screen opened from a registration dialog and returns to that dialog. The exit
 * view and the back key both call back(). It opens UserRegisterDialog when the parent extra is
 * "register-username" and PhoneRegisterDialog otherwise, passes "Clause" as its parent, and
 * finishes this screen.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.UserRegisterDialog;
import com.lorretra.xysdk.view.PhoneRegisterDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.utils.XYStatistics;

public class ClauseActivity extends XYBaseActivity {
	private LinearLayout  user_register_out;
	private String parent;

	private void back(){
		Intent intent = null;	
		if(parent.equals("register-username")){
			intent= new Intent(ClauseActivity.this,UserRegisterDialog.class);
		}else{
			intent= new Intent(ClauseActivity.this,PhoneRegisterDialog.class);
		}
		intent.putExtra("parent", "Clause");
		startActivity(intent);
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xysdk_clause_dialog_portrait);
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(ClauseActivity.this, "Clause", parent);
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		user_register_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
}
