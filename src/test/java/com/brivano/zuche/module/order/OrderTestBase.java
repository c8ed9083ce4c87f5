package com.brivano.zuche.module.order;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.service.netapi.ApiUser;

/** Orders that the renter (13800000001) booked (AppTestBase.book) move on as the owner takes their code. */
public abstract class OrderTestBase extends AppTestBase {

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
