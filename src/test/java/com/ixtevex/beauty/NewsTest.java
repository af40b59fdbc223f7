/*
 * Walks the news, case, project and question screens from user uid 1's home screen, checking what
 * they list against the backend rule's tables and what taps and posted forms write back. Screens
 * are reached with open(), which taps a view and expects a screen class, and pick(), which taps
 * the row whose texts include a string. Content is checked with seen(), rows() and the polling
 * waitFor/waitForRow, and waitForCall watches the backend's call log for a request path. Rows are
 * read by asking each adapter to build its row afresh, so rows that are not laid out still count.
 * The After method puts ShareSDK's outcome back to cancel after every test.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.ActionRemarkDetailsActivity;
import com.ixtevex.beauty.activity.CommentActivity;
import com.ixtevex.beauty.activity.LikeActivity;
import com.ixtevex.beauty.activity.MyQaskActivity;
import com.ixtevex.beauty.activity.PlasticCaseDetailsActivity;
import com.ixtevex.beauty.activity.PlasticCaseIndexActivity;
import com.ixtevex.beauty.activity.PlasticCasePostMessageActivity;
import com.ixtevex.beauty.activity.PlasticCaseSearchActivity;
import com.ixtevex.beauty.activity.PlasticNewsDetailsActivity;
import com.ixtevex.beauty.activity.PlasticNewsIndexActivity;
import com.ixtevex.beauty.activity.PlasticNewsSearchActivity;
import com.ixtevex.beauty.activity.PlasticProjectActivity;
import com.ixtevex.beauty.activity.PlasticProjectCommonActivity;
import com.ixtevex.beauty.activity.PlasticProjectDetailsActivity;
import com.ixtevex.beauty.activity.PlasticProjectSearchActivity;
import com.ixtevex.beauty.activity.PlasticProjectSelectActivity;
import com.ixtevex.beauty.activity.QaskActivity;
import com.ixtevex.beauty.activity.QaskCloseActivity;
import com.ixtevex.beauty.activity.QaskDetailsActivity;
import com.ixtevex.beauty.activity.QaskIndexActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.lib.ColumnListView;

import cn.sharesdk.framework.ShareSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plastic news, cases and projects; questions, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * A fresh rule per test, since JUnit builds a new instance of this class for each test method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void newsTabsNarrowByCategoryAndTheAllTabPages() throws Exception {
        // The first page of the news index holds two known titles but not the news table's last
        // one, which appears only after the list's footer is tapped.
        Activity news = open(Screens.home(backend.backend, "1"), R.id.tv_index_information, PlasticNewsIndexActivity.class);
        assertTrue(waitFor(news, "双眼皮手术前要注意什么", 5000));
        assertTrue(seen(news).contains("冬季祛斑正当时"));
        JSONArray all = backend.backend.table("news");
        String last = all.getJSONObject(all.length() - 1).getString("title");
        assertFalse(seen(news).contains(last));
        ((MyListView) news.findViewById(R.id.lv_news_list)).mFooterView.performClick();
        assertTrue(waitFor(news, last, 5000));
        // Each category tab is waited on for 1 s and then polled; it must show its own article and
        // none from the other categories.
        news.findViewById(R.id.btn_tab_knowledge).performClick();
        Screens.settle(1000);
        assertTrue(waitFor(news, "玻尿酸注射后的护理", 5000));
        assertFalse(seen(news).contains("双眼皮手术前要注意什么"));
        assertFalse(seen(news).contains("医美消费投诉下降"));
        news.findViewById(R.id.btn_tab_korea).performClick();
        Screens.settle(1000);
        assertTrue(waitFor(news, "韩国整形医院怎么选", 5000));
        // The Korea tab's article must open details carrying news_id 1505.
        Activity details = pick(news, "韩国整形医院怎么选", PlasticNewsDetailsActivity.class);
        assertEquals("1505", details.getIntent().getStringExtra("news_id"));
    }

    @Test
    public void newsSearchFindsByKeywordAndSaysWhenNothingMatches() throws Exception {
        Activity news = open(Screens.home(backend.backend, "1"), R.id.tv_index_information, PlasticNewsIndexActivity.class);
        Activity search = open(news, R.id.iv_title_bar_search, PlasticNewsSearchActivity.class);
        // An empty search must only toast the news search hint.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(search.getString(R.string.input_search_news_hint), toast());
        type(search, R.id.et_search_content, "抽脂");
        search.findViewById(R.id.btn_search).performClick();
        // A word that matches nothing toasts the no-match text once the reply is handled.
        Screens.settle(1500);
        assertEquals(search.getString(R.string.no_match_data_hint), toast());
        type(search, R.id.et_search_content, "玻尿酸");
        search.findViewById(R.id.btn_search).performClick();
        // A word matching two articles shows a heading with the count 2 and both titles, and a
        // found title opens news details.
        assertTrue(waitFor(search, "整形资讯2篇", 5000));
        assertTrue(seen(search).containsAll(java.util.Arrays.asList("玻尿酸能维持多久", "玻尿酸注射后的护理")));
        assertEquals(PlasticNewsDetailsActivity.class, pick(search, "玻尿酸能维持多久", PlasticNewsDetailsActivity.class).getClass());
    }

    @Test
    public void newsDetailsBottomBarCollectsCommentsAndShares() throws Exception {
        Activity news = open(Screens.home(backend.backend, "1"), R.id.tv_index_information, PlasticNewsIndexActivity.class);
        assertTrue(waitFor(news, "双眼皮手术前要注意什么", 5000));
        Activity details = pick(news, "双眼皮手术前要注意什么", PlasticNewsDetailsActivity.class);
        // Opening details must call NewsApp/appViewNews; the favour icon then calls NewsApp/appzan
        // and adds one zans row with rid 1, type 2 and uid 1, where the case test below expects
        // type 1 for a case.
        waitForCall("NewsApp/appViewNews");
        details.findViewById(R.id.iv_title_bar_favour).performClick();
        waitForCall("NewsApp/appzan");
        assertEquals(1, backend.backend.select("zans", "rid", "1", "type", "2", "uid", "1").length());
        Activity likes = open(details, R.id.btn_case_details_like, LikeActivity.class);
        // The likes screen shows the count 3 followed by the person_like string.
        assertTrue(waitFor(likes, "3" + likes.getString(R.string.person_like), 5000));
        Activity comments = open(details, R.id.btn_case_details_comment, CommentActivity.class);
        assertTrue(waitFor(comments, "术后冷敷真的很重要。", 5000));
        type(comments, R.id.et_comment_content, "冷敷了三天，消肿很快。");
        comments.findViewById(R.id.btn_comment_send).performClick();
        // A sent comment must appear as a list row and add one reviews row for mid 1, type 2, uid
        // 1.
        assertTrue(waitForRow(comments, "冷敷了三天，消肿很快。", 5000));
        assertEquals(1, backend.backend.select("reviews", "mid", "1", "type", "2", "uid", "1").length());
        // a tap on a "wxshare:" link of the page opens WeChatWindow; the share button opens the platforms to share to
        WebView web = (WebView) details.findViewById(R.id.web_news_details);
        // Calls the page's WebViewClient with a wxshare: URL as a link tap would; a popup with
        // open and close buttons must show, and close must dismiss it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wxshare:meihua2026");
        assertTrue(popup().isShowing());
        assertNotNull(popup().getContentView().findViewById(R.id.btn_wechat_open));
        popup().getContentView().findViewById(R.id.btn_wechat_close).performClick();
        assertFalse(popup().isShowing());
        // With a completed outcome, tapping platform position 1 must lead to the
        // IndexApp/appUserTask call and close the share window.
        ShareSDK.setOutcome(ShareSDK.COMPLETE, "wx-openid-1", "小美", "", "f");
        details.findViewById(R.id.iv_title_bar_share).performClick();
        assertTrue(popup().isShowing());
        AdapterView<?> platforms = firstList(popup().getContentView());
        platforms.performItemClick(null, 1, 1);
        waitForCall("IndexApp/appUserTask");
        assertFalse(popup().isShowing());
    }

    @After
    public void shareEndsInCancelAgain() {
        // The outcome is set through a static method, so each test's outcome is replaced by cancel
        // here before the next test.
        ShareSDK.setOutcome(ShareSDK.CANCEL, null, null, null, null);
    }

    @Test
    public void aCaseCategoryFromTheSlidingMenuNarrowsTheList() throws Exception {
        Activity cases = open(Screens.home(backend.backend, "1"), R.id.tv_index_example, PlasticCaseIndexActivity.class);
        assertTrue(waitFor(cases, "全切双眼皮三个月", 5000));
        assertTrue(seen(cases).contains("膨体隆鼻半年效果"));
        // The screen icon opens the sliding category menu; its adapter fills later, so it polls up
        // to 5 s for at least three groups before group 2 is expanded.
        cases.findViewById(R.id.iv_title_bar_screen).performClick();
        ExpandableListView menu = (ExpandableListView) cases.findViewById(R.id.expand_categoty_list);
        for (int i = 0; i < 50 && (menu.getExpandableListAdapter() == null || menu.getExpandableListAdapter().getGroupCount() < 3); i++) {
            Screens.settle(100);
        }
        menu.expandGroup(2);
        // An ExpandableListView click takes a flat position; with groups 0 and 1 collapsed, group
        // 2 sits at flat 2 and its child 0 at flat 3.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        menu.performItemClick(null, flat, 0);
        Screens.settle(2000);
        assertTrue(waitFor(cases, "膨体隆鼻半年效果", 5000));
        // The title must name the picked category, and only that category's cases may remain.
        assertEquals("隆鼻", ((TextView) cases.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(seen(cases).contains("全切双眼皮三个月"));
        assertFalse(seen(cases).contains("鼻翼缩小术后两周"));
    }

    @Test
    public void caseDetailsCollectShowsTheAuthorAndLikersAndCommentsNeedText() throws Exception {
        Activity cases = open(Screens.home(backend.backend, "1"), R.id.tv_index_example, PlasticCaseIndexActivity.class);
        assertTrue(waitFor(cases, "全切双眼皮三个月", 5000));
        ColumnListView list = (ColumnListView) cases.findViewById(R.id.lv_column_case_list);
        // Scans the ColumnListView by adapter position for the PlasticCase with this title and
        // clicks each matching position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof PlasticCase && "全切双眼皮三个月".equals(((PlasticCase) item).title)) {
                list.performItemClick(null, i, 0);
            }
        }
        Activity details = Screens.next(5000);
        assertEquals(PlasticCaseDetailsActivity.class, details.getClass());
        // Details load through NewsApp/appnoteMx; favouring then adds a zans row for case 1501
        // with type 1.
        waitForCall("NewsApp/appnoteMx");
        assertTrue(waitFor(details, "阿丽", 5000));
        details.findViewById(R.id.iv_title_bar_favour).performClick();
        waitForCall("NewsApp/appzan");
        assertEquals(1, backend.backend.select("zans", "rid", "1501", "type", "1", "uid", "1").length());
        // Tapping the author's head shows a popup with the author's name, dismissed before moving
        // on.
        details.findViewById(R.id.iv_case_details_head).performClick();
        assertTrue(popup().isShowing());
        assertTrue(Screens.texts(popup().getContentView()).contains("阿丽"));
        popup().dismiss();
        Activity likes = open(details, R.id.btn_case_details_like, LikeActivity.class);
        assertTrue(waitFor(likes, "3" + likes.getString(R.string.person_like), 5000));
        // The right favour icon on the likes screen removes the like again: the count falls from 3
        // to 2 and the zans row added above is gone.
        likes.findViewById(R.id.iv_title_bar_favourRight).performClick();
        assertTrue(waitFor(likes, "2" + likes.getString(R.string.person_like), 5000));
        assertEquals(0, backend.backend.select("zans", "rid", "1501", "type", "1", "uid", "1").length());
        AdapterView<?> grid = (AdapterView<?>) likes.findViewById(R.id.gv_like_gridView);
        // Tapping the second liker in the grid shows a popup with that liker's name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(Screens.texts(popup().getContentView()).contains("小红"));
        Activity comments = open(details, R.id.btn_case_details_comment, CommentActivity.class);
        assertTrue(waitFor(comments, "请问是哪位医生做的？", 5000));
        // An empty comment only toasts the content hint, and the case keeps its two reviews rows.
        comments.findViewById(R.id.btn_comment_send).performClick();
        assertEquals(comments.getString(R.string.send_content_hint), toast());
        assertEquals(2, backend.backend.select("reviews", "mid", "1501", "type", "1").length());
    }

    @Test
    public void aPostedCaseAndTheCaseSearch() throws Exception {
        Activity cases = open(Screens.home(backend.backend, "1"), R.id.tv_index_example, PlasticCaseIndexActivity.class);
        Activity post = open(cases, R.id.iv_title_bar_post_message, PlasticCasePostMessageActivity.class);
        // Posting checks the title first and then the content, toasting for whichever is missing.
        post.findViewById(R.id.btn_title_white_bg).performClick();
        assertEquals("请输入标题", toast());
        type(post, R.id.et_plastic_case_post_message_title, "自体脂肪丰脸一个月");
        post.findViewById(R.id.btn_title_white_bg).performClick();
        assertEquals("请输入内容", toast());
        type(post, R.id.et_plastic_case_post_message_content, "脸颊饱满了，还在恢复中。");
        // With both filled the post succeeds: a success toast after 1.5 s, the screen finishes and
        // the new cases row belongs to uid 1.
        post.findViewById(R.id.btn_title_white_bg).performClick();
        Screens.settle(1500);
        assertEquals("发表成功", toast());
        assertTrue(post.isFinishing());
        assertEquals("1", backend.backend.find("cases", "title", "自体脂肪丰脸一个月").getString("uid"));
        cases.findViewById(R.id.iv_title_bar_screen).performClick();
        Activity search = open(cases, R.id.iv_search, PlasticCaseSearchActivity.class);
        // Case search needs a condition: empty toasts the hint, the posted case's word finds it,
        // and a word with no case toasts the no-match text.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(search.getString(R.string.input_search_condition_hint), toast());
        type(search, R.id.et_search_content, "丰脸");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(waitFor(search, "自体脂肪丰脸一个月", 5000));
        type(search, R.id.et_search_content, "丰胸");
        search.findViewById(R.id.btn_search).performClick();
        Screens.settle(1500);
        assertEquals(search.getString(R.string.no_match_data_hint), toast());
    }

    @Test
    public void aProjectFromItsPartToItsDetailsAndTips() throws Exception {
        Activity projects = open(Screens.home(backend.backend, "1"), R.id.tv_index_project, PlasticProjectActivity.class);
        // Picking the eye part opens the selection screen listing its sub-items and projects.
        Activity select = pick(projects, "眼部", PlasticProjectSelectActivity.class);
        assertTrue(waitFor(select, "全切双眼皮", 5000));
        assertTrue(seen(select).containsAll(java.util.Arrays.asList("双眼皮", "眼袋", "埋线双眼皮")));
        // Picking another sub-item on the same screen narrows the projects to it; picking the
        // first sub-item again brings its projects back.
        pick(select, "眼袋");
        assertTrue(waitFor(select, "内切去眼袋", 5000));
        assertFalse(seen(select).contains("全切双眼皮"));
        pick(select, "双眼皮");
        Activity details = pick(select, "全切双眼皮", PlasticProjectDetailsActivity.class);
        // Project details must show the price range and another project's name.
        assertTrue(waitFor(details, "5000-12000元", 5000));
        assertTrue(seen(details).contains("埋线双眼皮"));
        Activity tips = open(details, R.id.ll_fragment_details_look_common, PlasticProjectCommonActivity.class);
        assertTrue(seen(tips).containsAll(java.util.Arrays.asList("全切双眼皮常识", "全切双眼皮术后护理")));
        // 点一条常识: 页面是这条的标题和内容
        String page = pick(tips, "全切双眼皮术后护理", ActionRemarkDetailsActivity.class).getIntent().getStringExtra("action_remark_details");
        // The tip opens ActionRemarkDetailsActivity with an HTML page in the extra, built from the
        // tip's title inside h3 followed by its content.
        assertTrue(page, page.contains("<h3>全切双眼皮术后护理</h3>术后48小时冷敷，之后热敷。"));
    }

    @Test
    public void theProjectSearchNeedsAWordAndOpensTheFoundProject() throws Exception {
        Activity projects = open(Screens.home(backend.backend, "1"), R.id.tv_index_project, PlasticProjectActivity.class);
        Activity search = open(projects, R.id.iv_title_bar_search, PlasticProjectSearchActivity.class);
        // An empty project search must toast that the content cannot be empty.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("搜索内容不能为空", toast());
        type(search, R.id.et_search_content, "隆鼻");
        search.findViewById(R.id.btn_search).performClick();
        // The word matches two projects and not the eyelid one; a found project opens its details
        // with its price range.
        assertTrue(waitFor(search, "玻尿酸隆鼻", 5000));
        assertTrue(seen(search).contains("膨体隆鼻"));
        assertFalse(seen(search).contains("全切双眼皮"));
        Activity details = pick(search, "玻尿酸隆鼻", PlasticProjectDetailsActivity.class);
        assertTrue(waitFor(details, "3000-8000元", 5000));
        // a second word that finds nothing clears the first word's results and says so
        type(search, R.id.et_search_content, "纹身");
        search.findViewById(R.id.btn_search).performClick();
        // Polls up to 5 s for the earlier results to vanish before asserting.
        for (long end = System.currentTimeMillis() + 5000; seen(search).contains("膨体隆鼻") && System.currentTimeMillis() < end; ) {
            Screens.settle(100);
        }
        assertFalse(seen(search).contains("膨体隆鼻"));
        assertEquals("没有找到相关内容", toast());
    }

    @Test
    public void anAskedQuestionShowsInTheUsersQuestions() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        // The bottom plus opens the question form; submitting before a project is chosen toasts
        // the project prompt.
        Activity ask = open(home, R.id.iv_index_bottom_plus, QaskActivity.class);
        Screens.settle(1000);
        ask.findViewById(R.id.btn_title_white_bg).performClick();
        assertEquals("请选择项目", toast());
        ask.findViewById(R.id.ll_qask_project).performClick();
        View window = popup().getContentView();
        AdapterView<?> hotGrid = (AdapterView<?>) window.findViewById(R.id.view_select_qask_project_window_hot_gv);
        List<String> hot = new ArrayList<String>();
        // The hot grid's rows are built through its adapter so every hot item is read; the full
        // grid holds a part missing from the hot list.
        for (int i = 0; i < hotGrid.getAdapter().getCount(); i++) {
            hot.addAll(Screens.texts(hotGrid.getAdapter().getView(i, null, hotGrid)));
        }
        assertTrue(hot.containsAll(java.util.Arrays.asList("眼部", "鼻部", "激光美容")));
        assertFalse(hot.contains("胸部"));
        // Picking that part in the full grid must close the popup and fill the form's project
        // label.
        pick((AdapterView<?>) window.findViewById(R.id.view_select_qask_project_window_gv), "胸部");
        assertFalse(popup().isShowing());
        assertEquals("胸部", ((TextView) ask.findViewById(R.id.tv_qask_project)).getText().toString());
        ask.findViewById(R.id.btn_title_white_bg).performClick();
        assertEquals("请输入问题内容", toast());
        type(ask, R.id.et_qask_content, "假体隆胸能维持多少年？");
        // A successful ask toasts success after 1.5 s, finishes the form and stores the question
        // with category 6 for the picked part.
        ask.findViewById(R.id.btn_title_white_bg).performClick();
        Screens.settle(1500);
        assertEquals("提问成功", toast());
        assertTrue(ask.isFinishing());
        assertEquals("6", backend.backend.find("questions", "consult_content", "假体隆胸能维持多少年？").getString("category"));
        // The consult tab must then list the new question with its project line.
        home.findViewById(R.id.fl_index_bottom_consult).performClick();
        assertTrue(waitFor(home, "假体隆胸能维持多少年？", 5000));
        assertTrue(seen(home).contains("咨询项目:胸部"));
    }

    @Test
    public void aFollowUpShowsAndAClosedQuestionShowsAsClosedAndIsAssessed() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        home.findViewById(R.id.fl_index_bottom_consult).performClick();
        assertTrue(waitFor(home, "双眼皮手术后多久可以化妆？", 5000));
        // The question's details list two hospitals; picking one shows its reply, and reading it
        // sets that reply's read field to 1.
        Activity details = pick(home, "双眼皮手术后多久可以化妆？", QaskDetailsActivity.class);
        assertTrue(waitFor(details, "上海丽人医疗美容", 5000));
        assertTrue(seen(details).contains("北京美华整形医院"));
        pick(details, "上海丽人医疗美容");
        assertTrue(waitFor(details, "建议拆线一周后再化妆，避开切口。", 5000));
        assertEquals("1", backend.backend.find("replies", "id", "1501").getString("read"));
        // An empty follow-up only toasts; a typed one must appear as a row.
        details.findViewById(R.id.btn_qask_details_send).performClick();
        assertEquals("请输入内容", toast());
        type(details, R.id.et_qask_details_send, "那可以戴隐形眼镜吗？");
        details.findViewById(R.id.btn_qask_details_send).performClick();
        assertTrue(waitForRow(details, "那可以戴隐形眼镜吗？", 5000));
        // A back key here leaves the conversation and returns to the hospital list on the same
        // screen.
        details.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(waitFor(details, "北京美华整形医院", 5000));
        // The title button closes the question: the screen finishes and the question's status
        // becomes 2.
        details.findViewById(R.id.btn_title_white_bg).performClick();
        Screens.settle(1500);
        assertTrue(details.isFinishing());
        assertEquals("2", backend.backend.find("questions", "question_id", "1").getString("status"));
        // Switching tabs away and back shows the list again, where two rows must read as resolved.
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        home.findViewById(R.id.fl_index_bottom_consult).performClick();
        Screens.settle(1500);
        assertEquals(2, count(rows(home), "已解决"));
        details = pick(home, "双眼皮手术后多久可以化妆？", QaskDetailsActivity.class);
        // The closed question's dialogue awaits assessment; picking that hospital opens
        // QaskCloseActivity.
        assertTrue(waitFor(details, "待评价", 5000));
        Activity assess = pick(details, "上海丽人医疗美容", QaskCloseActivity.class);
        // Submitting without an attitude only toasts the attitude prompt.
        assess.findViewById(R.id.btn_right).performClick();
        assertEquals("您还没有对医院的服务态度做出评价哦~！", toast());
        assess.findViewById(R.id.ll_qask_close_verySatisfied).performClick();
        type(assess, R.id.et_qask_close_content, "回复很耐心");
        assess.findViewById(R.id.btn_right).performClick();
        Screens.settle(1500);
        assertTrue(assess.isFinishing());
        // The very-satisfied choice is stored as attitude 5 with the note, and the dialogue's
        // is_access becomes 2.
        JSONObject evaluation = backend.backend.find("question_evaluations", "did", "1502");
        assertEquals("5", evaluation.getString("attitude"));
        assertEquals("回复很耐心", evaluation.getString("note"));
        assertEquals("2", backend.backend.find("question_dialogues", "id", "1502").getString("is_access"));
    }

    @Test
    public void myQuestionsScreenListsTheUsersQuestionsAndLeadsToTheQuestionIndex() throws Exception {
        Screens.home(backend.backend, "1");
        // nothing in the app starts MyQaskActivity: opened as its manifest entry allows
        Activity mine = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyQaskActivity.class));
        // Only the user's own questions are listed, and an already assessed one shows as assessed
        // in its details.
        assertTrue(waitFor(mine, "玻尿酸隆鼻会不会移位？", 5000));
        assertTrue(seen(mine).contains("双眼皮手术后多久可以化妆？"));
        assertFalse(seen(mine).contains("激光祛斑需要做几次？"));
        Activity details = pick(mine, "玻尿酸隆鼻会不会移位？", QaskDetailsActivity.class);
        assertTrue(waitFor(details, "已评价", 5000));
        // The reply button opens QaskIndexActivity, which lists the user's question under its
        // records heading.
        Activity index = open(mine, R.id.btn_my_qask_reply, QaskIndexActivity.class);
        assertTrue(waitFor(index, "问答记录", 5000));
        assertTrue(waitFor(index, "玻尿酸隆鼻会不会移位？", 5000));
        // A back key sent to onKeyDown must finish the screen.
        mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mine.isFinishing());
    }

    /** The latest toast, once the app's toast helper (which posts from a thread) has shown it. */
    private static String toast() throws InterruptedException {
        Screens.settle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the screen shows, with every row of its visible lists (a short window lays out only a few). */
    private static List<String> seen(Activity a) {
        // Combines the window's texts with every adapter row's texts; a text may occur twice,
        // which contains() does not mind.
        List<String> out = Screens.texts(a);
        out.addAll(rows(a));
        return out;
    }

    /** The texts of every row of the screen's visible lists. */
    private static List<String> rows(Activity a) {
        // Each row is made by the adapter with no convertView, so rows off screen are included; a
        // list without an adapter is skipped.
        List<String> out = new ArrayList<String>();
        List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
        lists(a.getWindow().getDecorView(), lists);
        for (AdapterView<?> lv : lists) {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                out.addAll(Screens.texts(lv.getAdapter().getView(i, null, lv)));
            }
        }
        return out;
    }

    private static boolean waitFor(Activity a, String text, long timeoutMillis) throws InterruptedException {
        // Polls seen() every 100 ms and returns false once the timeout has passed without the
        // text; it always checks at least once, even with a timeout of 0.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!seen(a).contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Screens.settle(100);
        }
        return true;
    }

    /** Waits until the app has made the call and its reply has been handled. */
    private void waitForCall(String call) throws InterruptedException {
        // Polls the call log for up to 100 × 100 ms, then waits one more second so the app can
        // handle the reply, and fails naming the call if it never appeared.
        for (int i = 0; i < 100 && !called(call); i++) {
            Screens.settle(100);
        }
        Screens.settle(1000);
        assertTrue(call, called(call));
    }

    private boolean called(String call) {
        // Reads under the log's lock, as the log is shared with the backend that writes it.
        synchronized (backend.backend.log) {
            for (String line : backend.backend.log) {
                // The trailing space matches the whole path, so NewsApp/appzan does not match a
                // longer path that starts with it.
                if (line.startsWith(call + " ")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean waitForRow(Activity a, String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Checks only list rows, so text still present in an input field does not count as a sent
        // item.
        while (!rows(a).contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Screens.settle(100);
        }
        return true;
    }

    private static int count(List<String> texts, String text) {
        // Counts exact matches only, e.g. the two resolved rows.
        int n = 0;
        for (String t : texts) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view and opens the screen it starts, which must be the one given. */
    private static Activity open(Activity from, int id, Class<? extends Activity> expected) throws Exception {
        // Fails unless the tap starts exactly the expected class within 5 s.
        from.findViewById(id).performClick();
        Activity next = Screens.next(5000);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Taps the row showing the text in a list or grid of the screen and opens the screen it starts. */
    private static Activity pick(Activity a, String text, Class<? extends Activity> expected) throws Exception {
        pick(a, text);
        Activity next = Screens.next(5000);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Taps the row showing the text in a visible list or grid of the screen. */
    private static void pick(Activity a, String text) throws Exception {
        // Searches the shown lists in tree order and stops at the first one holding the text.
        List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
        lists(a.getWindow().getDecorView(), lists);
        for (AdapterView<?> lv : lists) {
            if (pick(lv, text)) {
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean pick(AdapterView<?> lv, String text) throws Exception {
        // The row is built afresh, so the view passed to the click is not the laid-out one; the
        // click carries the adapter's id for that position and then waits 300 ms.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (Screens.texts(row).contains(text)) {
                lv.performItemClick(row, i, lv.getItemIdAtPosition(i));
                Screens.settle(300);
                return true;
            }
        }
        return false;
    }

    private static void lists(View v, List<AdapterView<?>> out) {
        // Collects shown AdapterViews without descending into them; hidden views and their
        // subtrees are skipped, so lists in hidden tabs are ignored.
        if (v.isShown() && v instanceof AdapterView) {
            out.add((AdapterView<?>) v);
        } else if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static AdapterView<?> firstList(View v) {
        // Depth-first search for the first AdapterView, shown or not, returning null when the tree
        // holds none.
        if (v instanceof AdapterView) {
            return (AdapterView<?>) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        // The application's latest popup as recorded by Robolectric, which can be one already
        // dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

}
