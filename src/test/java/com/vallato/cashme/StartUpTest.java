package com.vallato.cashme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;

import org.junit.Test;

public class StartUpTest extends AppTestBase {
	@Test
	public void launcherStartsMainWithItsStartUpSync() throws Exception {
		MainActivity main = launch();
		assertNotNull(BaseActivity.HTTP_Parameters);
		assertEquals(15, BaseActivity.HTTP_Parameters.length);
		waitFor(() -> BaseActivity.GParam.getRechargeAmountRange().equals("MIN:5;PERM:100000;MAX:INF"));
		assertEquals("28", BaseActivity.GParam.getDays_max());
		assertTrue(BaseActivity.GParam.getHttp_Url().startsWith("http://127.0.0.1:"));
		assertNotNull(main.findViewById(R.id.vPager));
	}
}
