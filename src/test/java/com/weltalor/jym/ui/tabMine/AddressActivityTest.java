/*
 * Drives the address book screens under Robolectric against the backend the test helpers reach.
 * One test adds two addresses through the add form, sets the second as default, edits the first
 * and deletes it, and checks both the list rows and the server's stored list. The other test
 * checks that the add form refuses to send when fields are missing. The fill helper runs inside
 * the callback given to Shop.answer, and it returns only after the form is finishing.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.row;
import static com.weltalor.jym.Shop.text;
import static com.weltalor.jym.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.util.HttpRequest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    /**
     * Reads the address list the server holds for the user, apart from what the screen shows, so
     * the assertions can check what was actually stored.
     */
    private static JSONArray onServer(UserInfo me) {
        return JSONArray.parseArray(Shop.call(1, l -> HttpRequest.getAddressList(Shop.map("user_id", me.getUser_id()), l)));
    }

    /** Fills the form, picking the province and city on the picker's wheels, and saves. */
    private static void fill(AddressAddActivity form, String name, String detail, int province, int city) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_phone, "13912345678");
        form.findViewById(R.id.btn_province).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Climbs two parents up from the view whose text is "城市选择" and takes that container's
        // child 1. Its children 0 and 1 are the province and city wheels, so this depends on the
        // picker dialog's layout.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) Shop.find(picker, "城市选择").getParent().getParent()).getChildAt(1);
        int[] values = {province, city};
        for (int i = 0; i < 2; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the change listener, so the listener is called
            // by hand with the old and new values, as a user scroll would do.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        Shop.clickInDialog("确定");
        type(form, R.id.et_address, detail);
        form.findViewById(R.id.tv_add_address).performClick();
        // The form finishes only once the save has gone through, so the caller can go on as soon
        // as this returns.
        Wait.until(form::isFinishing);
    }

    @Test
    public void addEditSetDefaultAndDelete() {
        UserInfo me = Shop.fresh();
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvBaseRecycler);
        // A fresh user has no addresses, so the list screen shows its no-data view, and its add
        // button is the one pressed next.
        Wait.until(() -> screen.findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.ly_nodata).findViewById(R.id.tv_add_address).performClick();
        Shop.answer(screen, AddressAddActivity.class, f -> fill(f, "张三", "科技园1号", 2, 1));
        Wait.until(() -> list.getAdapter().getItemCount() == 2); // one address and the add row
        assertEquals("张三    13912345678", text(row(list, 0), R.id.tv_name_phone));
        // The wheel values 2 and 1 picked in fill become the region text placed before the detail
        // address.
        assertEquals("广东省 深圳市 福田区 科技园1号", text(row(list, 0), R.id.tv_address));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_default).getVisibility());

        // While there is one address, the add row sits at index 1, after it.
        row(list, 1).performClick();
        Shop.answer(screen, AddressAddActivity.class, f -> fill(f, "李四", "长安街2号", 0, 0));
        Wait.until(() -> list.getAdapter().getItemCount() == 3);
        // The second address takes index 1 and pushes the add row to 2. The wheel values 0 and 0
        // give this region.
        assertEquals("北京市 北京市 东城区 长安街2号", text(row(list, 1), R.id.tv_address));

        row(list, 1).findViewById(R.id.ly_set_default).performClick();
        // Waits for the server record first, then for the first row's default tag to hide, so at
        // most one row is marked default.
        Wait.until(() -> onServer(me).getJSONObject(1).getIntValue("defaulty") == 1);
        Wait.until(() -> row(list, 0).findViewById(R.id.tv_default).getVisibility() == View.INVISIBLE);

        row(list, 0).findViewById(R.id.ly_edit).performClick();
        Shop.answer(screen, AddressAddActivity.class, f -> {
            // The edit form opens filled with the first address, and only the detail field is
            // changed.
            assertEquals("张三", text(f, R.id.et_name));
            type(f, R.id.et_address, "科技园9号");
            f.findViewById(R.id.tv_add_address).performClick();
            Wait.until(f::isFinishing);
        });
        Wait.until(() -> text(row(list, 0), R.id.tv_address).endsWith("科技园9号"));
        // The detail text on screen and on the server both hold the edited value.
        assertEquals("科技园9号", onServer(me).getJSONObject(0).getString("detailAddr"));

        row(list, 0).findViewById(R.id.ly_delete).performClick();
        Shop.clickInDialog("确定");
        // Two items remain, one address and the add row, and the address left is the second one
        // added.
        Wait.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("李四    13912345678", text(row(list, 0), R.id.tv_name_phone));
        assertEquals(1, onServer(me).size());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        // The user is kept so that onServer can confirm nothing was stored.
        UserInfo me = Shop.fresh();
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        form.findViewById(R.id.tv_add_address).performClick();
        // With every field empty, the name check is the one that fails first.
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_phone, "13912345678");
        type(form, R.id.et_address, "科技园1号");
        // Lets queued main-thread work and one second of time pass before the next click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        form.findViewById(R.id.tv_add_address).performClick();
        // Name, phone and detail are filled but no region was picked, so the region check fails.
        assertEquals("请选择省份、城市、地区", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!form.isFinishing() && onServer(me).isEmpty());
    }
}
