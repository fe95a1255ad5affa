/*
 * Collects a star rating and tag labels for the id passed as the "number" extra, and submits them
 * through WebService.evaluationStar. Tags are built once from the shared Constant.label list. Each
 * tag tap appends its title to a comma-joined string and rebuilds the JSON text, and each rating
 * change stores the rating as text. The confirm button posts did, the rating and the JSON on a
 * background task. A successful reply closes the page; whenever the page closes by finishing,
 * Constant.label is cleared and Constant.ispinglun is set.
 */
package org.oblator.com.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.niceapp.lib.tagview.widget.TagView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面名称： 评价 页面
 */
public class ScorePopwindowActivty extends Activity implements TagListView.OnTagClickListener {
    Tag tag;
    RatingBar ratingBar;
    /**
     * Read from the intent's "number" extra in init; null if the extra is absent.
     */
    String did;
    /**
     * Stays null until the rating bar changes.
     */
    String d_pingfen;
    /**
     * The running comma-joined list of tapped tag titles.
     */
    String biaoqian;
    Intent intent;
    private TagListView mTagListView;

    private final List<Tag> mTags = new ArrayList<>();
    List<String> l_name;
    /**
     * Null until the first tag tap; this is the labels text sent on submit.
     */
    String josntext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorepopowindow);
        init();
    }

    private void init() {
        ratingBar = (RatingBar) findViewById(R.id.xingjipingfen);
        ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
        mTagListView = (TagListView) findViewById(R.id.tagviewid);
        // mTags must be filled before setTags hands it to the view.
        setUpData();
        mTagListView.setOnTagClickListener(this);
        mTagListView.setTags(mTags);
        intent = getIntent();
        did = intent.getStringExtra("number");

    }

    private void setUpData() {
        for (int i = 0; i < Constant.label.size(); i++) {
            tag = new Tag();
            tag.setId(i);
            // Each tag's id is its index in Constant.label, and every tag starts checked.
            tag.setChecked(true);
            tag.setTitle(Constant.label.get(i).getLable());
            mTags.add(tag);
        }
    }


    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.queding:
                submitRating();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // A tap only recolours the tag, so tapping A, B and then A again gives biaoqian "A,B,A".
        tagView.setTextColor(getResources().getColor(R.color.juhongse));
        // Recreated on each tap, so it always holds one element: the whole joined string.
        l_name = new LinkedList<>();
        if (biaoqian == null) {
            biaoqian = tag.getTitle();
            l_name.add(biaoqian);

        } else {
            biaoqian = biaoqian + "," + tag.getTitle();
            l_name.add(biaoqian);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("l_name", l_name);
            josntext = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                                    boolean fromUser) {
            // For example, a rating of 4.5 is stored as "4.5".
            d_pingfen = rating + "";
        }
    }

    private void submitRating() {
        new AsyncTask<Void, Void, Message>() {
            @Override
            protected Message doInBackground(Void... params) {
                try {
                    return WebService.evaluationStar(did, d_pingfen, josntext);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result is reported below as a network problem.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Message result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.isBack()) {
                        // On success the shared labels are cleared and ispinglun is set. onDestroy
                        // does both as well when the page closes, so they also happen when it is
                        // closed without submitting (not when the system recreates it).
                        Constant.label.clear();
                        finish();
                        Constant.ispinglun = true;
                        JJApplication.showMessage(result.getMessage());
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络!");
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when the page is really closing, not when the system recreates it.
        if (isFinishing()) {
            Constant.ispinglun = true;
            Constant.label.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes unhandled touches, skipping the default close-on-outside-touch handling.
        return true;
    }
}
