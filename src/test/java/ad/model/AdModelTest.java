/*
 * Checks two ways the ad model classes are used. Parcelable ads must come back field for field
 * from an Android Parcel, and the config JSON must read through JsonParser into the nested generic
 * types. The first test writes each model and reads it back with its CREATOR. The second parses
 * one config document and checks the vendor weights, placement weights and intervals that the
 * models give.
 */
package ad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.json.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * Parcel is an Android class; Robolectric supplies a working one on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AdModelTest {

    /**
     * Writes the value, rewinds and reads a copy with the creator; the parcel is recycled even
     * when an assertion inside fails.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Without the rewind, reading would start at the end of the written data and the copy
            // would come back empty.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void parcelableAdsSurviveParcelRoundTrip() {
        BidAdInfo bid = new BidAdInfo();
        // A non-ASCII title checks that string fields keep their characters through the parcel.
        bid.title = "枕头";
        bid.imgWidth = 120;
        bid.packageName = "com.example.ad";
        bid.mid = "m1";
        bid.weight = 2.5;
        BidAdInfo bidCopy = roundTrip(bid, BidAdInfo.CREATOR);
        assertEquals("枕头", bidCopy.getTitle());
        assertEquals(120, bidCopy.getImgWidth());
        assertEquals("com.example.ad", bidCopy.getPackageName());
        assertEquals("m1", bidCopy.getMid());
        // A delta of 0 demands exact equality, which holds because the double is written and read
        // unchanged.
        assertEquals(2.5, bidCopy.getWeight(), 0);

        AdInfo info = new AdInfo();
        info.rewardWait = 15;
        assertEquals(15, roundTrip(info, AdInfo.CREATOR).getRewardWait());

        WebAd web = new WebAd();
        web.nav = true;
        web.url = "https://ad.example/web";
        web.interAd = 0.5f;
        WebAd webCopy = roundTrip(web, WebAd.CREATOR);
        assertTrue(webCopy.isNav());
        assertEquals("https://ad.example/web", webCopy.getUrl());
        assertEquals(0.5f, webCopy.getInterAd(), 0);
    }

    @Test
    public void configModelsReadAsTheConfigManagerReadsThem() {
        // The top-level data map is keyed by a numeric string, which Gson reads into the Integer
        // key that the test looks up.
        String json = "{\"errCode\":0,\"data\":{\"610200\":[{\"configVersion\":3,\"paramValue\":{"
                + "\"report\":true,"
                + "\"vendors\":{\"gdt\":{\"appId\":\"g1\"},\"ks\":{\"appId\":\"k1\",\"weight\":3}},"
                + "\"units\":{\"splash\":{\"type\":\"splash\",\"vendors\":["
                + "{\"vendor\":\"gdt\",\"unitId\":\"u1\",\"weight\":2,\"floatWeight\":0.5,\"interval\":60,\"quota\":3},"
                + "{\"vendor\":\"ks\",\"unitId\":\"u2\",\"weight\":1}]}}}}]}}";
        // The anonymous TypeToken keeps the full nested type, so Gson builds the maps, lists and
        // ConfigResponse objects; a raw Class would lose the type arguments.
        ApiResponse<Map<Integer, List<ConfigParam<ConfigResponse>>>> response = new JsonParser().fromJson(json,
                new TypeToken<ApiResponse<Map<Integer, List<ConfigParam<ConfigResponse>>>>>() { }.getType());
        assertEquals(0, response.getErrCode());
        ConfigResponse config = response.getData().get(610200).get(0).getParamValue();
        assertTrue(config.isReport());
        // The gdt vendor has no weight in the JSON yet is expected to read as 1, while ks gives
        // its 3.
        assertEquals(1, config.getVendors().get("gdt").getWeight());
        assertEquals(3, config.getVendors().get("ks").getWeight());
        List<ConfigResponse.PlacementConfig> placements = config.getUnits().get("splash").getVendors();
        // The first placement has weight 2 and floatWeight 0.5 and is expected to weigh 0.5; the
        // second has only weight 1 and weighs 1.
        assertEquals(0.5, placements.get(0).getEffectiveWeight(), 0);
        assertEquals(60, placements.get(0).getInterval());
        assertEquals(1, placements.get(1).getEffectiveWeight(), 0);
    }
}
