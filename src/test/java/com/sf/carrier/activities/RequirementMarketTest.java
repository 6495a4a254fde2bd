/*
 * Works on the requirement market of an enterprise carrier home, reached by logging in as qiye
 * before every test and stopped after it. The back end serves four contests, counted without the
 * list's footer; filter tests read the body of the last queryPage request to see what the app
 * asked for. Quote tests open detail screens from market rows, confirm in dialogs, and check the
 * back end's request log and the result dialog's text. Line package tests open one route screen
 * per route and hand each result back by hand, since results are not passed between screens on
 * their own.
 */
package com.sf.carrier.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sf.contacts.domain.NewQuotedPrice;
import com.sf.framework.activities.CarrierAdmittanceSelectActivity;
import com.sf.framework.activities.OriginChooseActivity;
import com.sf.framework.dialog.AdmittanceApplyDialog;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.ConfirmAbandonQuoteDialog;
import com.sf.framework.dialog.OperateSucDialog;
import com.sf.itsp.domain.User;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The enterprise carrier's requirement market as qiye uses it: the admittance check on the home, the market tab's
 * contests and filter, quoting and giving up a contest, and quoting and giving up a line package.
 */
@RunWith(RobolectricTestRunner.class)
public class RequirementMarketTest {

    private LoginSession session;
    /**
     * The screen the login opened; the cast from session.home() happens when this is assigned.
     */
    private EnterpriseCarrierMainActivity home;

    @Before
    public void logIn() throws Exception {
        // Throws with the latest toast as its message if the login opens no screen.
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        home = session.home();
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void homeAsksForAdmittanceAndItsButtonOpensTheSelection() throws Exception {
        // Waits until the admittance dialog, under the tag the home gives it, has a view.
        View dialog = session.shown(home, AdmittanceApplyDialog.class, "");
        // Drains the screens the home started while it came up, so nextStarted below sees only the
        // one the confirm button starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened before
        }
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertEquals(CarrierAdmittanceSelectActivity.class.getName(),
                session.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void marketListsTheOpenContestsAndAnOriginCityNarrowsThem() throws Exception {
        ListView list = marketList(4);
        // The all-types menu title carries the row count in parentheses: four contests give
        // "全部(4)".
        TextView allTitle = (TextView) home.findViewById(R.id.all_type_select_button).findViewById(R.id.menu_text_view);
        assertEquals("全部(4)", allTitle.getText().toString());

        home.findViewById(R.id.filer_button).performClick();
        // The filter is a PopupWindow; the latest one the app showed is the one the button just
        // opened.
        PopupWindow filter = shadowOf(session.app).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.origin_address_item_view).performClick();
        Intent choose = session.nextStarted(home);
        assertEquals(OriginChooseActivity.class.getName(), choose.getComponent().getClassName());
        OriginChooseActivity chooser = session.open(choose);
        ListView provinces = (ListView) chooser.findViewById(R.id.province_list);
        ListView cities = (ListView) chooser.findViewById(R.id.city_list);
        // The first province and then the first city of the chooser's lists; with the seeded
        // places this is 广东省-深圳.
        provinces.performItemClick(provinces.getAdapter().getView(0, null, provinces), 0, 0);
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        // The chooser's result goes to the home under the intent the home started it with, so the
        // home can fill the popup's origin field.
        shadowOf(home).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("广东省-深圳", ((TextView) filter.getContentView().findViewById(R.id.origin_address_value_view))
                .getText().toString());
        filter.getContentView().findViewById(R.id.confirm_button).performClick();

        // Confirming sends a new queryPage request; the list drops to two rows, the title count
        // follows, and the request carries the city code 755.
        session.waitFor(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        assertEquals("全部(2)", allTitle.getText().toString());
        assertEquals("755", lastQuery().get("originCity").getAsString());
    }

    @Test
    public void vehicleTypeAndTonnageFiltersListOnlyTheirContests() throws Exception {
        ListView list = marketList(4);
        filter("厢式运输车");
        // The vehicle type is sent as a one-element code array and leaves two contests.
        session.waitFor(() -> rows(list) == 2);
        assertEquals("[\"002001\"]", lastQuery().get("vehicleClassify").toString());
        assertEquals(Arrays.asList("JY20240001", "XB20240004"), transactionNos(list));

        // the type tapped again is cleared
        filter("厢式运输车", "15 吨");
        // With the type cleared only the 15 ton choice remains; it is sent as a number in
        // vehicleTon and leaves one contest.
        session.waitFor(() -> rows(list) == 1);
        assertEquals(15, lastQuery().getAsJsonArray("vehicleTon").get(0).getAsDouble(), 0);
        assertEquals(Arrays.asList("JY20240002"), transactionNos(list));
    }

    @Test
    public void aContestSentTodayShowsItsArrivalTomorrowWithTheDateAndItsWorkingDays() throws Exception {
        ListView list = marketList(4);
        // Row 2 is checked to be JY20240003 first, so a change in order fails here rather than in
        // the text comparisons below.
        NewQuotedPrice contest = (NewQuotedPrice) list.getItemAtPosition(2);
        assertEquals("JY20240003", contest.getTransactionNo());
        View row = list.getAdapter().getView(2, null, list);

        // Expected texts are built with the same patterns from the contest's own times in the
        // default time zone, so the test holds on any day: the start shows only the hour, the
        // arrival adds the date.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(contest.getPlanSendTime())),
                ((TextView) row.findViewById(R.id.plan_start_time)).getText().toString());
        assertEquals(new SimpleDateFormat("MM月dd日  HH:mm").format(new Date(contest.getPlanArriveTime())),
                ((TextView) row.findViewById(R.id.plan_end_time)).getText().toString());
        // The working days are compared trimmed, so spacing around the list does not matter.
        assertEquals("周一 周二 周三 周四 周五", ((TextView) row.findViewById(R.id.week_day_text)).getText().toString().trim());
    }

    @Test
    public void aQuotedPriceIsStoredAndOfferedForRequotingAndGivingUpIsStored() throws Exception {
        // A contest not yet quoted offers 报价 on its row.
        assertEquals("报价", rowButton(marketList(4), 0));
        Intent detailIntent = tapRow(0);
        ContestDetailActivity detail = session.open(detailIntent);
        EditText price = (EditText) detail.findViewById(R.id.quote_price_value);
        TextView quote = (TextView) detail.findViewById(R.id.quote_button);
        assertEquals("报价", quote.getText().toString());

        quote.performClick();
        // A quote with no price is refused with a toast before any dialog opens.
        assertEquals("请输入大于0的报价", ShadowToast.getTextOfLatestToast());
        price.setText("1500");
        quote.performClick();
        // The dialog's OK sends the quote; resultText waits for the result dialog the answer
        // brings.
        session.shown(detail, QuoteDialog.class, "quoteDialog").findViewById(R.id.quote_dialog_ok).performClick();
        assertEquals("报价成功", resultText(detail));
        assertEquals(1, session.backend.requests("/resource/quotedPrice/quotedPrice").size());
        // The home is brought back as after the detail closed; the row's button turning to 修改报价
        // shows the market reloaded with the stored quote.
        session.backTo(home);
        ListView list = (ListView) home.findViewById(R.id.requirement_list_view);
        session.waitFor(() -> "修改报价".equals(rowButton(list, 0)));
        assertEquals("修改报价", rowButton(list, 0));

        // The same intent again opens a fresh detail screen, which reads the stored quote.
        ContestDetailActivity again = session.open(detailIntent);
        assertEquals("重新报价", ((TextView) again.findViewById(R.id.quote_button)).getText().toString());
        EditText quoted = (EditText) again.findViewById(R.id.quote_price_value);
        // The stored price comes back as a decimal: 1500 typed is shown as 1500.0.
        assertEquals("1500.0", quoted.getText().toString());
        quoted.setText("1500");
        again.findViewById(R.id.quote_button).performClick();
        // Requoting the same price is refused with a toast and sends nothing.
        assertEquals(again.getString(R.string.quoted_price_unchanged), ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.abandon_quote_button).performClick();
        // Giving up is confirmed in an alert dialog under the tag "anything" before the request
        // goes out.
        session.shown(again, AlertMessageDialog.class, "anything").findViewById(R.id.positive).performClick();
        assertEquals("已放弃报价", resultText(again));

        // A third screen for the contest shows it given up.
        ContestDetailActivity givenUp = session.open(detailIntent);
        assertEquals("弃标", ((TextView) givenUp.findViewById(R.id.requirement_status)).getText().toString());
    }

    @Test
    public void twoQuickTapsOnOkSendOneQuoteAndAnAnswerAfterCancellingShowsNothing() throws Exception {
        Intent detailIntent = tapRow(0);
        ContestDetailActivity detail = session.open(detailIntent);
        ((EditText) detail.findViewById(R.id.quote_price_value)).setText("1500");
        detail.findViewById(R.id.quote_button).performClick();
        // The OK view is taken once; tap clicks it only while it is enabled, as a finger would.
        View ok = session.shown(detail, QuoteDialog.class, "quoteDialog").findViewById(R.id.quote_dialog_ok);
        // both taps come before the looper hands over the answer
        tap(ok);
        // If the first tap disabled OK this tap does nothing; in either case only one quote may
        // reach the back end.
        tap(ok);
        assertEquals("报价成功", resultText(detail));
        // Lets a second request, if one went out, arrive before the count.
        session.settle();
        assertEquals(1, session.backend.requests("/resource/quotedPrice/quotedPrice").size());

        // the requote is cancelled before its answer is handled
        ContestDetailActivity again = session.open(detailIntent);
        ((EditText) again.findViewById(R.id.quote_price_value)).setText("1600");
        again.findViewById(R.id.quote_button).performClick();
        View dialog = session.shown(again, QuoteDialog.class, "quoteDialog");
        dialog.findViewById(R.id.quote_dialog_ok).performClick();
        // Cancel comes right after OK, while the edit request is already out.
        dialog.findViewById(R.id.quote_dialog_cancel).performClick();
        // the dialog is gone before the answer comes back
        again.getFragmentManager().executePendingTransactions();
        // Waits until the back end has the edit request, then settles so its answer is handled on
        // a screen whose dialog is gone.
        session.waitFor(() -> !session.backend.requests("/resource/quotedPrice/editQuotedPrice").isEmpty());
        session.settle();
        assertEquals(1, session.backend.requests("/resource/quotedPrice/editQuotedPrice").size());
        // Neither the quote dialog nor a result dialog is there and the screen stays open: the
        // late answer shows nothing.
        assertNull(again.getFragmentManager().findFragmentByTag("quoteDialog"));
        assertNull(again.getFragmentManager().findFragmentByTag("anything"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aLinePackageTappedTwiceIsQuotedOnceAndItsNoticeClosesTheScreenAfterTheUserLeftIt() throws Exception {
        Intent packageIntent = tapRow(3);
        // Built with its own controller rather than session.open, so the test can pause, stop and
        // save its state below.
        ActivityController<MultiContestDetailActivity> screen =
                Robolectric.buildActivity(MultiContestDetailActivity.class, packageIntent).setup();
        MultiContestDetailActivity detail = screen.get();
        // Lets the package's first requests come back, as session.open would.
        session.settle();
        quoteRoute(detail, 0, "800");
        quoteRoute(detail, 1, "900");
        detail.findViewById(R.id.modify_quote_button).performClick();
        View ok = session.shown(detail, MultiQuoteDialog.class, "quoteDialog").findViewById(R.id.quote_dialog_ok);
        tap(ok);
        tap(ok);
        // The success notice is found under its tag; one line package request proves the second
        // tap sent nothing.
        View notice = session.shown(detail, OperateSucDialog.class, "MultiContestDetailActivity.class");
        assertEquals("报价成功", ((TextView) notice.findViewById(R.id.suc_tip)).getText().toString());
        assertEquals(1, session.backend.requests("/resource/quotedPrice/quotedPriceLinePackage").size());

        // home pressed within the two seconds the notice stays
        screen.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void bothRoutesOfALinePackageAreQuotedInOneRequestAndThePackageIsGivenUp() throws Exception {
        Intent packageIntent = tapRow(3);
        MultiContestDetailActivity detail = session.open(packageIntent);
        TextView quote = (TextView) detail.findViewById(R.id.modify_quote_button);
        // Before any quote the package offers 我要报价; the button is enabled once both routes have a
        // price.
        assertEquals("我要报价", quote.getText().toString());

        quoteRoute(detail, 0, "800");
        quoteRoute(detail, 1, "900");
        assertTrue(quote.isEnabled());
        quote.performClick();
        session.shown(detail, MultiQuoteDialog.class, "quoteDialog").findViewById(R.id.quote_dialog_ok).performClick();
        session.waitFor(() -> !session.backend.requests("/resource/quotedPrice/quotedPriceLinePackage").isEmpty());
        // Both routes go in one request, in list order: route ids 4 and 5 with 800 and 900.
        JsonArray routes = session.backend.requests("/resource/quotedPrice/quotedPriceLinePackage").get(0).json()
                .getAsJsonArray("contestManagerArr");
        assertEquals(2, routes.size());
        assertEquals(4, routes.get(0).getAsJsonObject().get("contestManagerId").getAsInt());
        assertEquals(800, routes.get(0).getAsJsonObject().get("quotedPrice").getAsDouble(), 0);
        assertEquals(5, routes.get(1).getAsJsonObject().get("contestManagerId").getAsInt());
        assertEquals(900, routes.get(1).getAsJsonObject().get("quotedPrice").getAsDouble(), 0);

        MultiContestDetailActivity again = session.open(packageIntent);
        // Reopened, the quoted package offers 修改报价.
        assertEquals("修改报价", ((TextView) again.findViewById(R.id.modify_quote_button)).getText().toString());
        again.findViewById(R.id.abandon_quote_button).performClick();
        // The give-up confirmation sits under the screen's simple class name as its tag.
        session.shown(again, ConfirmAbandonQuoteDialog.class, MultiContestDetailActivity.class.getSimpleName())
                .findViewById(R.id.confirm_button).performClick();
        session.waitFor(() -> !session.backend.requests("/resource/quotedPrice/giveupQuotedLinePackage").isEmpty());
        // The give-up request names the package by its transaction number, the one in row 3.
        assertEquals("XB20240004", session.backend.requests("/resource/quotedPrice/giveupQuotedLinePackage").get(0)
                .json().get("transactionNo").getAsString());
    }

    /** Opens the route of the package, types the price on its screen and hands it back as the user's press does. */
    private void quoteRoute(MultiContestDetailActivity detail, int position, String price) throws Exception {
        // row lays the RecyclerView out 1080 wide so the row's holder exists before its root is
        // clicked.
        LoginSession.row((RecyclerView) detail.findViewById(R.id.quote_list), position).findViewById(R.id.item_root).performClick();
        Intent routeIntent = session.nextStarted(detail);
        RouteInfoDetailActivity route = session.open(routeIntent);
        ((EditText) route.findViewById(R.id.quote_price_value)).setText(price);
        route.findViewById(R.id.quote_button).performClick();
        // The route screen's result goes back to the package screen under the intent it was
        // started with.
        shadowOf(detail).receiveResult(routeIntent, shadowOf(route).getResultCode(), shadowOf(route).getResultIntent());
    }

    /** A finger's tap on the button: it reaches the button only while the button is enabled. */
    private static void tap(View button) {
        if (button.isEnabled()) {
            button.performClick();
        }
    }

    /** Opens 筛选, taps each of the shown vehicle types and tonnages, and confirms. */
    private void filter(String... choices) throws Exception {
        home.findViewById(R.id.filer_button).performClick();
        session.settle();
        View filter = shadowOf(session.app).getLatestPopupWindow().getContentView();
        for (String choice : choices) {
            // Each choice is the first shown text reading exactly it; choices are tapped in order,
            // so a type named twice is chosen and then cleared.
            LoginSession.find(filter, choice).performClick();
        }
        filter.findViewById(R.id.confirm_button).performClick();
    }

    private JsonObject lastQuery() {
        List<StubBackend.Request> queries = session.backend.requests("/resource/contestManager/queryPage");
        // The newest queryPage request is the one the latest list load sent.
        return queries.get(queries.size() - 1).json();
    }

    private static List<String> transactionNos(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            numbers.add(((NewQuotedPrice) list.getItemAtPosition(i)).getTransactionNo());
        }
        return numbers;
    }

    /** The text of the quote button on the market row. */
    private static String rowButton(ListView list, int position) {
        // A fresh row view from the adapter, so its text follows the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.requirement_button))
                .getText().toString();
    }

    /** The text of the result dialog the screen shows once the stand-in answers. */
    private String resultText(Activity screen) throws Exception {
        // Waits for the result dialog under the tag "anything" and reads its message.
        return ((TextView) session.shown(screen, MessageResultDialog.class, "anything").findViewById(R.id.operation_result))
                .getText().toString();
    }

    /** The market tab's list once it shows the rows. */
    private ListView marketList(int rows) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.requirement_list_view);
        // After ten seconds without the count the wait gives up, and the assertion reports the
        // count there is.
        session.waitFor(() -> rows(list) == rows);
        assertEquals(rows, rows(list));
        return list;
    }

    /** Taps the market's row and returns the screen it opens. */
    private Intent tapRow(int position) throws Exception {
        ListView list = marketList(4);
        // The row's view with its position as both position and id; nextStarted then gives the
        // intent of the screen the home started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return session.nextStarted(home);
    }

    private static int rows(ListView list) {
        // The footer is not a contest: five children with one footer count as four rows.
        return list.getCount() - list.getFooterViewsCount();
    }
}
