/*
 * Robolectric unit tests that pin ResponseParser's behaviour on response envelopes, category maps,
 * borrow scan results and user info. Each test feeds literal JSON bodies, with no network
 * involved, and checks either the parsed values or the fallbacks returned for bad input.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.am1105.sdkx.bean.JiGouScanResult;
import com.am1105.sdkx.bean.MelleLorCategoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import zuo.biao.library.observer.UserInfoBean;

/** The envelope rules the screens rest on, and the category order of the knowledge lists. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void onlyCode200IsSuccessAndBadBodiesGiveTheFallbacks() {
        // Success depends on the code field being 200; a plain-text error message that is not JSON
        // counts as failure instead of throwing.
        assertTrue(ResponseParser.isSuccessResponse("{\"code\":200,\"message\":\"OK\",\"content\":true}"));
        assertFalse(ResponseParser.isSuccessResponse("{\"code\":500,\"message\":\"账户余额不足\"}"));
        assertFalse(ResponseParser.isSuccessResponse("无法连接到服务器，请检查网络连接后重试"));
        assertTrue(ResponseParser.parseBooleanContent("{\"code\":200,\"content\":true}"));
        // Unparsable, null and empty bodies fall back to false, 0 and null respectively.
        assertFalse(ResponseParser.parseBooleanContent("not json"));
        assertEquals(5, ResponseParser.parseIntContent("{\"code\":200,\"content\":5}"));
        assertEquals(0, ResponseParser.parseIntContent(null));
        assertNull(ResponseParser.getContentObject(""));
    }

    @Test
    public void requestedCategoriesComeFirstAndEmptyOnesAreDropped() {
        // The category "化学" maps to an empty string instead of a list, so the parser treats it as
        // empty.
        String response = "{\"code\":200,\"content\":{\"物理\":[{\"mainTitle\":\"a\"}],\"化学\":\"\","
                + "\"生物\":[{\"mainTitle\":\"b\"}],\"数学\":[{\"mainTitle\":\"c\"}]}}";
        MelleLorCategoryBean ordered = ResponseParser.parseCategoryMap(response, Arrays.asList("数学", "化学"));
        // With the requested order ["数学", "化学"], 数学 comes first, 化学 is dropped as empty, and the
        // other categories follow in response order: 物理, then 生物.
        assertEquals(Arrays.asList("数学", "物理", "生物"), new ArrayList<>(ordered.content.get(0).keySet()));
        MelleLorCategoryBean reversed = ResponseParser.parseCategoryMap(response, null);
        // With no requested order, the keys come out in the reverse of the response order: 数学, 生物,
        // 物理.
        assertEquals(Arrays.asList("数学", "生物", "物理"), new ArrayList<>(reversed.content.get(0).keySet()));
    }

    @Test
    public void aBorrowWithoutAFailureReasonAndAUserInfoWithoutContentAreParsed() {
        // The body has neither a reason field nor a code envelope, and borrowSuccess is still read
        // into result.
        JiGouScanResult borrowed = ResponseParser.parseBorrowScanResult("{\"borrowSuccess\":true,\"id\":7}");
        assertTrue(borrowed.result);
        assertNull(borrowed.reason);
        // A failed user lookup yields a bean with id 0 rather than null, so callers can read it
        // without a null check.
        assertEquals(0, ResponseParser.parseUserInfo("{\"code\":500,\"message\":\"用户不存在\"}").id);
    }

    @Test
    public void membershipsAreSortedByNameWithOtherPlatformsLast() {
        // Two memberships have osType 10 and one has osType 20, listed out of name order.
        UserInfoBean user = ResponseParser.parseUserInfo("{\"code\":200,\"content\":{\"id\":1,\"memberTypeList\":["
                + "{\"osType\":20,\"memberProductName\":\"iOS会员\"},"
                + "{\"osType\":10,\"memberProductName\":\"科普会员\"},"
                + "{\"osType\":10,\"memberProductName\":\"AR会员\"}]}}");
        // The osType 10 entries are sorted by name, so "AR会员" comes before "科普会员", and the osType
        // 20 entry goes last without a trueName.
        assertEquals("AR会员", user.memberInfoList.get(0).trueName);
        assertEquals("科普会员", user.memberInfoList.get(1).trueName);
        assertNull(user.memberInfoList.get(2).trueName);
    }
}
