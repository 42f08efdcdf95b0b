package net.jalvovia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Test
    public void encodesStringsSetsAndNestedObjects() {
        RequestParams params = new RequestParams(Collections.singletonMap("b", "x y"));
        params.putString("a", "1");
        params.addValue("tag", "v");
        params.addValue("tag", "v");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", "张");
        user.put("ids", Arrays.asList(3, 4));
        params.putObject("user", user);
        assertEquals("a=1&b=x+y&tag=v&user%5Bids%5D%5B0%5D=3&user%5Bids%5D%5B1%5D=4&user%5Bname%5D=%E5%BC%A0",
                params.toEncodedString());
    }
}
