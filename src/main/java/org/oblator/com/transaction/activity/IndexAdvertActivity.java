/*
 * Shows the advertisement images from the shared Constant.listT in a MyPosterViewNew. Tapping an
 * image opens WebViewActivity with that ad's link, and tapping quxiaoid closes the screen.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.IndexAD;
import org.oblator.com.transaction.view.MyPosterViewNew;
import org.oblator.com.util.Constant;

/**
 * 首页广告
 */
public class IndexAdvertActivity extends BaseActivity {
    private MyPosterViewNew myPosterViewNew;
    private List<String> imgUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up with findViewById, since this class has no ContentView annotation
        // and no xUtils injection.
        setContentView(R.layout.sharetips);
        init();
    }

    @Override
    protected void init() {
        myPosterViewNew = (MyPosterViewNew)findViewById(R.id.poster_view);
        // Data comes from the shared Constant.listT. A null or empty list leaves the poster view
        // without data.
        final List<IndexAD> listT = Constant.listT;
        if(listT!=null&&listT.size()>0) {
            imgUrlList = new ArrayList<>();
            for (IndexAD index:listT) {
                imgUrlList.add(index.getImgsrc());
            }
            // imgUrlList is built in the same order as listT, so the index passed to onMyclick
            // picks the matching entry of the captured listT, even if Constant.listT is later
            // replaced.
            myPosterViewNew.setData(imgUrlList, new MyPosterViewNew.MyPosterOnClick() {
                @Override
                public void onMyclick(MyPosterViewNew mpvn, View cv, int index) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("URL", listT.get(index).getImgurl());
                    intent.putExtra("state", false);
                    startActivity(intent);
                }
            }, true, 3);
        }
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()){
            case R.id.quxiaoid:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        //clear the memory when the activity is destroyed
        myPosterViewNew.clearMemory();
        super.onDestroy();
    }
    @Override
    protected Context getActivity() {
        return this;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
