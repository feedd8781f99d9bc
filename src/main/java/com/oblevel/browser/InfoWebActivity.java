/*
 * Shows the user agreement or the privacy page in a JavaScript-enabled WebView, chosen by the
 * intent's int extra "type". Both pages are loaded from paths under ServerConfig.url("privacy"),
 * and the back button closes the screen.
 */
package com.oblevel.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.oblevel.browser.view.Search_Common_Title_Bar;

/**
 * 加载信息页
 */
public class InfoWebActivity extends AppCompatActivity implements View.OnClickListener {
    private Search_Common_Title_Bar titleBar;
    private WebView webView;
    private int pageType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back://返回关闭当前页
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act_web_ui);
        // When the extra is absent the default is 1, so the agreement page is shown.
        pageType = getIntent().getIntExtra("type",1);
        titleBar = (Search_Common_Title_Bar) findViewById(R.id.title_bar_ui);
        webView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.go_back).setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        // Setting a plain WebViewClient keeps navigation inside this WebView instead of handing
        // links to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(false);//不显示滚动条
        // Any value other than 1, such as 0 or 2, takes the privacy branch.
        if(pageType==1){
            titleBar.setCenterTitle(getResources().getString(R.string.str_user_agreement));//设置标题
            webView.loadUrl(ServerConfig.url("privacy") + "/activity/browser/agree.html");

        }else{
            titleBar.setCenterTitle(getResources().getString(R.string.str_user_privacy));//设置标题
            webView.loadUrl(ServerConfig.url("privacy") + "/activity/browser/privacy.html");
        }
    }
}
