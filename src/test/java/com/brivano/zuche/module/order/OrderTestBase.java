package com.brivano.zuche.module.order;

import com.alibaba.fastjson.JSON;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.service.netapi.ApiBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.ApiUser;

import java.time.LocalDate;

/** Orders made as the program makes them: the renter (13800000001) submits, the owner takes the code. */
public abstract class OrderTestBase extends AppTestBase {

	/** The renter books a car for one day, from days after today; the logged-in user must be the renter. */
	protected Order book(int carid, int from) {
		ConOrder con = new ConOrder();
		con.setCuid(1);
		con.setCarid(carid);
		con.setGet_car_dt(LocalDate.now().plusDays(from).toString());
		con.setBack_car_dt(LocalDate.now().plusDays(from + 1).toString());
		con.setHire_days("1");
		con.setIs_insurance("0");
		con.setIs_doorser("0");
		ApiCar.CarOrderSubmit(con);
		return ApiBase.toJavaObject(JSON.parseObject(waitFor(10029).getData()), Order.class);
	}

	/** The owner enters the renter's code once per step (0 picks up, 1 returns); the renter logs in again. */
	protected void scan(String ownerTel, Order order, int... steps) {
		loginAs(ownerTel);
		for (int step : steps) {
			ApiUser.UserScan2Code(step + "", order.getCar_code());
			waitFor(10033);
		}
		loginAs("13800000001");
	}
}
