/*
 * Collects a company's verification details, a business-licence photo and a province and city,
 * checks them field by field and submits them to the server. Region lists and the submit result
 * come back as messages to handleMessage. Pack 10015 opens a pick list of provinces or cities,
 * chosen by the type field. Pack 10016 marks the logged-in user as under review. After a
 * successful submit the form is saved per user and reloaded into the fields on the next onCreate,
 * and while the review is pending an overlay covers the form and the submit button turns grey.
 */
package com.brivano.zuche.module.rz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.utils.ThumbnailUtil;
import com.brivano.zuche.model.City;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.net.ConQyRz;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.io.File;
import java.util.ArrayList;

public class RzQyActivity extends ActivityBase {
	EditText nameEt,
	reg_codeEt,
	legal_nameEt,
	legal_cardEt,
	link_nameEt,
	link_telEt,
	addressEt,
	emailEt,
	introEt,
	cityEt,
	provinceEt;
	String imagePath = "";
	// The camera's save path; imagePath takes it only when a photo comes back.
	String pickPath = "";
	
	TextView shengTv;
	TextView shiTv;
	TextView yyzzTv;
	City sheng;
	City shi;
	/**
	 * Tells handleMessage which list the next pack 10015 reply holds: 1 for provinces, 2 for
	 * cities. It is set right before each region request.
	 */
	int type = 0;
	View shzView;
	View btn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rz_qy);
		// initView must run before initListener and updateShIcon, which use btn and shzView, and
		// before recoverData, which writes into the edit fields.
		countView();
		initHeader();
		initView();
		initListener();
		updateShIcon();
		recoverData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 初始化头部
	 */
	public void initHeader() {        
        TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
        title.setVisibility(View.VISIBLE);
        title.setText("企业认证");
        
        TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.header_left_icon);
        
        findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

	public void initView(){
		shzView = findViewById(R.id.shz_layout);
		
		yyzzTv = (TextView) findViewById(R.id.yyzz);
		shengTv = (TextView) findViewById(R.id.sheng);
		shiTv = (TextView) findViewById(R.id.shi);
		
		btn = findViewById(R.id.btn);
		
		nameEt = (EditText) findViewById(R.id.qyqc);
		reg_codeEt = (EditText) findViewById(R.id.zcm);
		legal_nameEt = (EditText) findViewById(R.id.frdb);
		legal_cardEt = (EditText) findViewById(R.id.frzjh);
		link_nameEt = (EditText) findViewById(R.id.lxr);
		link_telEt = (EditText) findViewById(R.id.lxdh);
		
		addressEt = (EditText) findViewById(R.id.qydz);
		emailEt = (EditText) findViewById(R.id.yb);
		introEt = (EditText) findViewById(R.id.qyjj);
	}
	/**
	 * 更新审核icon
	 */
	public void updateShIcon(){
		User user = app.getLoginUser();
		LogControl.debug(""+user.getStatus());
		// The review counts as pending when nopass_status is -1, or when user_type is 2 with
		// status -1. handleMessage sets that same pair after a successful submit.
		if(user.getNopass_status() == -1 || (user.getUser_type() == 2 && user.getStatus() == -1)){
			shzView.setVisibility(View.VISIBLE);
			btn.setBackgroundColor(Color.rgb(102, 102, 102));
		}else {
			shzView.setVisibility(View.GONE);
			btn.setBackgroundColor(Color.rgb(255, 78, 0));
		}
	}
	public void initListener(){
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap takes a fresh save path, and onActivityResult later copies it into
				// imagePath.
				pickPath = getImgSavePath();
				pickImge(pickPath);
			}
		});
		
		findViewById(R.id.sheng_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
				type = 1;
				ApiCommon.OrgGetPca("p", "0");
			}
		});
		
		findViewById(R.id.shi_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
				// With no province chosen yet, the province list is requested instead, so cities
				// are never asked for without a province value.
				if(sheng == null){
					type = 1;
					ApiCommon.OrgGetPca("p", "0");
				}else{
					type = 2;
					ApiCommon.OrgGetPca("c", sheng.getValue()+"");
				}
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ask();
			}
		});
		
		// 拦截审核中遮罩层的点击
		findViewById(R.id.shz_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	public void showList(final ArrayList<City> data, final int type){
		// A null or empty list opens no dialog, but handleMessage still dismisses and toasts.
		if(data == null || data.size() == 0) return;
		// The rows keep the order of data, so the tapped index `which` picks the matching City.
		final String[] item = new String[data.size()];
		for (int i = 0; i < item.length; i++) {
			item[i] = data.get(i).getText();
		}
		
		new AlertDialog.Builder(RzQyActivity.this)
		.setTitle(R.string.sys_dlg_exit_title)
		.setItems(item, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a province chains straight into the city request, so the next list shown
				// is that province's cities. The city of the province before is dropped.
				if(type == 1){
				sheng = data.get(which);
				shengTv.setText(sheng.getText());
				shi = null;
				shiTv.setText("");
				show();
				// The parameter type shadows the field, so the field is written through
				// RzQyActivity.this for the coming city reply.
				RzQyActivity.this.type = 2;
				ApiCommon.OrgGetPca("c", sheng.getValue()+"");
				}else{
					shi = data.get(which);
					shiTv.setText(shi.getText());
				}
			}
		}).setNegativeButton(R.string.sys_back, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
     *   计算宽高
     */
    public void countView(){
    	int w = DensityTool.getScreenWidth();
    	
    	// The preview is two thirds of the screen wide, with a height kept at the 891:506 ratio.
    	// For example, a 1080 screen gives width 720 and height (int)(720*506/891f) = 408.
    	int width = (int) (w*2/3f);
    	int height = (int) (width*506/891f);
    	
    	ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	params.width =  width;
    	params.height = height;
		
    	
    	ImageView iv = (ImageView) findViewById(R.id.shz);
    	iv.setLayoutParams(params);
    	
    }
    /**
	 * 设置图片
	 * @param path 图片本地路径
	 */
	public void setBitmap(final ImageView iv, String path){
		// An empty path leaves the view as it was. Otherwise ThumbnailUtil is asked for a
		// thumbnail with 500 and 500 as its size arguments.
		if(!StringUtils.isEmpty(path)){
			Bitmap bitmap = ThumbnailUtil.createImageThumbnail(path, 500, 500);
			iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode ,int resultCode, Intent param) {
		// A result code of 0 means the pick was cancelled, so imagePath keeps the photo chosen
		// before.
		if(resultCode == RESULT_CANCELED) return;
		
		try {
			// Request 100 brings back no data, so the path chosen before picking is used. Request
			// 101 copies the photo of the returned Intent to that path.
			if(requestCode == CAMERA_REQUEST_CODE){
				bindImage(null);
			}
			
			if(param != null && requestCode == LOCAL_IMAGE_REQUEST_CODE){
				bindImage(param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// super runs after the image handling, even when it threw, since the exception is only
		// printed.
		super.onActivityResult(requestCode, resultCode, param);
	}
	
	public void bindImage(Intent intent){
		// For the camera the photo is already at pickPath. For the gallery the compressed copy is
		// written there just below.
		imagePath = pickPath;
		if(intent != null){
			// A gallery photo is compressed into the save path, so the user's own file is left as
			// it was.
			ThumbnailUtil.compress(getRealFilePath(getApplicationContext(), intent.getData()), imagePath, 480f, 800f);
		}
		yyzzTv.setText(imagePath);
	}
	
	public void saveData(){
		// con is set only by ask once every check has passed, so nothing is stored before a first
		// submit. The key carries the user's cuid, so each account keeps its own draft.
		if(con != null ) {
			int cuid = app.getLoginUser().getCuid();
			sp.setData("rz_qy_data"+cuid, AppHelper.serialize(con));
		}
	}
	
	public void recoverData(){
		int cuid = app.getLoginUser().getCuid();
		String str = sp.getString("rz_qy_data"+cuid);
		// With no saved draft the fields stay blank and sheng and shi stay null.
		if(!StringUtils.isEmpty(str)){
			con = AppHelper.unSerialize(str, ConQyRz.class);
			nameEt.setText(con.getName());
			reg_codeEt.setText(con.getReg_code());
			imagePath = con.getYyzzpath();
			yyzzTv.setText(imagePath);
			
			// The City objects are rebuilt from the saved text and value. This lets the city
			// picker go straight to cities and lets ask's region check pass without picking again.
			sheng = new City(); sheng.setText(con.getProvinceText()); sheng.setValue(con.getProvince());
			shengTv.setText(sheng.getText());
			
			shi = new City(); shi.setText(con.getCityText()); shi.setValue(con.getCity());
			shiTv.setText(shi.getText());
			
			legal_nameEt.setText(con.getLegal_name());
			legal_cardEt.setText(con.getLegal_card());
			link_nameEt.setText(con.getLink_name());
			link_telEt.setText(con.getLink_tel());
			addressEt.setText(con.getAddress());
			emailEt.setText(con.getEmail());
			introEt.setText(con.getIntro());
		}
	}
	
	ConQyRz con;
	public void ask(){
		// These lookups use the same ids as initView, so they bind the same fields again.
		nameEt = (EditText) findViewById(R.id.qyqc);
		reg_codeEt = (EditText) findViewById(R.id.zcm);
		legal_nameEt = (EditText) findViewById(R.id.frdb);
		legal_cardEt = (EditText) findViewById(R.id.frzjh);
		link_nameEt = (EditText) findViewById(R.id.lxr);
		link_telEt = (EditText) findViewById(R.id.lxdh);
		
		addressEt = (EditText) findViewById(R.id.qydz);
		emailEt = (EditText) findViewById(R.id.yb);
		introEt = (EditText) findViewById(R.id.qyjj);
		
		// This local con shadows the field. The field is replaced only once every check passes, so
		// a rejected form never overwrites the saved one.
		ConQyRz con = new ConQyRz();
		
		con.setCuid(AppApplication.getInstance().getLoginUser().getCuid());
		
		con.setName(getTextVal(nameEt));
		if(StringUtils.isEmpty(con.getName())){ toast("请输入企业全称"); return;}
		
		con.setReg_code(getTextVal(reg_codeEt));
		if(StringUtils.isEmpty(con.getReg_code())){ toast("请输入注册码"); return;}
		
		con.setYyzzpath(imagePath);
		// The photo is compressed before its existence is checked. An empty imagePath yields a
		// File that is not a file, so the licence toast shows.
		ThumbnailUtil.compress(con.getYyzzpath(), 480f, 800f);
		
		File file = new File(con.getYyzzpath());
		if(file == null || !file.isFile()){toast("请添加营业执照照片"); return;}
		
		// A city alone is not enough; both picks are needed before their text and value are
		// copied.
		if(sheng == null || shi == null) {toast("请选择注册地"); return;}
		con.setProvinceText(sheng.getText());
		con.setProvince(sheng.getValue());
		con.setCityText(shi.getText());
		con.setCity(shi.getValue());
		
		con.setLegal_name(getTextVal(legal_nameEt));
		if(StringUtils.isEmpty(con.getLegal_name())){ toast("请输入法人代表"); return;}
		
		con.setLegal_card(getTextVal(legal_cardEt));
		if(StringUtils.isEmpty(con.getLegal_card())){ toast("请输入法人证件号"); return;}
		
		con.setLink_name(getTextVal(link_nameEt));
		if(StringUtils.isEmpty(con.getLink_name())){ toast("请输入联系人"); return;}
		
		con.setLink_tel(getTextVal(link_telEt));
		if(StringUtils.isEmpty(con.getLink_tel())){ toast("请输入联系电话"); return;}
		
		con.setAddress(getTextVal(addressEt));
		if(StringUtils.isEmpty(con.getAddress())){ toast("请输入企业地址"); return;}
		
		con.setEmail(getTextVal(emailEt));
		if(StringUtils.isEmpty(con.getEmail())){ toast("请输入邮编"); return;}
		
		con.setIntro(getTextVal(introEt));
		if(StringUtils.isEmpty(con.getIntro())){ toast("请输入企业简介"); return;}
		
		show();
		// This is kept so that saveData, run only on a successful pack 10016 reply, stores exactly
		// what was sent.
		this.con = con;
		ApiUser.OrgAuthSubmit(con);
	}
	/**
	 * 获取文本框去掉首尾空白后的内容
	 */
	public String getTextVal(EditText et){
		return et.getText().toString().trim();
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			String message ="";
			if(bundle != null){
				NetResultData data = (NetResultData) bundle.get("key_data");
				// A missing key_data entry makes data null. The resulting exception is caught
				// below and printed.
				switch (data.getPackId()) {
				case 10015:
					if(data.getRes() == 1){
						ArrayList<City> list = (ArrayList<City>) data.getDataInfo();
						// The field type, not a value from the reply, decides whether the list
						// fills the province or the city.
						showList(list, type);
						message = "获取数据成功";
					}else {
							message = "获取数据失败!";
					}
					toast(message, data.getLocalMessage());
					dismiss();
					break;
					
				case 10016:
					if(data.getRes() == 1){
						// Setting user_type 2 and status -1 meets the pending test in
						// updateShIcon, so the overlay and grey button appear at once.
						User user = app.getLoginUser();
						user.setUser_type(2);
						user.setStatus(-1);
						app.setLoginUser(user);
						
						saveData();
						
						updateShIcon();
					}else{
						message = "提交失败!";
					}
					// On success message stays empty, and toast gets that along with the reply's
					// local message.
					toast(message, data.getLocalMessage());
					dismiss();
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every message, handled or not, returns false.
		return false;
	}
	
	
}
