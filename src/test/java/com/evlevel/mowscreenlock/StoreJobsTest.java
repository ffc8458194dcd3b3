/*
 * Drives the points store screens in Robolectric against the local backend: browsing goods per
 * type, exchanging, charging and withdrawing points, the order list, the shipping address editor,
 * the map picker and refused spends. Each test logs in as a seeded user and builds a screen
 * directly or follows the intent an earlier screen started. Results from picker screens are handed
 * back by hand. A spend counts as done only once the form has finished, the order list has opened
 * and the cached user's score has reached the expected balance.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.evlevel.mowscreenlock.activity.ChargePhoneInputActivity;
import com.evlevel.mowscreenlock.activity.MapLoacationActivity;
import com.evlevel.mowscreenlock.activity.OrderDetailChargeActivity;
import com.evlevel.mowscreenlock.activity.ShippingAddressActivity;
import com.evlevel.mowscreenlock.activity.ShippingAddressDistrictSelActivity;
import com.evlevel.mowscreenlock.activity.ShippingAddressSetActivity;
import com.evlevel.mowscreenlock.activity.ShippingNameAndTelephoneSetActivity;
import com.evlevel.mowscreenlock.model.ShippingAddressInfo;
import com.evlevel.mowscreenlock.activity.ExchangeOrderActivity;
import com.evlevel.mowscreenlock.activity.JifenStoreActivity;
import com.evlevel.mowscreenlock.activity.LookBigImageViewActivity;
import com.evlevel.mowscreenlock.activity.OrderChargeActivity;
import com.evlevel.mowscreenlock.activity.OrderExchange1Activity;
import com.evlevel.mowscreenlock.activity.OrderExchangeActivity;
import com.evlevel.mowscreenlock.activity.OrderWithdrawActivity;
import com.evlevel.mowscreenlock.activity.WithDrawAccountActivity;
import com.evlevel.mowscreenlock.activity.WithDrawAccountActivity1;
import com.evlevel.mowscreenlock.fragment.JifenStoreFragment;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Users, balances, goods and addresses all come from the backend's seed data, so the expected
 * balances below assume a fresh seed at the start of each test.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void reseed() throws Exception {
        Backend.start(); // the server keeps one data set, which a start reseeds: each test spends from the seed
    }

    /**
     * Takes the next started intent from the shadow, which removes it so a later call sees the
     * following launch. It checks the target class and builds that activity with the same intent,
     * so its extras arrive, through create, start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        // EditText extends TextView, so this reads input fields as well as labels; any other view
        // type fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** After a spend the form closes and opens the orders, which read the user again. */
    private static void spent(Activity form, int left) throws InterruptedException {
        // The orders screen is launched as the form closes, so next() can only find it after the
        // form is finishing.
        Backend.idleUntil(form::isFinishing);
        next(form, ExchangeOrderActivity.class);
        // The balance is polled rather than read once, because the orders screen refreshes the
        // cached user asynchronously.
        Backend.idleUntil(() -> score() == left);
    }

    private static int score() {
        // The score arrives as a string that may carry a fraction, so it is parsed as a double and
        // truncated toward zero; for example "50.0" gives 50.
        return (int) Double.parseDouble(AHSApplication.getInstance().getUser_2().getScore());
    }

    @Test
    public void storeListsGoodsPerTypeAndATapOpensTheirOrderScreen() throws Exception {
        Backend.logIn("13800000001", "123456");
        ActivityController<JifenStoreActivity> controller = Robolectric.buildActivity(JifenStoreActivity.class).setup();
        JifenStoreActivity store = controller.get();
        ViewPager pager = store.findViewById(R.id.viewpager);
        String[] expect = {OrderWithdrawActivity.class.getName(), OrderChargeActivity.class.getName(),
                OrderExchangeActivity.class.getName()};
        // Steps 0 to 2 visit pages 0 to 2. Math.min keeps step 3 on page 2, so the recreated
        // activity is checked on the same type.
        for (int step = 0; step < 4; step++) {
            int page = Math.min(step, 2);
            if (step == 3) {
                // Recreated as after a state restore, the shown page comes back with its type.
                store = controller.recreate().get();
                pager = store.findViewById(R.id.viewpager);
            }
            pager.setCurrentItem(page);
            // An always-true condition just lets pending work run once, so the pager's fragment
            // transaction is committed before the lookup below.
            Backend.idleUntil(() -> true);
            JifenStoreFragment f = (JifenStoreFragment) store.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
            ListView list = (ListView) f.findViewById(R.id.listview);
            Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.layout(0, 0, 480, 2000);
            // After layout, row 0 exists as a child view. Clicking it should open the order screen
            // that matches the page, as listed in expect.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent opened = shadowOf(store).getNextStartedActivity();
            assertEquals(expect[page], opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra("name").length() > 0);
        }
    }

    @Test
    public void exchangeSpendsCountTimesPriceAndOpensTheOrders() throws Exception {
        Backend.logIn("13800000001", "123456");
        OrderExchangeActivity goods = Robolectric.buildActivity(OrderExchangeActivity.class,
                new Intent().putExtra("id", "3").putExtra("name", "移动电源")).setup().get();
        // Goods id 3 is shown with a price of 150. Waiting for that text also confirms that the
        // detail request has completed.
        Backend.idleUntil(() -> text(goods, R.id.tv_score).contains("150"));
        goods.findViewById(R.id.iv_image).performClick();
        next(goods, LookBigImageViewActivity.class);
        goods.findViewById(R.id.btn_withdraw).performClick();
        OrderExchange1Activity confirm = next(goods, OrderExchange1Activity.class);
        Backend.idleUntil(() -> text(confirm, R.id.tv_address).contains("泰安"));
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText("123456");
        confirm.findViewById(R.id.btn_exchange).performClick();
        // The seeded user starts with 200 points, and one item at 150 leaves 200 − 150 = 50.
        spent(confirm, 50);
        assertEquals("兑换成功，请等待处理", ShadowToast.getTextOfLatestToast());
        // The newest order is the first row of page 0. Its id is then used to fetch the stored
        // order directly, to check that the consignee and phone from the user's address were sent
        // with it.
        String order = Backend.ask("score.asmx/sold_list", "page", "0").getJSONObject("infor")
                .getJSONArray("listItems").getJSONObject(0).getString("id");
        JSONObject sent = Backend.ask("score.asmx/sold_get", "id", order).getJSONArray("infor").getJSONObject(0);
        assertEquals("张三", sent.getString("consignee"));
        assertEquals("13800000001", sent.getString("phone"));
    }

    @Test
    public void chargeTakesThePhoneFromItsInputScreen() throws Exception {
        Backend.logIn("13800000003", "654321");
        OrderChargeActivity charge = Robolectric.buildActivity(OrderChargeActivity.class,
                new Intent().putExtra("id", "2").putExtra("name", "话费充值10元")).setup().get();
        charge.findViewById(R.id.tv_phone).performClick();
        ChargePhoneInputActivity input = next(charge, ChargePhoneInputActivity.class);
        ((EditText) input.findViewById(R.id.et_phone)).setText("13912345678");
        input.findViewById(R.id.btn_ok).performClick();
        // The two activities were built separately, so the input screen's result code and intent
        // are delivered to the charge screen by hand, as the answer to its pending request.
        shadowOf(charge).receiveResult(shadowOf(charge).peekNextStartedActivityForResult().intent,
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("13912345678", text(charge, R.id.tv_phone));
        ((EditText) charge.findViewById(R.id.et_pwd)).setText("654321");
        charge.findViewById(R.id.btn_charge).performClick();
        // This user's seed balance is reduced by the charge to 900.
        spent(charge, 900);
    }

    @Test
    public void withdrawUsesTheAccountSetOnItsAccountScreen() throws Exception {
        Backend.logIn("13800000003", "654321");
        ActivityController<OrderWithdrawActivity> screen = Robolectric.buildActivity(OrderWithdrawActivity.class,
                new Intent().putExtra("id", "1").putExtra("name", "支付宝提现10元")).setup();
        OrderWithdrawActivity withdraw = screen.get();
        assertEquals("支付宝账户", text(withdraw, R.id.tv_account_type));
        withdraw.findViewById(R.id.layout_account).performClick();
        WithDrawAccountActivity1 account = next(withdraw, WithDrawAccountActivity1.class);
        ((EditText) account.findViewById(R.id.et_account)).setText("wang@example.com");
        account.findViewById(R.id.button_title_right).performClick();
        Backend.idleUntil(() -> account.isFinishing());
        // The account screen saves the account itself. The withdraw form shows it only after this
        // pause and resume, when it reads the account again.
        screen.pause().resume();
        assertEquals("wang@example.com", text(withdraw, R.id.tv_account));
        ((EditText) withdraw.findViewById(R.id.et_pwd)).setText("654321");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        spent(withdraw, 0);
    }

    @Test
    public void ordersRefreshLoadMoreOpenTheirDetailAndDeleteAHandledOne() throws Exception {
        Backend.logIn("13800000001", "123456");
        ExchangeOrderActivity orders = Robolectric.buildActivity(ExchangeOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        list.layout(0, 0, 480, 800);
        View refresh = orders.findViewById(R.id.layout_refresh);
        refresh.layout(0, 0, 480, 800);
        // A positive drag pulls the list down to refresh. The negative drag that follows pulls up
        // to load more, which ends with the end-of-list toast because the single seeded order fits
        // on one page.
        Backend.drag(refresh, 400);
        Backend.idleUntil(() -> !((XtomRefreshLoadmoreLayout) refresh).isRefreshing());
        Backend.drag(refresh, -400);
        Backend.idleUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderDetailChargeActivity detail = next(orders, OrderDetailChargeActivity.class);
        Backend.idleUntil(() -> text(detail, R.id.tv_order).contains("201502201200001"));
        assertEquals("13800000001", text(detail, R.id.tv_account));
        // A long click asks for confirmation in a dialog. Its OK view sends the delete, and the
        // row disappears only after the reply.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Backend.idleUntil(() -> list.getAdapter().isEmpty()); // an empty list shows one placeholder row
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressIsEditedThroughItsPickersAndKept() throws Exception {
        Backend.logIn("13800000003", "654321");
        ShippingAddressActivity book = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        book.findViewById(R.id.tv_address1).performClick();
        ShippingAddressSetActivity form = next(book, ShippingAddressSetActivity.class);
        // With no address saved yet, the form fills its province and city from a default, which
        // also proves the form has loaded.
        Backend.idleUntil(() -> "泰安市".equals(text(form, R.id.tv_city))); // no address yet: the default chain
        assertEquals("山东省", text(form, R.id.tv_province));
        form.findViewById(R.id.layout_name).performClick();
        ShippingNameAndTelephoneSetActivity name = next(form, ShippingNameAndTelephoneSetActivity.class);
        ((EditText) name.findViewById(R.id.et_value)).setText("王五");
        name.findViewById(R.id.btn_title_left).performClick();
        // The name and phone screens both finish from the title's left button. Each result must be
        // delivered before the next picker is started, because returnTo answers the caller's
        // latest pending request.
        returnTo(form, name);
        form.findViewById(R.id.layout_tel).performClick();
        ShippingNameAndTelephoneSetActivity tel = next(form, ShippingNameAndTelephoneSetActivity.class);
        ((EditText) tel.findViewById(R.id.et_value)).setText("13800000003");
        tel.findViewById(R.id.btn_title_left).performClick();
        returnTo(form, tel);
        form.findViewById(R.id.layout_country).performClick();
        ShippingAddressDistrictSelActivity county = next(form, ShippingAddressDistrictSelActivity.class);
        ListView counties = county.findViewById(R.id.listview);
        Backend.idleUntil(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 2);
        counties.layout(0, 0, 480, 800);
        // Two counties are listed under the default city. Position 1 is chosen; the saved county
        // id below must match it.
        counties.performItemClick(counties.getChildAt(1), 1, 1);
        returnTo(form, county);
        assertEquals("岱岳区", text(form, R.id.tv_country));
        form.findViewById(R.id.button_title_right).performClick();
        // Saving with an empty detail field is refused locally with a toast, and the form stays
        // open.
        assertEquals("详细地址不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_detail)).setText("迎宾大道8号");
        form.findViewById(R.id.button_title_right).performClick();
        Backend.idleUntil(form::isFinishing);
        assertEquals("收货地址保存成功", ShadowToast.getTextOfLatestToast());
        ShippingAddressInfo kept = AHSApplication.getInstance().getAddress();
        assertEquals("10102", kept.getCounty_id());
        assertEquals("13800000003", kept.getPhone());

        // The address book shows the saved address; its row opens the editor with it.
        ShippingAddressActivity again = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        Backend.idleUntil(() -> text(again, R.id.tv_address1).contains("迎宾大道8号"));
        assertEquals("王五 13800000003\n山东省泰安市岱岳区迎宾大道8号", text(again, R.id.tv_address1));
        // The second address slot is still empty, so it shows its placeholder label.
        assertEquals("收货地址二", text(again, R.id.tv_address2));
        again.findViewById(R.id.tv_address1).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals("王五", edit.getStringExtra("name"));
        // Once the address is saved, the edit intent carries a non-zero id, so the editor opens
        // that record instead of creating a new one.
        assertFalse("0".equals(edit.getStringExtra("id")));

        // Another user's exchange shows that user's own address, not the one kept above.
        AHSApplication.getInstance().setUser(null);
        Backend.logIn("13800000001", "123456");
        OrderExchange1Activity confirm = Robolectric.buildActivity(OrderExchange1Activity.class, new Intent()
                .putExtra("id", "3").putExtra("name", "移动电源").putExtra("score", "150")).setup().get();
        Backend.idleUntil(() -> text(confirm, R.id.tv_address).contains("东岳大街1号"));
    }

    /**
     * Feeds a finished picker's result code and intent to its caller, as the answer to the
     * caller's pending request. The assertion makes sure the picker actually set a result and
     * closed.
     */
    private static void returnTo(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).peekNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void mapTapIsGeocodedMarkedAndReturned() throws Exception {
        MapLoacationActivity map = Robolectric.buildActivity(MapLoacationActivity.class).setup().get();
        AMap amap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The first tap is looked up normally. Its title, and one marker on the map, show that the
        // point was geocoded and marked.
        amap.tap(new LatLng(36.2, 117.1));
        Backend.idleUntil(() -> text(map, R.id.text_title).contains("北纬36.20000°"));
        assertEquals(1, amap.getMapScreenMarkers().size());
        // The property is cleared in finally so that later tests look up places normally again.
        System.setProperty("amap.error", "22"); // no network: the next tap's lookup fails
        try {
            amap.tap(new LatLng(36.3, 117.2));
            map.findViewById(R.id.button_title_right).performClick();
        } finally {
            System.clearProperty("amap.error");
        }
        // The second tap's lookup failed, so the returned data still describes the first tap: its
        // title, district and coordinates at 36.2 and 117.1.
        Intent back = shadowOf(map).getResultIntent();
        assertEquals(text(map, R.id.text_title), back.getStringExtra("backdata"));
        assertEquals("北京市北京市", back.getStringExtra("district"));
        assertEquals("117.1", back.getStringExtra("lng"));
        assertEquals("36.2", back.getStringExtra("lat"));
    }

    @Test
    public void refusedSpendsCostNothing() throws Exception {
        Backend.logIn("13800000001", "123456");
        OrderExchange1Activity confirm = Robolectric.buildActivity(OrderExchange1Activity.class, new Intent()
                .putExtra("id", "3").putExtra("name", "移动电源").putExtra("score", "150")).setup().get();
        Backend.idleUntil(() -> text(confirm, R.id.tv_address).contains("泰安"));
        confirm.findViewById(R.id.btn_add).performClick();
        // The add button doubles the count to two, so the cost is 2 × 150 = 300, which is more
        // than the user has.
        assertEquals("300", text(confirm, R.id.tv_needscore));
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText("123456");
        confirm.findViewById(R.id.btn_exchange).performClick();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast()); // 200 points: refused before sending
        confirm.findViewById(R.id.btn_sub).performClick();
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText("000000");
        confirm.findViewById(R.id.btn_exchange).performClick();
        Backend.idleUntil(() -> "密码错误，兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!confirm.isFinishing());

        OrderWithdrawActivity withdraw = Robolectric.buildActivity(OrderWithdrawActivity.class,
                new Intent().putExtra("id", "4").putExtra("name", "财付通提现10元")).setup().get();
        assertEquals("财付通账户", text(withdraw, R.id.tv_account_type));
        ((EditText) withdraw.findViewById(R.id.et_pwd)).setText("123456");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // The form checks locally for an account of the selected type, which here is Tenpay,
        // before sending anything.
        assertEquals("请输入提现账号", ShadowToast.getTextOfLatestToast()); // no Tenpay account yet
        WithDrawAccountActivity accounts = Robolectric.buildActivity(WithDrawAccountActivity.class).setup().get();
        accounts.findViewById(R.id.tv_tenpay).performClick();
        WithDrawAccountActivity1 tenpay = next(accounts, WithDrawAccountActivity1.class);
        assertEquals("财付通账号", text(tenpay, R.id.text_title));
        ((EditText) tenpay.findViewById(R.id.et_account)).setText("10001");
        tenpay.findViewById(R.id.button_title_right).performClick();
        Backend.idleUntil(tenpay::isFinishing);
        // Saving the account also updates the cached user, which is why a later withdraw of this
        // type can find it.
        assertEquals("10001", AHSApplication.getInstance().getUser_2().getTenpay());

        OrderChargeActivity charge = Robolectric.buildActivity(OrderChargeActivity.class,
                new Intent().putExtra("id", "2").putExtra("name", "话费充值10元")).setup().get();
        assertEquals("13800000001", text(charge, R.id.tv_phone)); // defaults to the account's number
        ((EditText) charge.findViewById(R.id.et_pwd)).setText("000000");
        charge.findViewById(R.id.btn_charge).performClick();
        ArrayList<View> shown = new ArrayList<>();
        // The charge screen reports this refusal in a dialog, not a toast, so each poll searches
        // the latest showing dialog's views for the message text until a match is collected.
        Backend.idleUntil(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(shown, "密码错误，兑换失败", View.FIND_VIEWS_WITH_TEXT);
            }
            return !shown.isEmpty();
        });
        // Logging in again reloads the balance from the server. After three refused spends it must
        // still be the seeded 200.
        Backend.logIn("13800000001", "123456");
        assertEquals(200, score());
    }
}
