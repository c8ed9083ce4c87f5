/*
 * Loads a car's rental listing settings into a form, lets the user edit them, and sends them back
 * to the server. onCreate reads the car id and operation type, builds the form, shows progress and
 * asks ApiCar for the car's details. Server replies come to handleMessage by pack id: 10021 fills
 * the form through bindData, 10022 reports the submit, and when the operation type is 1 a status
 * request follows whose 10020 reply closes the screen. Each yes/no switch is stored only as which
 * of its two TextViews is visible, and submit reads the state back from that visibility. Pickup
 * coordinates arrive through the app's tcAddress bundle, which onResume consumes.
 */
package com.brivano.zuche.module.car;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.net.ConOnlineEdit;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.map.ItenizdActivity;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

/**
 * 车辆上架编辑
 */
public class OnlineEditActivity extends ActivityBase {
    /*车辆id*/
    private int mCarId;
    private EditText priceEt;//车辆日租价格
    private EditText market_priceEt;//市场价格
    private EditText daily_priceEt;//日常价格
    private EditText insuranceEt;//租车保险
    private EditText cash_pledgeEt;//押金
    private TextView yes_is_auto_orderTv;//自动接单
    private TextView no_is_auto_orderTv;
    private TextView yes_is_full_discountTv;//全款租车优惠
    private TextView no_is_full_discountTv;
    private TextView yes_scfwTv;//送车服务
    private TextView no_scfwTv;
    private EditText ser_fee_priceEt;//送车服务收费
    private TextView yes_xxTv;//限行
    private TextView no_xxTv;
    private TextView xqTv;//限行日期
    private EditText desEt;//描述
    private ConOnlineEdit mData;

    EditText addressTv;//提车地址
    String latitude;
    String longitude;
    String address;


    /**
     * 1 labels the button "上架" and, after a successful submit, sends the status request; any other
     * value only submits and closes. getInt returns 0 when the extra is absent.
     */
    private int mOpType = 0;//1：上架 0：修改

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The call order matters: acceptData must run before initView, which reads mOpType for the
        // button label, and initView before initListener, whose handlers and TextWatcher use the
        // views it finds. The show() here is matched by dismiss() in the 10021 branch of
        // handleMessage.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_edit);
        acceptData();
        initHeader();
        initView();
        initListener();
        show();
        ApiCar.OrgAlterCarDetail(mCarId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a bundle left in the app is applied on first
        // display as well. Setting it back to null makes each stored location apply only once, not
        // again on every later resume.
        Bundle b = app.getTcAddress();
        if (b != null) {
            latitude = b.getString("latitude");
            longitude = b.getString("longitude");
            address = b.getString("address");
            // setText fires the TextWatcher from initListener, which writes the same text back
            // into address.
            addressTv.setText(address);
            app.setTcAddress(null);
            LogControl.debug( latitude + " " + longitude + " " + address );
        }
    }

    public void acceptData() {
        // getExtras() is null when the intent carries no extras, and the call then throws; the
        // static startActivity at the end always puts both keys.
        mCarId = getIntent().getExtras().getInt("key_data");
        mOpType = getIntent().getExtras().getInt("key_data_1");
    }

    public void initView() {
        priceEt = (EditText)findViewById( R.id.price );
        market_priceEt = (EditText)findViewById( R.id.market_price );
        daily_priceEt = (EditText)findViewById( R.id.daily_price );
        insuranceEt = (EditText)findViewById( R.id.insurance );
        cash_pledgeEt = (EditText)findViewById( R.id.cash_pledge );
        yes_is_auto_orderTv = (TextView)findViewById( R.id.yes_is_auto_order );
        no_is_auto_orderTv = (TextView)findViewById( R.id.no_is_auto_order );
        yes_is_full_discountTv = (TextView)findViewById( R.id.yes_is_full_discount );
        no_is_full_discountTv = (TextView)findViewById( R.id.no_is_full_discount );
        yes_scfwTv = (TextView)findViewById( R.id.yes_scfw  );
        no_scfwTv = (TextView)findViewById( R.id.no_scfw  );
        ser_fee_priceEt = (EditText)findViewById( R.id.ser_fee_price );
        yes_xxTv = (TextView)findViewById( R.id.yes_xx );
        no_xxTv = (TextView)findViewById( R.id.no_xx );
        xqTv = (TextView)findViewById( R.id.xq );
        desEt = (EditText)findViewById( R.id.des );
        addressTv = (EditText)findViewById(R.id.address);
        String btnText = "提交";
        if (mOpType == 1) {
            btnText = "上架";
        }
        ((TextView)findViewById(R.id.btn)).setText(btnText);
    }

    public void initHeader() {
        TextView title = (TextView)findViewById( R.id.sys_header_middle_title );
        title.setVisibility( View.VISIBLE );
        title.setText( "上架设置" );

        TextView backTv = (TextView)findViewById(R.id.sys_header_left_btn);
        backTv.setVisibility(View.VISIBLE);
        backTv.setBackgroundResource( R.drawable.header_left_icon );
    }

    /**
     * ctrl_day is 1-based: 1 stands for item[0], up to 7 for item[6]; showDate and bindData both
     * keep it in that range.
     */
    int ctrl_day = 1;
    final String item[] = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
    /**
     * The car arrays run in parallel by position 0..6: the type value at position i is i+1, and
     * selectPos is the position of the button now showing its pressed icon.
     */
    private int carType = 1;
    private int selectPos = 0;
    private int carTypeValue[] = {1,2,3,4,5,6,7};
    private int carIconN[] = {R.drawable.car1_n, R.drawable.car2_n, R.drawable.car3_n, R.drawable.car4_n, R.drawable.car5_n, R.drawable.car6_n, R.drawable.car7_n};
    private int carIconP[] = {R.drawable.car1_p, R.drawable.car2_p, R.drawable.car3_p, R.drawable.car4_p, R.drawable.car5_p, R.drawable.car6_p, R.drawable.car7_p};
    private int carId[] = {R.id.car1, R.id.car2, R.id.car3, R.id.car4, R.id.car5, R.id.car6, R.id.car7, };
    /**
     * Each car button gets its own handler holding its position. Example: with position 0 (type 1)
     * selected, tapping position 3 sets car1 back to car1_n, sets carType to 4 and selectPos to 3,
     * and gives car4 car4_p. Tapping the button already selected changes nothing.
     */
    public void carType(int id, final int index) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carType != carTypeValue[index]) {
                    findViewById(carId[selectPos]).setBackgroundResource(carIconN[selectPos]);
                    carType = carTypeValue[index];
                    selectPos = index;
                    findViewById(carId[selectPos]).setBackgroundResource(carIconP[selectPos]);
                }
            }
        });
    }


    public void initListener() {
        findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toggles all keep one rule: exactly one of the yes/no pair is VISIBLE, and the
        // visible "yes" view means the option is on. submit and bindData read and write state the
        // same way.
        findViewById(R.id.is_auto_order_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isVisible = yes_is_auto_orderTv.getVisibility();
                if (isVisible == View.VISIBLE) {
                    yes_is_auto_orderTv.setVisibility(View.INVISIBLE);
                    no_is_auto_orderTv.setVisibility(View.VISIBLE);
                }else {
                    yes_is_auto_orderTv.setVisibility(View.VISIBLE);
                    no_is_auto_orderTv.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.is_full_discount_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isVisible = yes_is_full_discountTv.getVisibility();
                if (isVisible == View.VISIBLE) {
                    yes_is_full_discountTv.setVisibility(View.INVISIBLE);
                    no_is_full_discountTv.setVisibility(View.VISIBLE);
                }else {
                    yes_is_full_discountTv.setVisibility(View.VISIBLE);
                    no_is_full_discountTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Besides swapping the pair, the delivery toggle shows or hides the fee field. GONE also
        // frees its layout space, and the field keeps any text it already holds.
        findViewById(R.id.is_doorser_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isVisible = yes_scfwTv.getVisibility();
                if (isVisible == View.VISIBLE) {
                    yes_scfwTv.setVisibility(View.INVISIBLE);
                    ser_fee_priceEt.setVisibility(View.GONE);
                    no_scfwTv.setVisibility(View.VISIBLE);
                }else {
                    yes_scfwTv.setVisibility(View.VISIBLE);
                    ser_fee_priceEt.setVisibility(View.VISIBLE);
                    no_scfwTv.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.is_ctrl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isVisible = yes_xxTv.getVisibility();
                if (isVisible == View.VISIBLE) {
                    yes_xxTv.setVisibility(View.INVISIBLE);
                    no_xxTv.setVisibility(View.VISIBLE);
                }else {
                    yes_xxTv.setVisibility(View.VISIBLE);
                    no_xxTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.left_xq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate();
            }
        });

        findViewById(R.id.address_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(OnlineEditActivity.this, ItenizdActivity.class) );
            }
        });

        // Hands each car button its position, so the handler can index the parallel arrays.
        for (int i = 0; i < carId.length; i++) {
            carType(carId[i], i);
        }

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Keeps address equal to whatever is typed, so the user can edit the text after choosing a
        // point; latitude and longitude do not change on typing.
        addressTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                address = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    public void showDate() {
        new AlertDialog.Builder(this). setTitle(R.string.sys_dlg_exit_title).setItems(item,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based list position. Picking the third entry gives which
                        // 2, so ctrl_day becomes 3 and the label shows item[2].
                        ctrl_day = which+1;
                        xqTv.setText(item[which]);
                    }
                }).setNegativeButton(R.string.sys_back, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Builds the request from the form, checking fields in screen order and stopping with a toast
     * at the first one missing. Nothing is sent unless every check passes. Each price check
     * compares text, so only an empty field or the exact string "0" is refused; "0.00" passes.
     */
    public void submit() {
        ConOnlineEdit cn = new ConOnlineEdit();
        cn.setCuid(app.getLoginUser().getCuid());
        cn.setCarid(mCarId);
        String price = priceEt.getText().toString().trim();
        if (StringUtils.isEmpty(price) || price.equals("0") ) {
            toast("请输入车辆日租价格");
            return;
        }
        cn.setPrice(price);

        price = market_priceEt.getText().toString().trim();
        if (StringUtils.isEmpty(price) || price.equals("0")) {
            toast("请输入市场价格");
            return;
        }
        cn.setMarket_price(price);

        price = daily_priceEt.getText().toString().trim();
        if (StringUtils.isEmpty(price) || price.equals("0")) {
            toast("请输入日常价格");
            return;
        }
        cn.setDaily_price(price);

        // The switch is read from visibility and sent as "1" or "0".
        int visible = yes_is_auto_orderTv.getVisibility();
        if (visible == View.VISIBLE) {
            cn.setIs_auto_order("1");
        } else {
            cn.setIs_auto_order("0");
        }

        visible = yes_is_full_discountTv.getVisibility();
        if (visible == View.VISIBLE) {
            cn.setIs_full_discount("1");
        } else {
            cn.setIs_full_discount("0");
        }

        price = cash_pledgeEt.getText().toString().trim();
        if (StringUtils.isEmpty(price) || price.equals("0")) {
            toast("请输入租车押金");
            return;
        }
        cn.setCash_pledge(price);

        price = insuranceEt.getText().toString().trim();
        if (StringUtils.isEmpty(price) || price.equals("0")) {
            toast("请输入租车保险");
            return;
        }
        cn.setInsurance(price);

        // With delivery off the fee is sent as "0", whatever the hidden field holds. With delivery
        // on the fee only has to be non-empty, so "0" is accepted here.
        visible = yes_scfwTv.getVisibility();
        if (visible != View.VISIBLE) {
            cn.setIs_doorser("0");
            cn.setSer_fee("0");
        } else {
            cn.setIs_doorser("1");
            String smprice = ser_fee_priceEt.getText().toString().trim();
            if (StringUtils.isEmpty(smprice)) {
                toast("请输入送车上门服务费用");
                return;
            }
            cn.setSer_fee(smprice);
        }

        // With driving restriction off, day 1 is sent in place of the chosen day.
        visible = yes_xxTv.getVisibility();
        if (visible!= View.VISIBLE) {
            cn.setIs_ctrl("0");
            cn.setCtrl_day(1);
        } else {
            cn.setIs_ctrl("1");
            cn.setCtrl_day(ctrl_day);
        }



        // Coordinates come only from the loaded car data or from the onResume bundle; typing an
        // address never supplies them.
        if ( StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude) ) {
            toast("请选择提车坐标");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            toast("请输入提车地址");
            return;
        }

        cn.setLat(latitude);
        cn.setLng(longitude);
        cn.setAddress(address);

        cn.setCar_type(carType);
        String des = desEt.getText().toString().trim();

        if (StringUtils.isEmpty(des)) {
            toast("请输入车辆描述");
            return;
        }
        cn.setDes(des);
        // This progress indicator is dismissed in the 10022 branch, or after the 10020 reply when
        // a listing is chained.
        show();
        ApiCar.OrgAlterCarSubmit(cn);


    }

    public void bindData(ConOnlineEdit con) {
        priceEt.setText(con.getPrice());
        market_priceEt.setText( con.getMarket_price() );
        daily_priceEt.setText( con.getDaily_price() );
        insuranceEt.setText( con.getInsurance() );
        cash_pledgeEt.setText( con.getCash_pledge() );
        if ("1".equals(con.getIs_auto_order())) {
            yes_is_auto_orderTv.setVisibility(View.VISIBLE);
            no_is_auto_orderTv.setVisibility(View.INVISIBLE);
        } else {
            yes_is_auto_orderTv.setVisibility(View.INVISIBLE);
            no_is_auto_orderTv.setVisibility(View.VISIBLE);
        }

        if ("1".equals(con.getIs_full_discount())) {
            yes_is_full_discountTv.setVisibility(View.VISIBLE);
            no_is_full_discountTv.setVisibility(View.INVISIBLE);
        } else {
            yes_is_full_discountTv.setVisibility(View.INVISIBLE);
            no_is_full_discountTv.setVisibility(View.VISIBLE);
        }

        // The fee text is filled even when the field ends up hidden, so turning delivery on shows
        // the stored fee.
        ser_fee_priceEt.setText(con.getSer_fee());
        if ("1".equals(con.getIs_doorser())) {
            yes_scfwTv.setVisibility(View.VISIBLE);
            ser_fee_priceEt.setVisibility(View.VISIBLE);
            no_scfwTv.setVisibility(View.INVISIBLE);
        } else {
            yes_scfwTv.setVisibility(View.INVISIBLE);
            ser_fee_priceEt.setVisibility(View.GONE);
            no_scfwTv.setVisibility(View.VISIBLE);
        }

        ctrl_day = con.getCtrl_day();
        // 1 maps to item[0]. A day outside 1..7, such as 0 for a car never configured, starts on
        // 1 (星期一), as carType 0 starts on 1 below.
        if (ctrl_day < 1 || ctrl_day > 7) {
            ctrl_day = 1;
        }
        xqTv.setText(item[ctrl_day-1]);
        if ("1".equals(con.getIs_ctrl())) {
            yes_xxTv.setVisibility(View.VISIBLE);
            no_xxTv.setVisibility(View.INVISIBLE);
        } else {
            yes_xxTv.setVisibility(View.INVISIBLE);
            no_xxTv.setVisibility(View.VISIBLE);
        }

        // The loaded coordinates stay in use for submit unless onResume replaces them with a new
        // pick. setText below fires the TextWatcher, which sets address again to the same text.
        address = con.getAddress();
        latitude = con.getLat();
        longitude = con.getLng();
        addressTv.setText(address);
        desEt.setText(con.getDes());

        // The loop highlights the button at position carType-1, gives all others their normal icon
        // and moves selectPos to match. Example: car type 3 highlights car3 and sets selectPos to
        // 2.
        carType = con.getCar_type();
        if (carType == 0) {
            carType = 1;
            selectPos = 1;
        }
        for (int i = 0; i < carId.length; i++ ) {
            if (carType == i+1) {
                selectPos = i;
                findViewById(carId[i]).setBackgroundResource(carIconP[i]);
            } else {
                findViewById(carId[i]).setBackgroundResource(carIconN[i]);
            }
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {
        try {
            // The reply is a NetResultData under "key_data". If it is missing, the resulting
            // exception is caught below and only printed. The method returns false in every case.
            Bundle data = msg.getData();
            if (data != null) {
                NetResultData rtdata = (NetResultData)data.get("key_data");

                switch (rtdata.getPackId()) {
                    // On success with operation type 1, the status request for SJ is sent. isAsk
                    // then skips dismiss() so the progress stays up until the 10020 reply; every
                    // other outcome dismisses here.
                    case 10022: //提交修改
                        boolean isAsk = false;
                        if (rtdata.getLocalStatus() == 1) {
                            if (mOpType == 1) {
                                ApiCar.OrgCarManager(CarManagerActivity.SJ, mCarId);
                                isAsk = true;
                            } else {
                                toast("更新车辆数据成功");
                                finish();
                            }
                        } else {
                            toast("更新车辆数据失败！");
                        }
                        if (!isAsk) {
                            dismiss();
                        }
                        break;
                    // A successful reply's data becomes mData and fills the form. Progress is
                    // dismissed either way, ending the show() from onCreate.
                    case 10021: //查询车辆信息
                        if (rtdata.getLocalStatus() == 1) {
                            mData = (ConOnlineEdit)rtdata.getDataInfo();
                            bindData(mData);
                        } else {
                            toast("查询车辆信息失败!", rtdata.getLocalMessage());
                        }
                        dismiss();
                        break;

                    // The server's reply to the status request chained from 10022. The screen
                    // closes only on success, and the progress from submit is dismissed here.
                    case 10020: //状态管理
                        if (rtdata.getLocalStatus() == 1) {
                            toast("车辆上架成功");
                            finish();
                        } else {
                            toast("车辆上架失败!");
                        }
                        dismiss();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Puts the car id and operation type under the keys acceptData reads; pass 1 as opType for
     * listing, any other value for edit-only.
     */
    public static void startActivity(Context context, int carid, int opType) {
        Intent it = new Intent(context, OnlineEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_data", carid);
        bundle.putInt("key_data_1", opType);
        it.putExtras(bundle);
        context.startActivity(it);
    }
}
