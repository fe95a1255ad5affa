/*
 * Software-service screen: it shows the installed version name and opens several server pages in
 * WebViewActivity. It checks for updates by sending the current version name to
 * WebService.getUpdate and, when an update exists, hands the description and download URL to
 * AllenVersionChecker for a download with a progress dialog. The smorby section is shown for every
 * user type except 1.
 */
package org.oblator.com.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import org.oblator.com.R;
import org.oblator.com.entity.UpdateInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

public class RuanjianfuwuActivty extends Activity {
    TextView version_number;
    String versionName;
    LinearLayout smorby;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruanjianfuwu);
        init();
    }
    private void init() {
        ((TextView)findViewById(R.id.title_name)).setText("软件服务");
        smorby= (LinearLayout) findViewById(R.id.smorby);
        version_number = (TextView) findViewById(R.id.versionnumber);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        // versionName is kept in a field because the version button handler passes it to
        // versionUpdate later.
        versionName = info.versionName;

        version_number.setText("当前版本:" + info.versionName);

        // Any Constant.utype other than 1 reveals the smorby section.
        if (Constant.utype!=1){
            smorby.setVisibility(View.VISIBLE);
        }
    }

    public void onAction(View view) {
        Intent in =new Intent();
        switch (view.getId()) {

            case R.id.fanhuiid:
                finish();
                break;
            case R.id.version://版本更新
                versionUpdate(versionName);
                break;
            case R.id.terms://使用条款
                in.setClass(this, WebViewActivity.class);
                in.putExtra("URL", Constant.url +"/RegisterContext.aspx" );
                startActivity(in);
                break;
            case R.id.consulting://平台咨询
                in.setClass(this, WebViewActivity.class);
                in.putExtra("URL", Constant.url +"/pingtaizixun.aspx" );
                startActivity(in);
                break;
            case R.id.syshuoming://使用说明
                in.setClass(this, WebViewActivity.class);
                in.putExtra("URL", Constant.url +"/shiyongshuoming.aspx" );
                startActivity(in);
                break;
            case R.id.rjjiedan://软件解惑
                in.setClass(this, WebViewActivity.class);
                in.putExtra("URL", Constant.url +"/question.aspx" );
                startActivity(in);
                break;
        }
    }

    /**
     * Runs the update query off the UI thread. A thrown exception becomes a null UpdateInfo.
     */
    private void versionUpdate(final String versionName) {

        new AsyncTask<Void, Void,UpdateInfo>(){
            @Override
            protected UpdateInfo doInBackground(Void... voids) {
                UpdateInfo updateInfo=null;
                try {
                    updateInfo= WebService.getUpdate(versionName);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return updateInfo;
            }

            @Override
            protected void onPostExecute(UpdateInfo updateInfo) {
                super.onPostExecute(updateInfo);
                if (updateInfo!=null) {
                    // isBack true means a newer version exists. In that case getIllustration is
                    // the release text and getMessage is the download URL.
                    if (updateInfo.isBack()) {
                         updateVersion(updateInfo.getIllustration(),updateInfo.getMessage());
                    } else {
                        JJApplication.showMessage("您当前已为最新版本");
                    }
                }else {
                    // The no-argument showMessage covers the case where the request failed or
                    // returned nothing.
                    JJApplication.showMessage();
                }
            }
        }.execute();
    }

    private void updateVersion(String content,String downloadurl) {
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(UIData.create().setTitle("360互驾更新提示").setContent(content.replace("\\n","\r\n")).setDownloadUrl(downloadurl));
        // Downloading is not silent and shows a progress dialog, and a fresh download is forced
        // each time.
        builder.setSilentDownload(false);
        builder.setForceRedownload(true);
        builder.setShowDownloadingDialog(true);
        builder.executeMission(getApplicationContext());
        builder.setForceUpdateListener(new ForceUpdateListener() {
            @Override
            public void onShouldForceUpdate() {

            }
        });
    }
}
