/*
 * Lets the user pick a city from a grid or ask for a new city to be opened. onCreate fills the
 * grid from TCity rows cached in the local database, then requests the area list. handleMessage
 * receives network results keyed by pack id: on 10005 it replaces the cached rows and the grid
 * contents, and on a successful 10008 it closes the screen. Tapping a cell stores that city
 * through app.setCity, redraws the grid so the chosen cell is highlighted, and finishes the
 * activity 300 ms later.
 */
package com.brivano.zuche.module.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.db.entities.TCity;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;

public class CityActivity extends ActivityBase {

    private EditText newCityEt;
    private GridView gridView;
    private GridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);

        // Reads the cached cities first so the grid has content before any network reply arrives.
        // If findAll throws, city stays null and the adapter substitutes an empty list.
        DbUtils db = AppApplication.getInstance().getDbUtils();

        ArrayList<TCity> city = null;
        try {
            city = (ArrayList<TCity>) db.findAll(TCity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new GridAdapter(this, city);
        gridView.setAdapter(adapter);
        initGridView();

        initView();

        // The matching dismiss() runs in handleMessage when pack 10005 arrives, whether it
        // succeeded or failed.
        show();
        ApiCommon.IndexGetAreaList();
    }

    public void initView() {
        newCityEt = (EditText) findViewById(R.id.new_city_name);

        findViewById(R.id.submit).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty.
                String newCity = newCityEt.getText().toString().trim();
                if (StringUtils.isEmpty(newCity)) {
                    toast("请输入想要我们开通的城市吧!");
                } else {
                    show("提交中...");

                    // What show("提交中...") opened is dismissed in handleMessage when pack 10008
                    // comes back.
                    ApiCommon.IndexSubmitFeedback(newCity);
                }
            }
        });
    }

    public void initGridView() {
        // Sizes the grid to exactly three item widths plus two gaps. For example, 100 px items
        // with 10 px gaps give 320 px. The MATCH_PARENT width passed to the constructor is
        // overwritten two lines below.
        float itemW = getResources().getDimension(R.dimen.city_item_w);
        float gapW = getResources().getDimension(R.dimen.city_item_gap);

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = (int) (3 * itemW + 2 * gapW);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        gridView.setLayoutParams(params);

    }

    @Override
    protected boolean handleMessage(Message message) {
        try {
            Bundle b = message.getData();
            if (null != b) {
                // The result arrives in the Bundle under "key_data" as a NetResultData, and its
                // pack id selects the branch.
                final NetResultData data = (NetResultData) b.get("key_data");
                switch (data.getPackId()) {
                case 10005:
                    // A local status of 1 marks success; any other value shows the server message
                    // in a toast.
                    if (data.getLocalStatus() == 1) {

                        ArrayList<TCity> city = (ArrayList<TCity>) data.getDataInfo();
                        // Replaces the cache wholesale: deleting every row before saving means
                        // cities missing from the new list also disappear locally. The same list
                        // is then pushed into the grid.
                        db.deleteAll(TCity.class);
                        db.saveAll(city);

                        adapter.setData(city);

                    } else {
                        toast("获取数据失败!" , data.getLocalMessage());
                    }
                    // Runs for both outcomes, so the indicator shown in onCreate closes even on
                    // failure.
                    dismiss();
                    break;
                case 10008:
                    if (data.getLocalStatus() == 1) {
                        toast("提交成功" , data.getLocalMessage());
                        finish();
                    } else {
                        toast("提交失败" , data.getLocalMessage());
                    }
                    dismiss();
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
        }

        // Returns false on every path, including after an exception was caught.
        return false;
    }

    /**
     * Builds a list holding one sample city with area id 0; the loop body runs exactly once.
     */
    public ArrayList<TCity> testData() {
        ArrayList<TCity> city = new ArrayList<TCity>();
        for (int i = 0; i < 1; i++) {
            TCity obj = new TCity();
            obj.setArea_id(i);
            obj.setArea_name("贵阳");
            city.add(obj);
        }
        return city;
    }

    /**
     * Adapter for the city grid. setData guarantees the backing list is never null, so getCount
     * and getItem can use it directly.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private ArrayList<TCity> data = null;

        public GridAdapter(Activity activity, ArrayList<TCity> data) {
            inflater = LayoutInflater.from(activity);

            setData(data);
        }

        public void setData(ArrayList<TCity> data) {
            this.data = data;
            // A null list becomes an empty one, so getCount returns 0 instead of throwing;
            // notifyDataSetChanged then redraws the grid.
            if (this.data == null) {
                this.data = new ArrayList<TCity>();
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Only new cells are inflated and looked up; recycled cells take their ViewHolder back
            // from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.city_item, null);

                holder.name = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Highlights the cell whose area id matches app.getCity(). Both branches set the
            // background and the text color, so a recycled cell never keeps another cell's colors.
            if (app.getCity() != null && app.getCity().getArea_id() == data.get(position).getArea_id()) {
                holder.name.setBackgroundResource(R.color.city_item_click_bg);
                holder.name.setTextColor(getResources().getColor(R.color.city_black));
            } else {
                holder.name.setBackgroundResource(R.color.city_item_bg);
                holder.name.setTextColor(getResources().getColor(R.color.city_white));
            }
            holder.name.setText(data.get(position).getArea_name());

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the choice and redraws so the highlight moves to the tapped cell,
                    // then finishes after 300 ms so the new highlight is briefly visible.
                    app.setCity(data.get(position));
                    GridAdapter.this.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }
}
