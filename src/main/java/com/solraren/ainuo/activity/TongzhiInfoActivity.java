/*
 * Shows one notice in a WebView. On creation it binds the title view and WebView, wires the back
 * button and loads the page named by the "itemUrl" extra of the launching intent. fillData offers
 * a second route: when online it shows a progress dialog and starts LoadSchoolNotifyInfoTask with
 * the stored user id and the "itemId" extra. recordHandler then fills in the title and renders the
 * unescaped HTML content of the first returned item.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadSchoolNotifyInfoTask;
import com.solraren.ainuo.bean.SchoolNotifyListItem;
import com.solraren.ainuo.utils.EscapeUnescape;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.List;

public class TongzhiInfoActivity extends BaseActivity {

    private TextView tvInfoTitle=null;
    private WebView webView = null;
    private ProgressDialog pDialog;
    private String title,content;

    /**
     * Message codes recordHandler switches on; the load task is handed that handler, so the what
     * values it sends have to match these.
     */
    public final static int DATA_ERROR = 0x48; 
    public final static int LOADSCHOOLNOTIFYINFO = 0x49;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongzhi_info);

        initView();
        setListener();
        fillNewData();
    }
    private void fillNewData() {
        Log.d("TongzhiInfoActivity", "他妈的UrL = " + getItemUrl());
        // The page is loaded straight from the URL extra, with no network check before it.
        webView.loadUrl(getItemUrl());

    }

    @Override
    public void initView() {
        setTitleBarTitle("公告通知");

        webView = (WebView)findViewById(R.id.wv_tz_info);

        tvInfoTitle = (TextView)findViewById(R.id.tv_tz_info_title);

    }

    @Override
    public void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_back,R.anim.activity_finish);
            }
        });
    }

    @Override
    public void fillData() {
        // When offline this does nothing, with no dialog and no message, so the WebView keeps
        // whatever fillNewData loaded.
        if(NetworkUtils.isNetworkConnected(this)){
            pDialog = ProgressDialog.show(this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
            pDialog.setCanceledOnTouchOutside(false);
            new LoadSchoolNotifyInfoTask(this,recordHandler).execute(getUserid(),getItemId());
        }
    }
    Handler recordHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case DATA_ERROR:
                Toast.makeText(TongzhiInfoActivity.this, StaticString.DataError,Toast.LENGTH_SHORT).show();
                if(pDialog!=null){
                    pDialog.dismiss();
                }
                break;
            case LOADSCHOOLNOTIFYINFO:
                // The list is read from the message bundle under the key schoolNotifyInfoItemList,
                // and only its first item is shown.
                List<SchoolNotifyListItem> metadatalist = (List<SchoolNotifyListItem>) msg.getData().get("schoolNotifyInfoItemList");
                SchoolNotifyListItem metadata = metadatalist.get(0);
                Log.d("TongzhiActivity", metadata.toString());

                tvInfoTitle.setText(metadata.getTitle());
                // Content arrives escaped and is unescaped before the WebView renders it as HTML;
                // with a null base URL the markup is not tied to any site address.
                String strContent = EscapeUnescape.unescape(metadata.getContent());
                webView.loadDataWithBaseURL(null,strContent, "text/html","utf-8",null);
                if(pDialog!=null){
                    pDialog.dismiss();
                }
                break;
            default:
                break;
            }
        }
    };


    // 获得ItemUrl
    public String getItemUrl() { 
        // The launching intent has to carry extras; a missing itemUrl key yields null.
        return getIntent().getExtras().getString("itemUrl");
    }


    public String getItemId() {
        return getIntent().getExtras().getString("itemId");
    }

    public String getUserid() {
        SharedPreferences spReferences = getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        // Falls back to an empty string when no user id has been stored, and that value is then
        // sent to the load task as is.
        return spReferences.getString("userid", "");
    }
}
