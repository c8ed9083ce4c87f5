/*
 * Logs in through ApiUser against the test server and checks the NetResultData that waitFor
 * returns in three cases: a good password, a wrong one and a stopped server.
 */
package com.brivano.zuche.service.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.model.User;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import org.junit.Test;

public class ApiUserTest extends AppTestBase {

	@Test
	public void loginReplyIsParsedIntoTheUser() {
		ApiUser.AccountUserLogin("13800000002", "123456");
		NetResultData reply = waitFor(10003);

		assertEquals(1, reply.getLocalStatus());
		assertEquals(1, reply.getRes());
		User user = (User) reply.getDataInfo();
		assertEquals(2, user.getCuid());
		assertEquals(3, user.getUser_type());
		assertEquals(2, user.getStatus());
	}

	@Test
	public void refusedAndUnreachableRequestsAreToldApart() {
		ApiUser.AccountUserLogin("13800000002", "wrong");
		NetResultData refused = waitFor(10003);
		// A refusal has local status -1 and passes the server's message on as the local message.
		assertEquals(-1, refused.getLocalStatus());
		assertNotEquals(1, refused.getRes());
		assertEquals("用户名或密码错误", refused.getLocalMessage());
		assertNull(refused.getDataInfo());

		// Once the server is stopped, the request cannot connect. Local status -1000 and a fixed
		// message tell this case apart from the refusal's -1.
		server.stop();
		ApiUser.AccountUserLogin("13800000002", "123456");
		NetResultData failed = waitFor(10003);
		assertEquals(-1000, failed.getLocalStatus());
		assertEquals("网络异常或访问服务器异常！", failed.getLocalMessage());
	}
}
