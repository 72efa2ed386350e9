package com.dorrevik.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.dorrevik.Idle;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.server.SdkServer;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.AnswerResTO;
import com.dorrevik.to.ResTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {

	static final class Answer implements DataCallback {
		Object result;
		Throwable error;
		Thread thread;

		boolean done() {
			return thread != null;
		}

		@Override
		public void onSuccess(Object result) {
			this.result = result;
			thread = Thread.currentThread();
		}

		@Override
		public void onFailure(Throwable error) {
			this.error = error;
			thread = Thread.currentThread();
		}
	}

	static Answer request(Uri uri, boolean post, HashMap<String, String> params) {
		Answer answer = new Answer();
		DataRequest request = new DataRequest(uri, post, answer);
		request.setParams(params);
		request.execute();
		Idle.until(answer::done);
		return answer;
	}

	@Test
	public void answersArriveParsedOnTheMainThreadAndErrorsAsResTO() {
		SdkServer server = SdkServer.start();
		server.register("requester", "secret1");

		Answer login = request(UrlBuilder.buildLoginUri("requester", "secret1", "", ""), false, null);
		assertSame(Looper.getMainLooper().getThread(), login.thread);
		AccountItem account = (AccountItem) login.result;
		assertEquals(2000, account.code);
		assertEquals(server.midOf("requester"), account.mid);
		assertEquals(server.tokenOf("requester"), account.token);
		assertEquals("requester", account.userName);

		ResTO wrong = (ResTO) request(UrlBuilder.buildLoginUri("requester", "other", "", ""), false, null).result;
		assertSame(ResTO.class, wrong.getClass());
		assertEquals(SdkServer.BAD_LOGIN, wrong.code);
		assertTrue(wrong.message.length() > 0);
	}

	@Test
	public void postSendsTheParamsAsAForm() {
		SdkServer server = SdkServer.start();
		long mid = server.register("remarked", "secret1");
		HashMap<String, String> params = UrlBuilder.buildRemarkParams(mid, "大号", null);
		AnswerResTO saved = (AnswerResTO) request(UrlBuilder.buildRemarkUri(), true, params).result;
		assertTrue(saved.result);
		assertTrue(server.lastRequest("api/user/remark").startsWith("POST"));
		assertEquals("大号", server.lastParams("api/user/remark").get("remark"));
	}

	@Test
	public void anUnreachableServerEndsInFailure() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Answer answer = request(Uri.parse("http://127.0.0.1:" + port + "/api/common/init"), false, null);
		assertNotNull(answer.error);
		assertSame(Looper.getMainLooper().getThread(), answer.thread);
	}
}
