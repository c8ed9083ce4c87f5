/*
 * Collects a car's verification data (two driving-license photos, four car photos, a brand, series
 * and model chosen from chained server lists, plate, gearbox, door delivery and its fee, a weekday
 * setting, pickup location and description) and submits it. An image tap stores a slot code, a
 * save path, a crop flag and the tapped view in fields that onActivityResult and bindImage read
 * when the picture comes back. List and submit requests go out through ApiCar and ApiUser, and
 * their replies arrive in handleMessage, sorted by pack id. A successful submit shows the pending
 * overlay and saves the data under the user's cuid, and updateRzView restores it for a user of
 * type 1 with nopass_status -3.
 */
package com.brivano.zuche.module.rz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.utils.ThumbnailUtil;
import com.brivano.zuche.common.view.crop.Crop;
import com.brivano.zuche.model.BMS;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.contants.AMT;
import com.brivano.zuche.model.net.ConCarRz;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.map.ItenizdActivity;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.io.File;
import java.util.ArrayList;

/**
 * 车辆认证
 */
public class RzCarActivity extends ActivityBase {

    TextView atTv;

    TextView mtTv;

    EditText addressTv;

    EditText is_doorser_priceEt;

    TextView yes_scfwTv;

    TextView no_scfwTv;

    TextView yes_xxTv;

    TextView no_xxTv;

    TextView xqTv;

    View shzView;

    View submit;

    TextView drivecard0_pathTv;

    TextView drivecard1_pathTv;

    ImageView car0_pathTv;

    ImageView car1_pathTv;

    ImageView car2_pathTv;

    ImageView car3_pathTv;

    TextView setTv;

    TextView modelTv;

    EditText car_numEt;

    EditText desEt;

    /**
     * The request last passed to OrgCarAuthSubmit, held so that handleMessage can save exactly
     * what was submitted once the server accepts it.
     */
    ConCarRz con;

    /**
     * Image paths start empty. ask() rejects any slot whose path does not name an existing file,
     * so an untouched slot blocks submission.
     */
    String drivecard0_path = "";

    String drivecard1_path = "";

    String car0_path = "";

    String car1_path = "";

    String car2_path = "";

    String car3_path = "";

    // 车辆品牌
    BMS brand;

    // 车辆系列
    BMS set;

    // 车辆型号
    BMS model;

    /**
     * The coordinates and city are set only by the location picker (read in onResume) or by
     * recoverData. The address also follows whatever is typed into addressTv.
     */
    String latitude, longitude, address, city;

    /**
     * Weekday labels indexed 0 to 6. ctrl_day stores the index plus one, so it runs from 1 to 7.
     */
    final String[] item = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五",
            "星期六", "星期日" };

    /**
     * Stays 1 until a weekday is picked. It is also the value submitted when the weekday option is
     * off.
     */
    int ctrl_day = 1;

    /**
     * Gearbox type, manual by default. switchAmt keeps it and the two buttons' colors in step.
     */
    int amt = AMT.MT;

    // 选中的是哪个图片
    int which = 0;

    // 当前请求的列表层级：1品牌，2车系，3车型
    int type = 0;

    // 是否需要裁剪
    boolean needCrop = false;

    // 拍摄，或者从选择文件的地址
    String pickPath = "";

    // 点击图片的view
    View clickView;

    /**
     * initView must run before initListener and updateRzView, because both use the view fields it
     * fills, and recoverData writes into setTv, car_numEt and the others.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rz_car);
        countView();
        initHeader();
        initView();
        initListener();
        updateRzView(false);
    }

    /**
     * 读取选择的提车地址
     * 
     */
    protected void onResume() {
        super.onResume();
        // A location picked in ItenizdActivity is applied once and cleared: it replaces any typed
        // address and sets the coordinates and city that ask() requires.
        Bundle data = app.getTcAddress();
        if (data != null) {
            latitude = data.getString("latitude");
            longitude = data.getString("longitude");
            address = data.getString("address");
            addressTv.setText(address);
            city = data.getString("city");
            app.setTcAddress(null);
            LogControl.debug(latitude + " " + longitude + " " + address);
        }
    }

    /**
     * 更新认证视图
     * 
     */
    public void updateRzView(boolean flag) {
        // A true flag shows the pending overlay and greys the submit button. False hides the
        // overlay and restores the orange color. For a user of type 1 with nopass_status -3, the
        // flag is forced true and the saved submission is reloaded into the form.
        View shzView = findViewById(R.id.shz_layout);
        View btn = findViewById(R.id.btn);
        User user = app.getLoginUser();
        // 重新认证
        if (user.getUser_type() == 1 && user.getNopass_status() == -3) {
            flag = true;
            recoverData();
        }
        if (flag) {
            shzView.setVisibility(View.VISIBLE);
            btn.setBackgroundColor(Color.rgb(0x66, 0x66, 0x66));
        } else {
            shzView.setVisibility(View.GONE);
            btn.setBackgroundColor(Color.rgb(0xff, 0x4e, 0x00));
        }
    }

    /**
     * Shows the title and a back button that closes this screen.
     */
    public void initHeader() {
        TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
        title.setVisibility(View.VISIBLE);
        title.setText("车辆认证");
        TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.header_left_icon);
        findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    public void initView() {
        shzView = findViewById(R.id.shz_layout);
        // 提交
        submit = findViewById(R.id.btn);
        drivecard0_pathTv = (TextView) findViewById(R.id.drivecard0_path);
        drivecard1_pathTv = (TextView) findViewById(R.id.drivecard1_path);
        car0_pathTv = (ImageView) findViewById(R.id.car0_path);
        car1_pathTv = (ImageView) findViewById(R.id.car1_path);
        car2_pathTv = (ImageView) findViewById(R.id.car2_path);
        car3_pathTv = (ImageView) findViewById(R.id.car3_path);
        setTv = (TextView) findViewById(R.id.set);
        modelTv = (TextView) findViewById(R.id.model);
        car_numEt = (EditText) findViewById(R.id.car_num);
        atTv = (TextView) findViewById(R.id.at);
        mtTv = (TextView) findViewById(R.id.mt);
        is_doorser_priceEt = (EditText) findViewById(R.id.is_doorser_price);
        yes_scfwTv = (TextView) findViewById(R.id.yes_scfw);
        no_scfwTv = (TextView) findViewById(R.id.no_scfw);
        yes_xxTv = (TextView) findViewById(R.id.yes_xx);
        no_xxTv = (TextView) findViewById(R.id.no_xx);
        xqTv = (TextView) findViewById(R.id.xq);
        addressTv = (EditText) findViewById(R.id.address);
        desEt = (EditText) findViewById(R.id.des);
    }

    /**
     * Each image tap records the slot code (1 and 2 for the license front and back, 3 to 6 for the
     * car photos), a fresh save path and the tapped view. The license pages are bound as taken,
     * while the car photos go through cropping first.
     */
    public void initListener() {
        drivecard0_pathTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                which = 0x0001;
                pickPath = getImgSavePath();
                selectItem(pickPath);
                needCrop = false;
                clickView = v;
            }
        });
        drivecard1_pathTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                which = 0x0002;
                pickPath = getImgSavePath();
                selectItem(pickPath);
                needCrop = false;
                clickView = v;
            }
        });
        car0_pathTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                which = 0x0003;
                pickPath = getImgSavePath();
                selectItem(pickPath);
                needCrop = true;
                clickView = v;
            }
        });
        car1_pathTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                which = 0x0004;
                pickPath = getImgSavePath();
                selectItem(pickPath);
                needCrop = true;
                clickView = v;
            }
        });
        car2_pathTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                which = 0x0005;
                pickPath = getImgSavePath();
                selectItem(pickPath);
                needCrop = true;
                clickView = v;
            }
        });
        car3_pathTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                which = 0x0006;
                pickPath = getImgSavePath();
                selectItem(pickPath);
                needCrop = true;
                clickView = v;
            }
        });
        setTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Always restarts at the brand level with parent "0", so a new brand pick later
                // clears the series and model.
                type = 1;
                show();
                ApiCar.OrgGetBms("b", "0");
            }
        });
        modelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resumes the chain at the first unchosen level. For example, with a brand chosen
                // and no series, type becomes 2 and the series list is requested with the brand's
                // value as parent. With both chosen, the model list is fetched again for the
                // current series.
                String level = "";
                String pv = "";
                if (brand == null) {
                    type = 1;
                    level = "b";
                    pv = "0";
                } else if (set == null) {
                    type = 2;
                    level = "s";
                    pv = brand.getValue() + "";
                } else {
                    type = 3;
                    level = "m";
                    pv = set.getValue() + "";
                }
                show();
                ApiCar.OrgGetBms(level, pv);
            }
        });
        atTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gearbox choice. switchAmt also sets amt, so the assignment and the call agree.
                amt = AMT.AT;
                switchAmt(amt);
            }
        });
        mtTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                amt = AMT.MT;
                switchAmt(amt);
            }
        });
        // Toggles door delivery. Its on/off state lives only in the views' visibility, which ask()
        // reads.
        findViewById(R.id.is_doorser_layout).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switchScfw();
                    }
                });
        findViewById(R.id.is_ctrl_layout).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switchXx();
                    }
                });
        findViewById(R.id.left_xq).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDate();
            }
        });
        // Opens the map picker. Its result comes back through app.getTcAddress() and is read in
        // onResume.
        findViewById(R.id.address_layout).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(RzCarActivity.this,
                                ItenizdActivity.class));
                    }
                });
        findViewById(R.id.btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ask();
            }
        });
        // An empty listener makes the overlay clickable, so it absorbs taps instead of letting
        // them reach the form underneath.
        findViewById(R.id.shz_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Keeps the address field in step with the typed text. setText calls from onResume and
        // recoverData also pass through here with the same value.
        addressTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                address = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A picked row sets ctrl_day to its index plus one and shows the label. For example, the third
     * row (index 2) gives ctrl_day 3.
     */
    public void showDate() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.sys_dlg_exit_title)
                .setItems(item, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ctrl_day = which + 1;
                        xqTv.setText(item[which]);
                    }
                })
                .setNegativeButton(R.string.sys_back,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * A null or empty list returns without a dialog. The progress indicator is dismissed by
     * handleMessage either way. The labels are the items' getText values, in list order, so the
     * clicked index maps straight back into data.
     */
    public void showList(final ArrayList<BMS> data, final int type) {
        if (data == null || data.size() == 0) {
            return;
        }
        String[] item = new String[data.size()];
        for (int i = 0; i < item.length; i++) {
            item[i] = data.get(i).getText();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.sys_dlg_exit_title)
                .setItems(item, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The type parameter is the level of this list. The field is moved to the
                        // next level before each follow-up request, so the reply is routed
                        // correctly. Picking a brand fetches its series at once, and picking a
                        // series fetches its models. A new pick drops the levels below it, which
                        // belong to the one before.
                        if (type == 1) {
                            brand = data.get(which);
                            set = null;
                            model = null;
                            setTv.setText("");
                            modelTv.setText("");
                            RzCarActivity.this.type = 2;
                            show();
                            ApiCar.OrgGetBms("s", brand.getValue() + "");
                        } else if (type == 2) {
                            set = data.get(which);
                            model = null;
                            setTv.setText(set.getText());
                            modelTv.setText("");
                            RzCarActivity.this.type = 3;
                            show();
                            ApiCar.OrgGetBms("m", set.getValue() + "");
                        } else if (type == 3) {
                            model = data.get(which);
                            modelTv.setText(model.getText());
                        }
                    }
                })
                .setNegativeButton(R.string.sys_back,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Sizes the pending overlay image to two thirds of the screen width at a 891:506 ratio. For
     * example, a 1080 px screen gives w = 720 and h = 720 * 506 / 891 = 408 after truncation.
     */
    public void countView() {
        int screenW = DensityTool.getScreenWidth();
        int w = (int) (screenW * 2 / 3f);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = w;
        params.height = (int) (w * 506 / 891f);
        ImageView iv = (ImageView) findViewById(R.id.shz);
        iv.setLayoutParams(params);
    }

    /**
     * An empty path is skipped, so a slot saved with no image keeps its default look. Thumbnails
     * are capped at 500 by 500 whatever the view's size.
     */
    public void setBitmap(View iv, String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = ThumbnailUtil.createImageThumbnail(path, 500, 500);
        iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop settings handed to beginCrop for the car photos: output 180 by 100 and aspect ratio
        // 0.8.
        int w = 180;
        int h = 100;
        float aspectRatio = 0.8f;
        switch (requestCode) {
        // 拍照
        case PHOTO_REQUEST_TAKEPHOTO:
            // A cancelled camera wrote no photo, so the slot keeps what it had.
            if (resultCode == RESULT_CANCELED) {
                break;
            }
            // With cropping, the crop works from the photo file at pickPath. Without it, the photo
            // is bound right away.
            if (needCrop) {
                beginCrop(Uri.fromFile(new File(pickPath)), aspectRatio, w, h);
            } else {
                bindImage(pickPath);
            }
            break;
        // 从文件选择
        case PHOTO_REQUEST_GALLERY:
            if (data != null) {
                // A picked file is compressed into the pre-made save path, so bindImage and a
                // later crop result write to the app's copy, not to the user's own file.
                ThumbnailUtil.compress(getRealFilePath(this.getApplicationContext(), data.getData()),
                        pickPath, 480f, 800f);
                if (needCrop) {
                    // The crop starts from the picked Uri, while the compressed copy at pickPath
                    // becomes the path that is recorded.
                    beginCrop(data.getData(), aspectRatio, w, h);
                } else {
                    bindImage(pickPath);
                }
            }
            break;
        // 裁剪完成
        case Crop.REQUEST_CROP:
            // A finished crop is given to setPicToView with the tapped view and save path, and
            // bindImage then records that path in the slot chosen by which.
            if (data != null) {
                setPicToView(data, clickView, pickPath);
                bindImage(pickPath);
            }
            break;
        }
        // Every request code, including ones not handled here, is also passed on to the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void bindImage(String path) {
        // The thumbnail size comes from car0_pathTv's size at the time of the call, so both
        // license pages share the car photo cell's dimensions.
        int w = car0_pathTv.getWidth();
        int h = car0_pathTv.getHeight();
        Bitmap bitmap;
        switch (which) {
        case 0x0001:
            drivecard0_path = path;
            // For the license pages, the file is compressed in place to a 480 by 800 bound before
            // its thumbnail is drawn, and the hint text is cleared. For the car slots 3 to 6, only
            // the path is stored, because their picture is set in the crop branch.
            ThumbnailUtil.compress(path, 480f, 800f);
            bitmap = ThumbnailUtil.createImageThumbnail(path, w, h);
            drivecard0_pathTv.setBackgroundDrawable(new BitmapDrawable(bitmap));
            drivecard0_pathTv.setText("");
            break;
        case 0x0002:
            drivecard1_path = path;
            ThumbnailUtil.compress(path, 480f, 800f);
            bitmap = ThumbnailUtil.createImageThumbnail(path, w, h);
            drivecard1_pathTv.setBackgroundDrawable(new BitmapDrawable(bitmap));
            drivecard1_pathTv.setText("");
            break;
        case 0x0003:
            car0_path = path;
            break;
        case 0x0004:
            car1_path = path;
            break;
        case 0x0005:
            car2_path = path;
            break;
        case 0x0006:
            car3_path = path;
            break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so the user
     * sees one missing item at a time. A request is sent only when every check passes.
     */
    public void ask() {
        ConCarRz cd = new ConCarRz();
        cd.setCuid(app.getLoginUser().getCuid());
        File file;
        file = new File(drivecard0_path);
        // An empty or stale path makes a File that is not an existing file, so the check fails.
        if (file == null || !file.isFile()) {
            toast("请上传行驶证(正页)");
            return;
        }
        cd.setDrivecard0_path(drivecard0_path);
        file = new File(drivecard1_path);
        if (file == null || !file.isFile()) {
            toast("请上传行驶证(副页)");
            return;
        }
        cd.setDrivecard1_path(drivecard1_path);
        file = new File(car0_path);
        if (file == null || !file.isFile()) {
            toast("请上传第1张车身照片");
            return;
        }
        cd.setCar0_path(car0_path);
        file = new File(car1_path);
        if (file == null || !file.isFile()) {
            toast("请上传第2张车身照片");
            return;
        }
        cd.setCar1_path(car1_path);
        file = new File(car2_path);
        if (file == null || !file.isFile()) {
            toast("请上传第3张车身照片");
            return;
        }
        cd.setCar2_path(car2_path);
        file = new File(car3_path);
        if (file == null || !file.isFile()) {
            toast("请上传第4张车身照片");
            return;
        }
        cd.setCar3_path(car3_path);
        // The brand and the series are checked together, with one message.
        if (brand == null || set == null) {
            toast("请选择车辆品牌");
            return;
        }
        cd.setBrand(brand.getValue());
        cd.setBrand_name(brand.getText());
        cd.setSet(set.getValue());
        cd.setSet_name(set.getText());
        if (model == null) {
            toast("请选择车辆车型");
            return;
        }
        cd.setModel(model.getValue());
        cd.setModel_name(model.getText());
        String num = car_numEt.getText().toString().trim();
        // Only the length is checked: the trimmed plate must be exactly 7 characters, so 7 passes
        // and 6 or 8 fail.
        if (num.length() != 7) {
            toast("请输入车牌号");
            return;
        }
        cd.setCar_num(num);
        cd.setAmt(amt + "");
        // Door delivery counts as on exactly when the price field is visible. When it is off, the
        // flag and the fee are both sent as 0, and when it is on, the fee must not be empty.
        int visiable = is_doorser_priceEt.getVisibility();
        if (visiable != View.VISIBLE) {
            cd.setIs_doorser(0 + "");
            cd.setSer_fee(0 + "");
        } else {
            cd.setIs_doorser(1 + "");
            String smprice = is_doorser_priceEt.getText().toString().trim();
            if (StringUtils.isEmpty(smprice)) {
                toast("请输入送车上门服务费用");
                return;
            }
            cd.setSer_fee(smprice);
        }
        // The weekday option follows yes_xxTv's visibility. When it is off, ctrl_day is sent as 1
        // whatever was picked.
        visiable = yes_xxTv.getVisibility();
        if (visiable != View.VISIBLE) {
            cd.setIs_ctrl(0 + "");
            cd.setCtrl_day(1 + "");
        } else {
            cd.setIs_ctrl(1 + "");
            cd.setCtrl_day(ctrl_day + "");
        }
        // The coordinates come only from the map picker or from saved data. Typing an address
        // alone passes the address check but not this one.
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            toast("请选择提车坐标");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            toast("请输入提车地点");
            return;
        }
        cd.setLat(latitude);
        cd.setLng(longitude);
        cd.setAddress(address);
        cd.setArea_name(city);
        String des = desEt.getText().toString().trim();
        if (StringUtils.isEmpty(des)) {
            toast("请输入车辆描述");
            return;
        }
        cd.setDes(des);
        // The progress indicator is shown before sending. handleMessage dismisses it when pack
        // 10018 replies.
        show();
        con = cd;
        ApiUser.OrgCarAuthSubmit(cd);
    }

    public String getTextVal(EditText et) {
        // Returns the field's text with surrounding whitespace trimmed.
        return et.getText().toString().trim();
    }

    public void saveRzData(ConCarRz con) {
        int cuid = app.getLoginUser().getCuid();
        // The key is "rz_car_data" plus the user's cuid, so each account keeps its own saved
        // submission. recoverData reads the same key.
        sp.setData("rz_car_data" + cuid, AppHelper.serialize(con));
    }

    /**
     * Does nothing when nothing is saved. Otherwise it rebuilds the brand, series and model from
     * the saved values and names, and refills every field. amt, is_doorser and ctrl_day are parsed
     * from the numeric strings ask() stored.
     */
    public void recoverData() {
        int cuid = app.getLoginUser().getCuid();
        String str = sp.getString("rz_car_data" + cuid);
        if (StringUtils.isEmpty(str)) {
            return;
        }
        ConCarRz rzdata = AppHelper.unSerialize(str, ConCarRz.class);
        drivecard0_path = rzdata.getDrivecard0_path();
        drivecard1_path = rzdata.getDrivecard1_path();
        car0_path = rzdata.getCar0_path();
        car1_path = rzdata.getCar1_path();
        car2_path = rzdata.getCar2_path();
        car3_path = rzdata.getCar3_path();
        BMS b = new BMS();
        b.setText(rzdata.getBrand_name());
        b.setValue(rzdata.getBrand());
        brand = b;

        BMS s = new BMS();
        s.setText(rzdata.getSet_name());
        s.setValue(rzdata.getSet());
        set = s;

        BMS m = new BMS();
        m.setText(rzdata.getModel_name());
        m.setValue(rzdata.getModel());
        model = m;

        setTv.setText(s.getText());
        modelTv.setText(m.getText());
        car_numEt.setText(rzdata.getCar_num());
        amt = Integer.parseInt(rzdata.getAmt());
        switchAmt(amt);
        // The visibility is set to the opposite of the saved state before switchScfw flips it. For
        // example, a saved 1 sets INVISIBLE, and the flip leaves the yes mark and the price field
        // visible.
        int isScfw = Integer.parseInt(rzdata.getIs_doorser());
        // switchScfw 会反转当前状态
        yes_scfwTv.setVisibility(isScfw == 1 ? View.INVISIBLE : View.VISIBLE);
        is_doorser_priceEt.setText(rzdata.getSer_fee());
        switchScfw();
        ctrl_day = Integer.parseInt(rzdata.getCtrl_day());
        // ctrl_day is saved in the range 1 to 7, and subtracting one turns it into a label index.
        xqTv.setText(item[ctrl_day - 1]);
        String xx = rzdata.getIs_ctrl();
        if ("1".equals(xx)) {
            yes_xxTv.setVisibility(View.VISIBLE);
        } else {
            yes_xxTv.setVisibility(View.GONE);
        }
        latitude = rzdata.getLat();
        longitude = rzdata.getLng();
        address = rzdata.getAddress();
        city = rzdata.getArea_name();
        addressTv.setText(address);
        desEt.setText(rzdata.getDes());
        // The six saved images are drawn 100 ms later, posted on this thread's looper. Empty paths
        // are skipped by setBitmap.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setBitmap(drivecard0_pathTv, drivecard0_path);
                setBitmap(drivecard1_pathTv, drivecard1_path);
                setBitmap(car0_pathTv, car0_path);
                setBitmap(car1_pathTv, car1_path);
                setBitmap(car2_pathTv, car2_path);
                setBitmap(car3_pathTv, car3_path);
            }
        }, 100);
    }

    /**
     * Any value other than AMT.MT is treated as AT. The chosen button gets the pressed colors and
     * the other gets the normal ones.
     */
    public void switchAmt(int type) {
        if (type == AMT.MT) {
            amt = AMT.MT;
            mtTv.setTextColor(getResources().getColor(R.color.clrz_text_pressed));
            mtTv.setBackgroundResource(R.color.clrz_amt_bg_pressed);
            atTv.setTextColor(getResources().getColor(R.color.clrz_text_normal));
            atTv.setBackgroundResource(R.color.clrz_amt_bg_normal);
        } else {
            amt = AMT.AT;
            atTv.setTextColor(getResources().getColor(R.color.clrz_text_pressed));
            atTv.setBackgroundResource(R.color.clrz_amt_bg_pressed);
            mtTv.setTextColor(getResources().getColor(R.color.clrz_text_normal));
            mtTv.setBackgroundResource(R.color.clrz_amt_bg_normal);
        }
    }

    /**
     * The state is read from yes_scfwTv's visibility, and the price field is shown or hidden with
     * it, so ask() can read the same state from the price field.
     */
    public void switchScfw() {
        int isVisible = yes_scfwTv.getVisibility();
        if (isVisible == View.VISIBLE) {
            yes_scfwTv.setVisibility(View.INVISIBLE);
            is_doorser_priceEt.setVisibility(View.GONE);
            no_scfwTv.setVisibility(View.VISIBLE);
        } else {
            yes_scfwTv.setVisibility(View.VISIBLE);
            is_doorser_priceEt.setVisibility(View.VISIBLE);
            no_scfwTv.setVisibility(View.GONE);
        }
    }

    /**
     * The state is read from yes_xxTv's visibility, which ask() uses to decide is_ctrl.
     */
    public void switchXx() {
        int isVisible = yes_xxTv.getVisibility();
        if (isVisible == View.VISIBLE) {
            yes_xxTv.setVisibility(View.INVISIBLE);
            no_xxTv.setVisibility(View.VISIBLE);
        } else {
            yes_xxTv.setVisibility(View.VISIBLE);
            no_xxTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {
        try {
            Bundle bundle = msg.getData();
            String message = "";
            if (bundle != null) {
                NetResultData data = (NetResultData) bundle.get("key_data");
                // Replies are sorted by pack id: 10017 for the brand, series and model lists, and
                // 10018 for the submit result.
                switch (data.getPackId()) {
                // 品牌/车系/车型列表
                case 10017:
                    if (data.getRes() == 1) {
                        @SuppressWarnings("unchecked")
                        ArrayList<BMS> list = (ArrayList<BMS>) data
                                .getDataInfo();
                        // The list is shown at the level held in the type field when the reply
                        // arrives, which the click handlers and showList set before each request.
                        showList(list, type);
                    }
                    toast(message, data.getLocalMessage());
                    dismiss();
                    break;
                // 提交车辆认证
                case 10018:
                    message = "提交认证失败，请检查认证数据和网络是否正常";
                    if (data.getRes() == 1) {
                        message = "提交成功";
                        // On success, the overlay is shown, the button greys out and the submitted
                        // data is stored, so it can be restored for resubmission.
                        updateRzView(true);
                        saveRzData(con);
                        toast(message, data.getLocalMessage());
                    } else if (data.getRes() == -0x0002) {
                        message = "该车辆已通过认证，如需重新认证请在<车辆管理>模块中删除该车辆。";
                        alert(message);
                    } else if (data.getRes() == -0x0003) {
                        message = "该车辆正在审核中，不能重复提交车辆认证。";
                        alert(message);
                    } else if (data.getRes() == -0x0004) {
                        message = "你已经审核认证通过一辆车，不能再进行车辆认证，如果需要替换车辆，请在<车辆管理>模块中删除已有车辆。";
                        alert(message);
                    } else if (data.getRes() == -0x0005) {
                        message = "你有车辆正在审核中，不能提交车辆认证";
                        alert(message);
                    } else {
                        toast(message, data.getLocalMessage());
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
}
