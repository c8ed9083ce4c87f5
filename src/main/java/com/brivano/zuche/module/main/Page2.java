/*
 * Builds a customer-service screen with a titled header, a three-by-three grid of help topics
 * sized to the screen width, a call button, and a second button that only shows a notice.
 * onCreateView inflates mView first, because every init method looks its views up in it. Tapping a
 * grid cell shows progress and asks ApiCommon for that topic's content, using the cell's label as
 * the key. handleMessage receives network results; for pack id 10037 it shows the returned
 * "content" text in an explanation dialog or a toast, then dismisses the progress.
 */
package com.brivano.zuche.module.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.module.FragmentBase;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class Page2 extends FragmentBase {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.a_view_2, container, false);

		initHeader();

		adjustRowView();

		initListener();

		return mView;
	}

	public void initHeader()
	{
		TextView title = (TextView) mView.findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("客服中心");
	}

	public void initListener()
	{
		mView.findViewById(R.id.kf_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// ACTION_CALL places the call at once to the number in the sys_services_phone
				// string, rather than opening the dialer.
				startActivity(new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + getResources().getString(R.string.sys_services_phone))));
			}
		});
		mView.findViewById(R.id.kf_zx_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				toast(getString(R.string.developing));
			}
		});
	}

	/**
	 * Label of the most recently tapped grid cell, sent as the key of the content request.
	 */
	String curTip;

	public void initExplainView(View view, final String content)
	{
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				curTip = content;
				show();
				ApiCommon.SerGetTypeContent(curTip);
			}
		});
	}

	/**
	 * Icons and labels are matched by position: cell i of row n gets rowNIcon[i] and rowNText[i],
	 * so each array needs three entries in the same order as the three children of its row layout.
	 */
	private int[] row1Icon = new int[] {R.drawable.kf_1_1, R.drawable.kf_1_2, R.drawable.kf_1_3};
	private int[] row2Icon = new int[] {R.drawable.kf_2_1, R.drawable.kf_2_2, R.drawable.kf_2_3};
	private int[] row3Icon = new int[] {R.drawable.kf_3_1, R.drawable.kf_3_2, R.drawable.kf_3_3};

	private String[] row1Text = new String[] {"租车流程", "支付问题", "平台规则"};
	private String[] row2Text = new String[] {"取车还车", "保险保障", "用户须知"};
	private String[] row3Text = new String[] {"企业认证", "车主认证", "租客认证"};

	public void adjustRowView()
	{
		adjustCellView(R.id.row1, 1, row1Icon, row1Text);
		adjustCellView(R.id.row2, 2, row2Icon, row2Text);
		adjustCellView(R.id.row3, 3, row3Icon, row3Text);
	}

	/**
	 * Sizes the three children of one row into equal squares and fills each one with its icon,
	 * label and click handler.
	 */
	public void adjustCellView(int rowId, int row, int[] icon, String[] text)
	{
		int screenW = DensityTool.getScreenWidth(getActivity());

		LinearLayout parent = (LinearLayout) mView.findViewById(rowId);

		float gap = getActivity().getResources().getDimension(R.dimen.kf_line_w);
		// The cast applies to the width minus both gaps, then integer division splits it: with
		// screenW 1080 and gap 3, (1080 - 6) / 3 = 358 px per cell.
		int itw = (int) (screenW - gap * 2) / 3;
		// Only the first row gets a top gap, while every row gets a bottom gap, so the lines
		// between rows are not doubled.
		float up = 0, down = gap;

		if (row == 1)
		{
			up = gap;
		}

		for (int i = 0; i < 3; i++)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itw, itw);
			View view = parent.getChildAt(i);
			view.setLayoutParams(params);
			if (i == 0)
			{
				params.setMargins(0, (int) up, 0, (int) down);
			}
			else if (i == 1)
			{
				// Only the middle cell has side margins, so exactly two gaps fall between cells: 3
				// × 358 + 2 × 3 = 1080 in the example above.
				params.setMargins((int) gap, (int) up, (int) gap, (int) down);
			}
			else
			{
				params.setMargins(0, (int) up, 0, (int) down);
			}

			// 图片
			ImageView img = (ImageView) view.findViewById(R.id.icon);
			// The bitmap is decoded only to read its dimensions; the view draws the resource
			// through setBackgroundResource, which is why this copy can be recycled at the end of
			// the loop.
			Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), icon[i]);

			// The icon is 40% of the cell width and keeps the bitmap's aspect ratio: a 100×120
			// image in a 358 px cell gives (int)(358 × 0.4) = 143 wide and 120 × 143 / 100 = 171
			// high.
			int iconW = (int) (itw * 0.4);
			int iconH = (bitmap.getHeight() * iconW / bitmap.getWidth());

			ViewGroup.LayoutParams params1 = img.getLayoutParams();
			params1.width = iconW;
			params1.height = iconH;
			img.setLayoutParams(params1);
			img.setBackgroundResource(icon[i]);
			bitmap.recycle();

			((TextView) view.findViewById(R.id.text)).setText(text[i]);

			initExplainView(view, text[i]);
		}
	}

	@Override
	protected boolean handleMessage(Message msg)
	{
		try
		{
			Bundle bundle = msg.getData();
			if (bundle != null)
			{
				// A missing "key_data" or a non-JSON body throws inside this try. It is then
				// logged, the progress is dismissed, and false is returned.
				NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId())
				{
				case 10037:
				{
					// A result code of 1 means success; the data string is parsed as JSON, and an
					// absent or empty "content" is answered with the not-yet-open toast.
					if (data.getRes() == 1)
					{
						JSONObject tmp = JSON.parseObject(data.getData());
						if (tmp != null && tmp.containsKey("content") && !StringUtils.isEmpty(tmp.getString("content")))
						{
							// The task flag from the result is passed to showExplain along with
							// the text.
							showExplain(getActivity(), data.getTaskFlag(), tmp.getString("content"));
						}
						else
						{
							toast("该模块尚未开放");
						}
					}
					else
					{
						toast("操作失败");
					}
					dismiss();
				}
					break;

				default:
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dismiss();
		}
		// Every path returns false.
		return false;
	}
}
