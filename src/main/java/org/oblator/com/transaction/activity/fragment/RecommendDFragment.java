/*
 * Fetches the current user's referral details of type "0" in the background and fills a QR code
 * drawn from the returned URL, two text values and an item list. The share text and URL from the
 * reply are kept in fields so the recommend button can pass them to New_ShareActivty when clicked.
 * getWeb passes this fragment to BaseAsynTask with request code 0, the only code updateViews
 * handles.
 */
package org.oblator.com.transaction.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.oblator.com.qrcode.QrCodePicture;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.RecommendListAdapter;
import org.oblator.com.entity.Item;
import org.oblator.com.entity.Recommend;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.New_ShareActivty;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

public class RecommendDFragment extends BaseFragment implements AsyncUpdate {
    private ListView list_view;
    private TextView dq_txt;
    private ImageView code;
    private TextView jj_txt;
    /**
     * Share URL and text from the last successful reply; they stay null until one arrives, so an
     * early click sends null extras.
     */
    String url;
    String text;
    private Button button_d_recommend;
    public RecommendDFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommend_d,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        init(view, savedInstanceState);
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        list_view=(ListView)view.findViewById(R.id.list_view);
        this.code=(ImageView)view.findViewById(R.id.code);
        this.dq_txt=(TextView)view.findViewById(R.id.dq_txt);
        this.jj_txt=(TextView)view.findViewById(R.id.jj_txt);
        this.button_d_recommend=(Button) view.findViewById(R.id.button_d_recommend);
        // The request is started before the click listener is set, which is harmless because the
        // listener reads url and text only when clicked.
        getWeb();
        this.button_d_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url",url);
                intent.putExtra("text",text);
                intent.setClass(getActivity(), New_ShareActivty.class);
                startActivity(intent);
            }
        });

    }
    private void getWeb(){
        new BaseAsynTask(RecommendDFragment.this,getActivity(),0,false){

            @Override
            protected Object doInBackground(Object... voids) {
                try {
                    Map<String,Object> map=new HashMap<>();
                    map.put("sid", Constant.getUserId(getActivity()));
                    // The type value "0" is what separates this request from the one in
                    // RecommendCFragment.
                    map.put("type", "0");
                    // The anonymous TypeToken subclass keeps the generic type Recommend<Item>, so
                    // the reply can be parsed into that type.
                    return WebService.onGetLists(map,"tuiinfo",
                            new TypeToken<Recommend<Item>>(){}.getType());
                } catch (Exception e) {
                    // Any exception becomes null, which updateViews turns into the default
                    // message.
                    return null;
                }

            }
        }.execute();
    }

    @Override
    public void updateViews(int code, Object result) {
        if(code==0){
            if(result!=null){
                // Unchecked cast to the Recommend<Item> type requested in getWeb.
                Recommend<Item> items= (Recommend<Item>)result;
                if(items.isBack()){
                    QrCodePicture qrCodePicture=new QrCodePicture(getActivity());
                    // this.code refers to the ImageView field, because the int parameter code
                    // hides it.
                    qrCodePicture.getQrCode(items.getUrl(), this.code);
                    dq_txt.setText(items.getDanquan());
                    jj_txt.setText(items.getJiangjin());
                    list_view.setAdapter(new RecommendListAdapter(items.getList(),
                            getActivity()));
                    this.text = items.getFenxiang();
                    this.url = items.getUrl();
                }else{
                    // A reply that is not marked back only shows the server's message, so views,
                    // url and text keep their previous values.
                    JJApplication.showMessage(items.getMessage());
                }
            }else{
                JJApplication.showMessage();
            }
        }
    }
}
