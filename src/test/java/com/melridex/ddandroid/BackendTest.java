/*
 * Calls the app's ApiClient directly and checks its results, with AppTest's call helper turning
 * each callback request into the ResponseModel it answers with. One test registers a user, then
 * checks a good login and the error codes for a wrong password, an unknown phone and a second
 * registration. The other posts a topic and checks that its circle's post count grows by one.
 */
package com.melridex.ddandroid;

import com.melridex.ddandroid.activity.LoginAndRegisterActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.DetailCircleModel;
import com.melridex.ddandroid.model.LoginModel;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The app's ApiClient against the backend stand-in: accounts, and a post in its circle. */
public class BackendTest extends AppTest {

    @Test
    public void registeredUserLogsInAndWrongPasswordIsRefused() {
        // registerUser returns the phone it registered, so every later call here uses that one
        // account.
        String phone = registerUser("secret1");
        ResponseModel<LoginModel> ok = call(cb -> ApiClient.getInstance().setLogin(phone, "secret1", "id", cb));
        assertEquals(0, ok.errNo);
        assertEquals(phone, ok.result.getUser_name());
        // The right phone with another password must give errNo 10023.
        assertEquals(10023, AppTest.<LoginModel>call(cb -> ApiClient.getInstance().setLogin(phone, "wrong1", "id", cb)).errNo);
        // newPhone() gives a number never registered, which must give errNo 10008.
        assertEquals(10008, AppTest.<LoginModel>call(cb -> ApiClient.getInstance().setLogin(newPhone(), "secret1", "id", cb)).errNo);
        // Registering a phone that already exists must give errNo 10021.
        assertEquals(10021, AppTest.<com.melridex.ddandroid.model.UserIdModel>call(cb -> ApiClient.getInstance()
                .setRegister(phone, "secret1", "000000", cb)).errNo);
    }

    @Test
    public void postShowsInItsCircleWithItsCount() {
        start(LoginAndRegisterActivity.class);
        String phone = registerUser("secret1");
        int uid = AppTest.<LoginModel>call(cb -> ApiClient.getInstance().setLogin(phone, "secret1", "id", cb)).result.getUser_id();
        // post_count comes back as a string, so it is parsed before and after to compare.
        int before = Integer.parseInt(circle(uid).getCircleInfo().getPost_count());
        assertEquals(Boolean.TRUE, AppTest.<Boolean>call(cb -> ApiClient.getInstance().postTopic(uid, 12, "第一帖", new HashMap<>(), cb)).result);
        DetailCircleModel after = circle(uid);
        assertEquals(before + 1, Integer.parseInt(after.getCircleInfo().getPost_count()));
        // The test expects the new post at index 0 of page one.
        assertEquals("第一帖", after.getPostInfo().get(0).post_content);
    }

    /**
     * Page 1 of circle 12 as seen by uid; the arguments go user, page, circle.
     */
    private static DetailCircleModel circle(int uid) {
        return AppTest.<DetailCircleModel>call(cb -> ApiClient.getInstance().getTopicListData(uid, 1, 12, cb)).result;
    }
}
