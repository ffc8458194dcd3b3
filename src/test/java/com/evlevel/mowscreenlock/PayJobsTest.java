/*
 * Robolectric tests cover the cart, order payment and recharge against the shared backend. Each
 * test builds its screens directly, clicks through them and reads the outcome in three ways: from
 * the latest dialog on screen (shownText), from the application-wide queue of started screens
 * (nextStarted), and from the balance a fresh log-in returns. Methods run in name order, and after
 * each one every registered screen is finished. Alipay and UnionPay payments both end as
 * cancelled, so only the balance payment changes money: 100.00 − 19.9 leaves 80.10.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevel.mowscreenlock.activity.PayOrderActivity;
import com.evlevel.mowscreenlock.activity.ReChargeActivity;
import com.evlevel.mowscreenlock.activity.ShopcarActivity;
import com.evlevel.mowscreenlock.model.User;
import com.unionpay.uppay.PayActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import xtom.frame.XtomActivityManager;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, payment and recharge. The cart test runs first: it empties 张三's cart, which payment does not need. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // The returned root address is not needed here.
        Backend.start();
    }

    /** Screens of a test must not outlive it: the next log-in finishes every registered one. */
    @After
    public void finishScreens() {
        XtomActivityManager.finishAll();
    }

    @Test
    public void a_cartSelectsTotalsDeletesAndClears() throws Exception {
        Backend.logIn("13800000001", "123456");
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ShopcarActivity> screen = Robolectric.buildActivity(ShopcarActivity.class).setup();
        ShopcarActivity cart = screen.get();
        ListView list = cart.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        assertEquals(2, list.getAdapter().getCount());
        // Back from another screen after a load-more, the cart is asked for from its first page again.
        XtomRefreshLoadmoreLayout pages = cart.findViewById(R.id.refreshLoadmoreLayout);
        // Fires load-more through the layout's own listener. The cart has no second page, so the
        // reply is the 已经到最后啦 toast.
        pages.getOnStartListener().onStartLoadmore(pages);
        Backend.idleUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
        // After the reset, any new toast would make the null check below fail.
        ShadowToast.reset();
        AtomicInteger replies = new AtomicInteger();
        // Counts adapter change notifications; exactly one after the resume means the cart was
        // reloaded once.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies.incrementAndGet();
            }
        });
        // On resume the cart asks again from its first page: no toast appears and the count stays
        // at 2.
        screen.pause().resume();
        Backend.idleUntil(() -> replies.get() == 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("手机壳 x1", text(row(list, 0), R.id.name));
        // The two items cost 19.9 and 25.00, so selecting both totals 44.9.
        assertEquals("￥ 25.00", text(row(list, 1), R.id.needfee));

        cart.findViewById(R.id.buy).performClick();
        // With nothing selected, 结算 shows a dialog instead of starting payment.
        assertEquals("请选择要购买的订单", shownText());
        // The select-all checkbox sits in the same parent as the buy button.
        CheckBox all = ((View) cart.findViewById(R.id.buy).getParent()).findViewById(R.id.checkbox);
        all.setChecked(true);
        assertCheckout(cart, "44.9", "1,2");
        // Unchecking 数据线 clears select-all and leaves only item 1 at 19.9.
        row(list, 1).findViewById(R.id.checkbox).performClick();
        assertFalse(all.isChecked());
        assertCheckout(cart, "19.9", "1");
        // The list hands row 0's view, showing the checked 手机壳, to the unchecked 数据线.
        list.getAdapter().getView(1, row(list, 0), list);
        // The selection must not change when a checked row's view is rebound to an unchecked item.
        assertCheckout(cart, "19.9", "1");

        row(list, 1).performLongClick();
        // Item 0 of the long-click menu deletes the row on the server; the wait ends when one row
        // is left.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1 && !list.getAdapter().isEmpty());
        assertEquals("手机壳 x1", text(row(list, 0), R.id.name));

        cart.findViewById(R.id.button_title_right).performClick();
        // Clearing is confirmed with the dialog's 清空 button. The reopened cart shows that the
        // server kept the empty cart.
        clickButton(ShadowDialog.getLatestDialog(), "清空");
        Backend.idleUntil(() -> list.getAdapter().isEmpty());
        ShopcarActivity again = Robolectric.buildActivity(ShopcarActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.listview);
        Backend.idleUntil(() -> list2.getAdapter() != null);
        assertTrue(list2.getAdapter().isEmpty());
    }

    @Test
    public void b_payOrderUnpaidByAlipayAndUnionpayThenByBalance() throws Exception {
        Backend.logIn("13800000001", "123456");
        // 19.9 for order 1, the same values the cart test sent to checkout.
        PayOrderActivity pay = payOrder("19.9", "1");
        assertEquals("￥19.9", text(pay.getWindow().getDecorView(), R.id.total_fee));
        assertEquals("余额 ￥100.00", text(pay.findViewById(R.id.balancepay), R.id.balance));

        payBy(pay, R.id.alipay);
        // Alipay ends with the 用户中途取消 dialog, and the UnionPay screen answers with a cancellation.
        Backend.idleUntil(() -> "用户中途取消".equals(shownText()));
        payBy(pay, R.id.unionpay);
        assertUnionpayCancelled(pay);

        // As finishScreens notes, this log-in finishes the first payment screen before a fresh one
        // opens.
        Backend.logIn("13800000001", "123456");
        PayOrderActivity paid = payOrder("19.9", "1");
        assertEquals("余额 ￥100.00", text(paid.findViewById(R.id.balancepay), R.id.balance));
        payBy(paid, R.id.balancepay);
        Backend.idleUntil(() -> "恭喜\n购买成功".equals(shownText()));
        // 1.5 s of fake time lets the success dialog run its course, after which the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(paid.isFinishing());
        Backend.logIn("13800000001", "123456");
        // The fresh log-in rereads the balance: 100.00 − 19.9 = 80.10.
        assertEquals("80.10", AHSApplication.getInstance().getUser_2().getFeeaccount());
    }

    @Test
    public void c_rechargeIsUnpaidBothWaysAndTheBalanceStays() throws Exception {
        // logIn returns the user, whose balance is kept to compare after both cancelled recharges.
        User user = Backend.logIn("13800000001", "123456");
        String balance = user.getFeeaccount();
        ReChargeActivity charge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        ((EditText) charge.findViewById(R.id.edittext)).setText("50");
        payBy(charge, R.id.alipay);
        Backend.idleUntil(() -> "用户中途取消".equals(shownText()));
        payBy(charge, R.id.unionpay);
        assertUnionpayCancelled(charge);
        assertEquals(balance, Backend.logIn("13800000001", "123456").getFeeaccount());
    }

    @Test
    public void d_lowBalanceOffersRechargeAndBadAmountsAreRefused() throws Exception {
        Backend.logIn("13800000002", "123456");
        // User 2 has 5.00, less than 39.0, so balance payment offers a recharge instead.
        PayOrderActivity pay = payOrder("39.0", "3");
        payBy(pay, R.id.balancepay);
        Backend.idleUntil(() -> "抱歉余额不足\n去充值？".equals(shownText()));
        clickButton(ShadowDialog.getLatestDialog(), "充值");
        // The 充值 button starts ReChargeActivity, and the balance stays at 5.00.
        Intent next = nextStarted(ReChargeActivity.class);
        assertNotNull(next);
        assertEquals("5.00", Backend.logIn("13800000002", "123456").getFeeaccount());

        ReChargeActivity charge = Robolectric.buildActivity(ReChargeActivity.class, next).setup().get();
        EditText amount = charge.findViewById(R.id.edittext);
        // Each amount is refused with its own dialog: empty, zero, and the non-whole 12.5.
        String[][] refusals = {{"", "请输入充值金额"}, {"0", "请输入大于零的数字"}, {"12.5", "请输入正确的数字"}};
        for (String[] refusal : refusals) {
            amount.setText(refusal[0]);
            charge.findViewById(R.id.button).performClick();
            assertEquals(refusal[1], shownText());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, no UnionPay screen was started, so none of the refusals reached payment.
        assertNull(nextStarted(PayActivity.class));
    }

    private static void assertCheckout(ShopcarActivity cart, String fee, String ids) {
        cart.findViewById(R.id.buy).performClick();
        Intent it = nextStarted(PayOrderActivity.class);
        // The dialog text becomes the failure message, so a refused checkout shows the reason it
        // was refused.
        assertNotNull(shownText(), it);
        assertEquals(fee, it.getStringExtra("total_fee"));
        assertEquals(ids, it.getStringExtra("buyno_list"));
    }

    /** PayOrderActivity as the cart's 结算 starts it. */
    private static PayOrderActivity payOrder(String fee, String ids) {
        Intent it = new Intent(AHSApplication.getInstance(), PayOrderActivity.class)
                .putExtra("total_fee", fee).putExtra("buyno_list", ids);
        return Robolectric.buildActivity(PayOrderActivity.class, it).setup().get();
    }

    private static void payBy(Activity screen, int row) {
        // Chooses the payment row first, then presses the confirm button.
        screen.findViewById(row).performClick();
        screen.findViewById(R.id.button).performClick();
    }

    /** The UnionPay screen the app starts answers; its result goes back to the paying screen. */
    private static void assertUnionpayCancelled(Activity screen) throws InterruptedException {
        // A one-element array lets the lambda pass the found intent out.
        Intent[] started = new Intent[1];
        Backend.idleUntil(() -> (started[0] = nextStarted(PayActivity.class)) != null);
        Intent intent = started[0];
        PayActivity sdk = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Hands the SDK screen's result code and intent to the paying screen, as a returning
        // activity result would.
        shadowOf(screen).receiveResult(intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("您取消了支付", shownText());
    }

    /** The next screen the app started of this class, passing over the others (the queue is shared). */
    private static Intent nextStarted(Class<?> screen) {
        // Drains the queue until a match. Intents for other classes are thrown away, so a later
        // call cannot find them; the result is null when the queue empties.
        for (Intent it; (it = shadowOf(AHSApplication.getInstance()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(it.getComponent().getClassName())) {
                return it;
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // Measures and lays out on every call so the rows show the list's current data.
        list.measure(480, 4000);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the dialog on screen, or null. */
    private static String shownText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog is showing, which lets polls wait for a message to appear.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Searches depth-first, so the first TextView in child order counts as the dialog's text.
        TextView view = firstText(dialog.getWindow().getDecorView());
        return view == null ? null : view.getText().toString();
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickButton(Dialog dialog, String label) {
        clickIn(dialog.getWindow().getDecorView(), label);
    }

    private static void clickIn(View view, String label) {
        // Every TextView in the tree with exactly this label gets clicked, not just the first one.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickIn(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }
}
