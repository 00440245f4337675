package com.example.risenstapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class H6aScratchTest extends AppTestCase {
    @Test
    public void flow() throws Exception {
        Robolectric.buildActivity(IndexActivity.class).setup();
        Intent next = nextActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = open(next);
        ((EditText) login.findViewById(R.id.etUserName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etPassWord)).setText("bad");
        login.findViewById(R.id.btnLogin).performClick();
        request("/rsmas2/login");
        waitFor("toast", () -> "用户名或密码错误".equals(toast()));
        ((EditText) login.findViewById(R.id.etPassWord)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent home = nextActivity();
        while (!home.getComponent().getClassName().equals(HomePageActivity.class.getName())) home = nextActivity();
        assertEquals("1001", MyApplication.getId());
        Activity h = open(home);
        waitFor("news rows", () -> shownText(h).contains("新闻动态") && shownText(h).split("\n").length > 5);
        System.out.println("HOME1:\n" + shownText(h));
        h.findViewById(R.id.llBottom).getClass();
        ((android.view.ViewGroup) h.findViewById(R.id.llBottom)).getChildAt(1).performClick();
        waitFor("my page", () -> shownText(h).contains("退出登录") && shownText(h).contains("张三"));
        System.out.println("HOME2:\n" + shownText(h));
    }
}
