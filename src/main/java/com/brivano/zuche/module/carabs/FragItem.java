/*
 * Builds the view for one ad item from a CarInfo. Type 0 shows only an image, and tapping it opens
 * the item's URL in WebActivity. Any other type shows a car card with name, delivery service,
 * transmission, address, daily price and distance, and tapping it opens CarDetailActivity. setData
 * must be called before the view is created, because onCreateView and loadImage read data without
 * a null check.
 */
package com.brivano.zuche.module.carabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.model.CarInfo;
import com.brivano.zuche.module.car.CarDetailActivity;
import com.brivano.zuche.module.web.WebActivity;

public class FragItem extends Fragment {

    /**
     * The CarInfo this fragment shows, set through setData before onCreateView runs.
     */
    CarInfo data;

    TextView tv;

    /**
     * HTML label snippets for the transmission type, rendered with Html.fromHtml in onCreateView:
     * the code in red, its description in black.
     */
    String mt = "<font color=\"#ff0000\">MT</font><font color=\"#000\">手动挡</font>";
    String at = "<font color=\"#ff0000\">AT</font><font color=\"#000\">自动挡</font>";
    String amt = "<font color=\"#ff0000\">AMT</font><font color=\"#000\">手自一体</font>";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v;

        // Type 0 selects the image-only layout; every other type value falls through to the car
        // layout.
        if (data.getType() == 0) {
            v = inflater.inflate(R.layout.ads_item, container, false);

            tv = (TextView) v.findViewById(R.id.img);
            // The image is loaded into the TextView with id img through AppHelper rather than into
            // an ImageView.
            loadImage(tv);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebActivity.startActivity(getActivity(), data.getUrl());
                }
            });

        } else {
            v = inflater.inflate(R.layout.ads_item_car, container, false);

            tv = (TextView) v.findViewById(R.id.img);
            loadImage(tv);

            TextView tmTv = (TextView) v.findViewById(R.id.car_name);
            tmTv.setText(data.getSet_txt());

            TextView severTv = (TextView) v.findViewById(R.id.server);
            // is_doorser 0 shows the no-delivery text; any other value shows the delivery text.
            severTv.setText(data.getIs_doorser() == 0 ? "不提供送车服务" : "提供送车服务");

            // amt 2 picks AT and 3 picks AMT; any other value, such as 0 or 1, keeps MT as the
            // default.
            String type = mt;
            if (data.getAmt() == 2) {
                type = at;
            } else if (data.getAmt() == 3) {
                type = amt;
            }

            TextView typeTv = (TextView) v.findViewById(R.id.type);
            typeTv.setText(Html.fromHtml(type));

            TextView addressTv = (TextView) v.findViewById(R.id.address);
            addressTv.setText(data.getAddress());

            TextView priceTv = (TextView) v.findViewById(R.id.price);
            // For example, a price of 150 gives "¥150元/天".
            priceTv.setText("¥" + data.getPrice() + "元/天");

            TextView distanceTv = (TextView) v.findViewById(R.id.distance);
            distanceTv.setText(data.getDistance());

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the car id and the fixed value 1 to CarDetailActivity.
                    CarDetailActivity.startActivity(getActivity(), data.getCarid(), 1);
                }
            });
        }

        return v;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @return the data
     */
    public CarInfo getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(CarInfo data) {
        this.data = data;
    }

    /**
     * Loads the image at data's car0_path into the given view through AppHelper, passing the
     * hosting activity.
     */
    public void loadImage(View view) {
        AppHelper.loadImage(getActivity(), view, data.getCar0_path());
    }
}
