/*
 * On each button press compares the typed text with passWord from the userInfo preferences. A
 * match finishes with result 1; a mismatch shows a toast and the screen stays open.
 */
package com.lorvinia.mainfun.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.risenstapp.R;

/**
 * 解锁页：输入登录密码，正确时返回 1；取消或返回键时为 0（RESULT_CANCELED）。
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private EditText etPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        etPassWord = (EditText) findViewById(R.id.etPassWord);
        findViewById(R.id.btnUnlock).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on each press, so a newly saved password applies without reopening the screen.
        String passWord = getSharedPreferences("userInfo", MODE_PRIVATE).getString("passWord", "");
        if (passWord.equals(etPassWord.getText().toString())) {
            // 1 is a custom code rather than RESULT_OK, so the caller must check for 1 itself.
            setResult(1);
            finish();
        } else {
            Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
        }
    }
}
