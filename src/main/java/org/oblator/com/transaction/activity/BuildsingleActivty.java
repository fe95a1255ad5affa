/*
 * Lets a driver create an order on their own. init wires the views, takes the current location as
 * the default start and requests the city's pricing list. updateViews turns that reply into radio
 * buttons, one per pricing rule plus a final self-price button, and the checked button sets jid
 * and jName. The confirm button checks phone, start and pricing, then onBuildSingle posts the
 * order. On success, onSuccessOrder opens SuccessOrderActivty with the returned order id and
 * closes this screen. Both requests return to updateViews under ids 0 and 1.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.CityPriceInfo;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 无任务下单(司机自建订单)
 * 选择当前城市的计价方式(或司机自设价,按司机设置的时段价格计费),填写客户电话和出发地,建单后进入服务界面
 */
public class BuildsingleActivty extends BaseActivity implements AsyncUpdate {
    /**
     * The chosen start is taken only when this request code comes back together with result code
     * 3.
     */
    private static final int REQUEST_START = 3;//起点
    /**
     * 司机自设价的计价id
     */
    private static final String SELF_PRICE = "999";
    private EditText kehutel;//客户电话
    private TextView qidian;//出发地
    private RadioGroup price_group;//计价方式
    private PositionEntity startAddress;//出发地
    /**
     * Pricing rules of the current city; a button whose tag equals priceList.size() stands for the
     * self-price entry.
     */
    private List<CityPriceInfo> priceList = new ArrayList<CityPriceInfo>();
    /**
     * Both stay null until a button is checked, and a null jid blocks ordering in onAction.
     */
    private String jid, jName;//选中的计价方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buildsingle);
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        title.setText("无任务下单");
        right.setVisibility(View.GONE);
        kehutel = (EditText) findViewById(R.id.kehutel);
        qidian = (TextView) findViewById(R.id.qidianid);
        price_group = (RadioGroup) findViewById(R.id.price_group);
        price_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Buttons are looked up by their generated id; the null check covers a cleared
                // selection, where checkedId is -1.
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                if (button == null) {
                    return;
                }
                // The tag is the button's position, set in updateViews. For example, with 2 city
                // rules, tags 0 and 1 pick those rules and tag 2 gives the self price with jid
                // 999.
                int index = (Integer) button.getTag();
                if (index < priceList.size()) {
                    jid = priceList.get(index).getJid();
                    jName = priceList.get(index).getjName();
                } else {
                    jid = SELF_PRICE;
                    jName = "司机自设价";
                }
            }
        });
        //当前位置为出发地
        if (Constant.getLocation() != null) {
            startAddress = new PositionEntity(Constant.getLocation().getLatitude(), Constant.getLocation().getLongitude(),
                    Constant.getLocation().getAddress(), Constant.getLocation().getCity(), Constant.getLocation().getAddress());
            qidian.setText(Constant.getLocation().getAddress());
        }
        getCityPrice();
    }

    /**
     * 当前城市的计价方式
     */
    private void getCityPrice() {
        // The 0 matches case 0 in updateViews; an exception becomes a null result there, which
        // shows the network toast.
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Falls back to Constant.cityinfo when there is no location fix.
                    String city = Constant.getLocation() != null ? Constant.getLocation().getCity() : Constant.cityinfo;
                    return WebService.getCityPriceList(Constant.getUserId(getActivity()), city);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    /**
     * 建单
     */
    private void onBuildSingle(final String tel) {
        new BaseAsynTask(this, getActivity(), 1, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // startAddress has already been checked as non-null in onAction; the
                    // coordinates are sent as strings.
                    return WebService.selfBuiltSingle(tel, startAddress.name, String.valueOf(startAddress.longitude),
                            String.valueOf(startAddress.latitue), Constant.getUserId(getActivity()), jid, "0");
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int id, Object obj) {
        switch (id) {
            case 0://计价方式
                // Even when the reply is null or failed, execution falls through to rebuild the
                // buttons.
                BaseListT<CityPriceInfo> list = (BaseListT<CityPriceInfo>) obj;
                priceList.clear();
                if (list != null && list.isBack() && list.getList() != null) {
                    priceList.addAll(list.getList());
                } else if (list != null) {
                    JJApplication.showMessage(list.getMessage());
                } else {
                    JJApplication.showMessage();
                }
                // The buttons are rebuilt each time. The loop runs one step past the list to add
                // the self-price button, so at least one button always exists, even after a failed
                // request, and getChildAt(0) below is never null.
                price_group.removeAllViews();
                for (int i = 0; i <= priceList.size(); i++) {
                    RadioButton button = new RadioButton(getActivity());
                    // Generated ids keep the buttons distinct, so the RadioGroup can check them by
                    // id.
                    button.setId(View.generateViewId());
                    button.setTag(i);
                    button.setText(i < priceList.size() ? priceList.get(i).getjName() : "司机自设价");
                    button.setTextSize(15);
                    button.setPadding(10, 20, 10, 20);
                    price_group.addView(button);
                }
                // Checking the first button fires the listener, which gives jid and jName a
                // default without any user action.
                price_group.check(price_group.getChildAt(0).getId());
                break;
            case 1://建单
                Message message = (Message) obj;
                if (message != null) {
                    if (message.isBack()) {
                        // On success, the server's message is used as the new order id.
                        onSuccessOrder(message.getMessage());
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进入服务界面
     */
    private void onSuccessOrder(String did) {
        // charge_type is jid as a number, so a self price gives 999; a jid that is not numeric
        // leaves the value at 3.
        int chargeType = 3;
        try {
            chargeType = Integer.parseInt(jid);
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SuccessOrderActivty.class);
        intent.putExtra("TEL", kehutel.getText().toString().trim());
        intent.putExtra("order_type", 1);
        intent.putExtra("NAME", jName);
        intent.putExtra("charge_type", chargeType);
        intent.putExtra("ORDER", did);
        intent.putExtra("PRICE", "0");
        intent.putExtra("order_state", 0);
        intent.putExtra("START_ADDRESS", startAddress);
        startActivity(intent);
        // Finishing removes this form, so going back from the service screen does not return to
        // it.
        finish();
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.start://选择出发地
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchDestinationActivity.class);
                intent.putExtra("qidian", "qidian");
                startActivityForResult(intent, REQUEST_START);
                break;
            case R.id.queding:
                String tel = kehutel.getText().toString().trim();
                // Only the length is checked: any 11 or more characters pass.
                if (tel.length() < 11) {
                    JJApplication.showMessage("请输入正确的客户手机号");
                } else if (startAddress == null) {
                    JJApplication.showMessage("出发地址不能为空!");
                } else if (jid == null) {
                    JJApplication.showMessage("请选择计价方式");
                } else {
                    onBuildSingle(tel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_START && resultCode == 3) {
            // The search screen returns the chosen place as a Serializable PositionEntity under
            // the key entity.
            startAddress = (PositionEntity) data.getExtras().getSerializable("entity");
            qidian.setText(startAddress.name);
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
