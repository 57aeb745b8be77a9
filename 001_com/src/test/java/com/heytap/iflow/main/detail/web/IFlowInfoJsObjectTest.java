package com.heytap.iflow.main.detail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.business.login.been.SessionItem;
import com.heytap.iflow.business.login.request.SessionSaveTransition;
import com.heytap.iflow.common.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail page's bridge: the signed-in user's info goes to pages on the session's domains only. */
@RunWith(RobolectricTestRunner.class)
public class IFlowInfoJsObjectTest {

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void userInfoAndSessionGoOnlyToPagesOnTheSessionDomains() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.setContext(app);
        SessionItem item = new SessionItem();
        item.mUid = "u1";
        item.mUserSource = "news";
        item.mSession = base64("{\"news\":\"s1\"}");
        item.mDomainList = base64("{\"news\":[\"http://localhost/\"]}");
        SessionManager.getInstance(app).saveSessionUid(new SessionSaveTransition(item));
        IFlowWebView web = new IFlowWebView(app);
        IFlowInfoJsObject js = new IFlowInfoJsObject(web, false);

        web.loadUrl("http://localhost/a");
        assertTrue(js.getUserInfo().contains("\"uid\":\"u1\""));
        web.loadUrl("http://example.com/a");
        assertEquals("", js.getUserInfo());
        assertNull(js.getSession());
    }
}
