/*
 * Drives the car detail screen against the test server: its pictures and fields, paged comments,
 * the collect toggle, the owner's card with a call button, and what the rent button does for each
 * login and certification state. Helpers set up state first. tripAndComment runs a whole rental
 * through API calls and waits for each reply by its message code. open starts the detail and waits
 * for its data reply. Screens are reached from home() and followed with next, so each activity is
 * built from the intent the previous one sent.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.brivano.zuche.R;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.module.rz.RzGrActivity;
import com.brivano.zuche.module.user.ShowUserActivity;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.ApiUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class CarDetailActivityTest extends CarTestBase {

	/** The renter rents the car, the owner (enterprise 3) hands it over and takes it back, the renter comments. */
	private void tripAndComment(String renter, int carid, int stars, String text) {
		loginAs(renter);
		// The booking's car code is what the owner scans below.
		String code = book(carid, 0).getCar_code();
		loginAs("13800000003");
		// The owner account scans the same code twice, first to hand the car over and then to take
		// it back; each scan must answer res 1 under 10033.
		for (int i = 0; i < 2; i++) {
			ApiUser.UserScan2Code("3", code);
			assertEquals(1, waitFor(10033).getRes());
		}
		loginAs(renter);
		// The comment is sent as the renter, only after the return scan.
		ApiCar.UserCommentCar(carid, stars, text);
		assertEquals(1, waitFor(10038).getRes());
	}

	private CarDetailActivity open(Activity from, int carid) {
		CarDetailActivity.startActivity(from, carid, 1);
		CarDetailActivity detail = next(from, CarDetailActivity.class);
		// Waits for the detail reply 10024, so callers read filled-in fields.
		waitFor(10024);
		return detail;
	}

	private static String comment(Activity detail, int i, int id) {
		// Finds the view by id inside the i-th row of the comment list.
		return text(((LinearLayout) detail.findViewById(R.id.comment_layout)).getChildAt(i), id);
	}

	@Test
	public void picturesFieldsCommentsCollectAndTheOwnersCardWithItsPhone() {
		tripAndComment("13800000002", 2, 5, "车况很好");
		tripAndComment("13800000001", 2, 4, "还不错");
		Activity home = home();
		CarDetailActivity detail = open(home, 2);
		// Runs posted main-looper work, such as filling the picture pager, before the views are
		// read.
		idle();
		assertEquals(6, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(4, ((LinearLayout) detail.findViewById(R.id.llyt_welcome_dot)).getChildCount());
		assertEquals("丰田卡罗拉", text(detail, R.id.car_pp));
		assertEquals("¥148", text(detail, R.id.price));
		assertEquals("市场价：¥198元/天", text(detail, R.id.scj));
		assertEquals("(4元/公里)", text(detail, R.id.scfw_price));
		assertEquals("交易2笔", text(detail, R.id.num));
		assertEquals("变速箱：自动", text(detail, R.id.amt));
		assertEquals("贵阳畅行汽车租赁有限公司", text(detail, R.id.cz_name));

		LinearLayout comments = detail.findViewById(R.id.comment_layout);
		// The first load shows one comment, the newer one (4 stars from the second trip); the
		// first trip's 5-star comment comes on the next page.
		assertEquals(1, comments.getChildCount());
		assertEquals("还不错", comment(detail, 0, R.id.content));
		assertEquals("4", comment(detail, 0, R.id.score));
		// Each more_title click fetches the next comment page (reply 10025) and appends its rows.
		detail.findViewById(R.id.more_title).performClick();
		waitFor(10025);
		assertEquals(2, comments.getChildCount());
		assertEquals("5", comment(detail, 1, R.id.score));
		// A third page is empty: a toast says there are no more, and the count stays 2.
		detail.findViewById(R.id.more_title).performClick();
		waitFor(10025);
		assertEquals("没有更多评论了", ShadowToast.getTextOfLatestToast());
		assertEquals(2, comments.getChildCount());

		View love = detail.findViewById(R.id.love);
		// The first click collects the car (reply 10026) and the second one removes it (10027);
		// the background resource shows the state.
		love.performClick();
		waitFor(10026);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sys_love_pressed, shadowOf(love.getBackground()).getCreatedFromResId());
		love.performClick();
		waitFor(10027);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sys_love_normal, shadowOf(love.getBackground()).getCreatedFromResId());

		View owner = detail.findViewById(R.id.cz_head_icon);
		assertTrue(owner.isClickable()); // the renter has rented it
		owner.performClick();
		ShowUserActivity card = next(detail, ShowUserActivity.class);
		assertEquals("3 级会员", text(card, R.id.vip_level));
		card.findViewById(R.id.tel).performClick();
		// The tel button starts ACTION_CALL with the owner's number taken from the card.
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
	}

	@Test
	public void rentGoesOnForACertifiedUserToCertificationForOneNotCertifiedAndWaitsForOneUnderReview() throws Exception {
		Activity home = home();
		CarDetailActivity detail = open(home, 3);
		// Logged out, the collect button is hidden and rent only asks the user to log in.
		assertEquals(View.GONE, detail.findViewById(R.id.love).getVisibility());
		detail.findViewById(R.id.zc).performClick();
		assertEquals("请先登录用户", ShadowToast.getTextOfLatestToast());
		close(detail);

		loginAs("13800000003");
		// The owner gets no rent button on their own car.
		assertEquals(View.GONE, open(home, 3).findViewById(R.id.zc).getVisibility()); // the owner's own car

		loginAs("13800000001");
		CarDetailActivity.startActivity(home, 999, 1); // a car that is gone: its detail never arrives
		detail = next(home, CarDetailActivity.class);
		waitFor(10024);
		detail.findViewById(R.id.zc).performClick();
		// With no detail loaded, a rent click starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
		close(detail);
		detail = open(home, 3);
		detail.findViewById(R.id.zc).performClick();
		// The rent click waits for reply 10003 before it decides where to go.
		waitFor(10003);
		ZhuCheActivity form = next(detail, ZhuCheActivity.class); // no search was made before
		// The order form receives the whole CarDetail under key_data.
		assertEquals(3, ((CarDetail) form.getIntent().getSerializableExtra("key_data")).getCarid());
		form.findViewById(R.id.zc).performClick();
		// Submitting the form without a pick-up time is refused with a toast.
		assertEquals("请选择取车时间", ShadowToast.getTextOfLatestToast());
		close(form);
		close(detail);

		// A newly created user has no certification, so rent leads to RzGrActivity.
		newUser("13900000009");
		detail = open(home, 3);
		detail.findViewById(R.id.zc).performClick();
		waitFor(10003);
		assertEquals(RzGrActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		close(detail);

		// A one-byte temp file is sent as both of the first two images; the last two paths are
		// empty.
		File id = File.createTempFile("card", ".png");
		Files.write(id.toPath(), new byte[] { 1 });
		ApiUser.UserRealNameAuth("李四", "1", "520102199001011234", new String[] { id.getPath(), id.getPath(), "", "" });
		assertEquals(1, waitFor(10014).getRes());
		detail = open(home, 3);
		detail.findViewById(R.id.zc).performClick();
		waitFor(10003);
		// While the certification is under review, rent only shows a toast and starts no screen.
		assertEquals("该用户信息正在审核中，不能租车", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
