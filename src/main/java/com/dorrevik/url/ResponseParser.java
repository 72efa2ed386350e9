/*
 * Turns one server JSON response into a typed result object, choosing the concrete class from
 * msg_code and from which keys the response carries. parse first tests for a dialog with a
 * verification URL and then for a captcha. For msg_code 2000 it walks a fixed sequence of key
 * checks where the first match wins, and anything unmatched becomes a plain ResTO holding only
 * code and message. parseResponse runs the same checks in the same order with early returns. The
 * static helpers keep no state: each reads one JSONObject or JSONArray, mostly with opt* getters,
 * so missing keys give defaults instead of exceptions.
 */
package com.dorrevik.url;

import android.text.TextUtils;

import com.dorrevik.android.base.data.handler.ResponseHandler;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.Announcement;
import com.dorrevik.to.AnnouncementList;
import com.dorrevik.to.AnswerResTO;
import com.dorrevik.to.Adv;
import com.dorrevik.to.Banner;
import com.dorrevik.to.Captcha;
import com.dorrevik.to.DialogResponse;
import com.dorrevik.to.FrequencyLimit;
import com.dorrevik.to.GameInfo;
import com.dorrevik.to.GameList;
import com.dorrevik.to.InitConfig;
import com.dorrevik.to.MessagePage;
import com.dorrevik.to.Menu;
import com.dorrevik.to.Message;
import com.dorrevik.to.MessageList;
import com.dorrevik.to.PayHistory;
import com.dorrevik.to.PayOrder;
import com.dorrevik.to.QuickLogin;
import com.dorrevik.to.RecentAppList;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.SoUpdate;
import com.dorrevik.to.SystemMsg;
import com.dorrevik.to.ThirdLogin;
import com.dorrevik.to.VersionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器
 * @see ResponseHandler
 */
public final class ResponseParser implements ResponseHandler {
    /**
     * Read from each entry of the messages array by parseMessages, with an empty-string default.
     */
    private static final String KEY_CREATED_AVATAR = "createdAvatar";

    /**
     * Array key tested only after every 2000-code object branch has failed; when it is an array
     * the response becomes a MessagePage.
     */
    private static final String KEY_MESSAGES = "messages";

    /**
     * When this key holds an array and no earlier check matched, the response becomes a GameList.
     */
    private static final String KEY_GOOD_GAMES = "goodgames";

    private static final String KEY_LOGO = "logo";

    private static final String KEY_DESCRIPTION = "description";

    private static final String KEY_VERSION = "version";

    private static final String KEY_STAR = "star";

    private static final String KEY_SIZE = "size";

    private static final String KEY_URL = "url";

    /**
     * When this key holds an array and neither messages nor goodgames did, the response becomes a
     * PayHistory.
     */
    private static final String KEY_HISTORIES = "histories";

    /**
     * Snake-case order number read at the top level of a pay-order response, where its presence
     * also selects the PayOrder branch; entries of histories use the camel form below instead.
     */
    private static final String KEY_ORDER_NO = "order_no";

    private static final String KEY_ORDER_NO_CAMEL = "orderNo";

    /**
     * Copied as the PayOrder pay result string, which stays null when the key is absent.
     */
    private static final String KEY_PAY_RESULT = "pay_reuslt";

    private static final String KEY_PAY_CHANNEL_NAME = "payChannelName";

    private static final String KEY_WALLET_MONEY = "walletMoney";

    private static final String KEY_MONEY_ACT = "moneyAct";

    private static final String KEY_TIME = "time";

    private static final String KEY_APP_NAME = "appName";

    private static final String KEY_GENDER = "gender";

    private static final String KEY_GRADE = "grade";

    /**
     * Read with optLong in member details, default 0; the camel form below is read as a string in
     * message entries.
     */
    private static final String KEY_CREATED_DATE_SNAKE = "created_date";

    /**
     * These upper-case flags are read with optInt, and only the value 1 sets the matching PayOrder
     * boolean; 0, 2 or a missing key give false.
     */
    private static final String KEY_HAVE_UNPAY_ORDER = "HAVE_UNPAY_ORDER";

    private static final String KEY_NEED_PAY_PASSWORD = "NEED_PAY_PASSWORD";

    /**
     * Its presence alone picks the AnswerResTO branch for code 2000; in a captcha response the
     * same key is also copied, but as a string.
     */
    private static final String KEY_SUCCESS = "success";

    /**
     * Together with selectionCode this marks a captcha response, and that test runs before
     * msg_code is checked, so it applies whatever the code is.
     */
    private static final String KEY_IMAGE = "image";

    private static final String KEY_SELECTION_CODE = "selectionCode";

    private static final String KEY_FREQUENCY_LIMITS = "frequency_limits";

    /**
     * Keys of one entry of the frequency_limits array, read by parseInitConfig.
     */
    private static final String KEY_RES= "res";

    private static final String KEY_INTERVAL = "interval";

    private static final String KEY_TIMES = "times";

    private static final String KEY_ROLL = "roll";

    /**
     * The presence of data picks the recent-apps branch even when its value is not an array.
     */
    private static final String KEY_DATA = "data";

    private static final String KEY_APP_ID = "appId";

    private static final String KEY_REMARK = "remark";

    private static final String KEY_LAST_APP_NAME = "lastAppName";

    private static final String KEY_LAST_TIME = "lastTime";

    private static final String KEY_DOWNLOAD_URL = "download_url";

    private static final String KEY_VERSION_CODE = "version_code";

    private static final String KEY_VERSION_NAME = "version_name";

    /**
     * One of three keys that route a 2000 response to member details; it is also copied into
     * flowPath there.
     */
    private static final String KEY_FLOW_PATH = "flow_path";

    /**
     * Only together with msg_code 2001 does this key produce a DialogResponse.
     */
    private static final String KEY_VCODE_URL = "vcode_url";

    /**
     * Shared by the SoUpdate test and the InitConfig test; SoUpdate is tested first, so a response
     * carrying sov, so_url and so_md5 never reaches InitConfig.
     */
    private static final String KEY_SOV = "sov";

    private static final String KEY_SO_URL = "so_url";

    private static final String KEY_SO_MD5 = "so_md5";

    private static final String KEY_TITLE = "title";

    private static final String KEY_PIC = "pic";

    private static final String KEY_PIC_PRESS = "pic_press";

    private static final String KEY_SHOW = "show";

    private static final String KEY_PKG_SIG_VALID = "pkg_sig_valid";

    private static final String KEY_MSG_LOOP_ACTION = "msg_loop_action";

    private static final String KEY_FQCY_MSG = "fqcy_msg";

    private static final String KEY_FQCY_ANN = "fqcy_ann";

    private static final String KEY_FQCY_URL = "fqcy_url";

    private static final String KEY_REG_LIMIT = "reg_limit";

    private static final String KEY_USERNAME_MIN = "username_min";

    private static final String KEY_USERNAME_MAX = "username_max";

    private static final String KEY_PASSWORD_MIN = "password_min";

    private static final String KEY_PASSWORD_MAX = "password_max";

    private static final String KEY_ALLOW_CHINESE = "allow_chinese";

    private static final String KEY_ADVS = "advs";

    private static final String KEY_ID = "id";

    private static final String KEY_TRIGGER_POINT = "trigger_point";

    private static final String KEY_THIRD_LOGINS = "third_logins";

    private static final String KEY_THIRD_REGISTS = "third_regists";

    private static final String KEY_TYPE = "type";

    private static final String KEY_SUPPORT = "support";

    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * mid routes a response to member details and is also read from each recent-app entry; inside
     * member details memberId wins over it when both are present.
     */
    private static final String KEY_MID = "mid";

    private static final String KEY_UMID = "umid";

    private static final String KEY_USERNAME = "username";

    private static final String KEY_NICKNAME = "nickname";

    /**
     * msg_code and msg_desc fill code and message of each ResTO built here except PayOrder, the
     * AccountItem from parseMemberInfo and the pages built from bare arrays, which leave them
     * unread.
     */
    private static final String KEY_MSG_CODE = "msg_code";

    private static final String KEY_MSG_DESC = "msg_desc";

    private static final String KEY_MEMBER_ID = "memberId";

    private static final String KEY_MEMBER_NUM = "member_num";

    private static final String KEY_MEMBER_PWD_QUESTION = "member_pwd_question";

    private static final String KEY_AVATAR = "avatar";

    private static final String KEY_CONSUME_MONEY = "consume_money";

    private static final String KEY_PWD_QUESTION = "pwd_question";

    private static final String KEY_CHARGE_TIME = "charge_time";

    private static final String KEY_LAST_LOGIN_TIME = "last_login_time";

    private static final String KEY_BIND_MOBILE = "bind_mobile";

    private static final String KEY_IS_BIND_NUM = "is_bind_num";

    private static final String KEY_EMI = "emi";

    private static final String KEY_CONSUME_TIME = "consume_time";

    private static final String KEY_PAY_PASSWORD = "pay_password";

    private static final String KEY_CHARGE_MONEY = "charge_money";

    private static final String KEY_GAME_NAME = "gameName";

    private static final String KEY_CREATED_BY_INFO = "createdByInfo";

    private static final String KEY_CREATED_DATE_CAMEL = "createdDate";

    private static final String KEY_CONTENT = "content";

    /**
     * The tag is a fixed string, the same for every response this handler sees.
     */
    @Override
    public final String getTag() {
        return "NO_CLZ";
    }

    /**
     * The first matching test decides the type, so {msg_code:2000, success:1, data:[...]} becomes
     * an AnswerResTO with result true, because success is tested before data. Array-only payloads
     * return from inside the loop below; every other path ends at the single return.
     */
    @Override
    public final Object parse(final JSONObject jsonObject) {
        // A missing or non-numeric msg_code reads as 0, which matches neither 2000 nor 2001, so it
        // ends in parseBasicResult unless the captcha keys are present.
        final long msgCode = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);

        ResTO res = null;

        // A 2001 response without vcode_url is not a dialog; it falls through to the captcha test
        // and otherwise to the basic result.
        if (2001L == msgCode && jsonObject.has(ResponseParser.KEY_VCODE_URL)) {
            res = new DialogResponse();
            res.code = msgCode;
            res.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);
            ((DialogResponse) res).vcodeUrl = jsonObject
                    .optString(ResponseParser.KEY_VCODE_URL);
        } else if (jsonObject.has(ResponseParser.KEY_IMAGE)
                && jsonObject.has(ResponseParser.KEY_SELECTION_CODE)) {
            // This runs before the 2000 test, so a captcha is built for any msg_code.
            res = ResponseParser.parseCaptcha(jsonObject);
        } else if (2000L == msgCode) {
            // Any one of mid, flow_path or umid is enough, and this test comes first under 2000,
            // so such a response is read as member details even if it also carries, for example,
            // order_no or data.
            if (jsonObject.has(ResponseParser.KEY_MID) || jsonObject.has(ResponseParser.KEY_FLOW_PATH) || jsonObject.has(ResponseParser.KEY_UMID)) {
                res = ResponseParser.parseMemberDetail(jsonObject);
            } else if (jsonObject.has(ResponseParser.KEY_SOV) && jsonObject.has(ResponseParser.KEY_SO_URL) && jsonObject.has(ResponseParser.KEY_SO_MD5)) {

                // All three keys are required; with only sov and so_url present the response goes
                // on to the later checks.
                res = new SoUpdate();
                res.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);
                res.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC, "");
                ((SoUpdate) res).sov = jsonObject.optString(ResponseParser.KEY_SOV);
                ((SoUpdate) res).soUrl = jsonObject.optString(ResponseParser.KEY_SO_URL);
                ((SoUpdate) res).soMd5 = jsonObject.optString(ResponseParser.KEY_SO_MD5);

            } else if (jsonObject.has(ResponseParser.KEY_TITLE) && jsonObject.has(ResponseParser.KEY_URL) && jsonObject.has(ResponseParser.KEY_PIC) && jsonObject.has(ResponseParser.KEY_SHOW)) {
                // All four of title, url, pic and show must be present, and show is read as an
                // int, 0 if it is not numeric.
                res = new Banner();
                res.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
                res.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);
                ((Banner) res).title = jsonObject.optString(ResponseParser.KEY_TITLE);
                ((Banner) res).pic = jsonObject.optString(ResponseParser.KEY_PIC);
                ((Banner) res).url = jsonObject.optString(ResponseParser.KEY_URL);
                ((Banner) res).show = jsonObject.optInt(ResponseParser.KEY_SHOW);

            } else if (jsonObject.has(ResponseParser.KEY_FREQUENCY_LIMITS) && jsonObject.has(ResponseParser.KEY_MSG_LOOP_ACTION) && jsonObject.has(ResponseParser.KEY_SOV)) {
            	
                // Needs frequency_limits, msg_loop_action and sov together; a response that also
                // has so_url and so_md5 was already claimed by the SoUpdate test.
                res = ResponseParser.parseInitConfig(jsonObject);
                
            } else if (jsonObject.has(ResponseParser.KEY_SUCCESS)) {
                // Only success equal to 1 gives result true; 0, 2 or a non-numeric value give
                // false.
                res = new AnswerResTO();
                res.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);
                res.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC, "");
                ((AnswerResTO) res).result = jsonObject.optInt(ResponseParser.KEY_SUCCESS) == 1 ? true : false;
            } else if (jsonObject.has(ResponseParser.KEY_DATA)) {

                // data is tested before the version keys, so a response with both becomes a
                // RecentAppList.
                res = ResponseParser.parseRecentApps(jsonObject);

            } else if (jsonObject.has(ResponseParser.KEY_DOWNLOAD_URL) || jsonObject.has(ResponseParser.KEY_VERSION_NAME) || jsonObject.has(ResponseParser.KEY_VERSION_CODE)) {

                // Any one of the three version keys is enough, and the missing ones read as empty
                // strings.
                res = new VersionInfo();
                res.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
                res.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);
                ((VersionInfo) res).versionCode = jsonObject.optString(ResponseParser.KEY_VERSION_CODE);
                ((VersionInfo) res).versionName = jsonObject.optString(ResponseParser.KEY_VERSION_NAME);
                ((VersionInfo) res).downloadUrl = jsonObject.optString(ResponseParser.KEY_DOWNLOAD_URL);
                ((VersionInfo) res).force = jsonObject.optInt("force") == 1 ? true : false;
                ((VersionInfo) res).msg = jsonObject.optString("msg");
                ((VersionInfo) res).size = (long) jsonObject.optDouble(ResponseParser.KEY_SIZE);
                ((VersionInfo) res).time = jsonObject.optString(ResponseParser.KEY_TIME);

            } else if (jsonObject.has("anns")) {
                res = ResponseParser.parseAnnouncements(jsonObject);
            } else if (jsonObject.has("msgs")) {
                res = ResponseParser.parseMessageList(jsonObject);
            } else if (jsonObject.has("updated")) {
                // optBoolean gives true for a JSON true or the string "true" and false for
                // anything else.
                res = new AnswerResTO();
                res.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
                res.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);
                ((AnswerResTO) res).result = jsonObject.optBoolean("updated");
            } else if (jsonObject.has(ResponseParser.KEY_ORDER_NO) || jsonObject.has(ResponseParser.KEY_WALLET_MONEY)) {

                // Either order_no or walletMoney selects this branch; code and message are not
                // read, and order_no and pay_reuslt stay null when absent.
                res = new PayOrder();
                ((PayOrder) res).walletMoney = jsonObject.optInt(ResponseParser.KEY_WALLET_MONEY);
                ((PayOrder) res).haveUnpayOrder = jsonObject.optInt(ResponseParser.KEY_HAVE_UNPAY_ORDER) == 1 ? true : false;
                ((PayOrder) res).needPayPassword = jsonObject.optInt(ResponseParser.KEY_NEED_PAY_PASSWORD) == 1 ? true : false;

                ((PayOrder) res).orderNo = jsonObject.optString(ResponseParser.KEY_ORDER_NO, null);
                ((PayOrder) res).payResult = jsonObject.optString(ResponseParser.KEY_PAY_RESULT, null);

            } else {
                // The loop body runs once, and each array it finds returns its page at once,
                // skipping the AccountItem and basic-result fallbacks; a response with both
                // messages and goodgames yields a MessagePage because messages is tested first.
                do {
                    final JSONArray messages = jsonObject.optJSONArray(ResponseParser.KEY_MESSAGES);
                    if (messages != null) {
                        return ResponseParser.parseMessages(messages);
                    }
                    final JSONArray goodGames = jsonObject.optJSONArray(ResponseParser.KEY_GOOD_GAMES);
                    if (goodGames != null) {
                        return ResponseParser.parseGameList(goodGames);
                    }
                    final JSONArray histories = jsonObject.optJSONArray(ResponseParser.KEY_HISTORIES);
                    if (histories != null) {
                        return ResponseParser.parseWalletHistories(histories);
                    }
                    // bulletins entries use different field names from messages entries, so they
                    // go through parseChatMessages.
                    final JSONArray chatMessages = jsonObject.optJSONArray("bulletins");
                    if (chatMessages != null) {
                        return ResponseParser.parseChatMessages(chatMessages);
                    }
                } while (false);

                // An account item needs both username and memberId but neither token nor nickname;
                // a response with username, memberId and nickname falls to the basic result.
                if (jsonObject.has(ResponseParser.KEY_USERNAME) && jsonObject.has(ResponseParser.KEY_MEMBER_ID) && !jsonObject.has("token") && !jsonObject.has(ResponseParser.KEY_NICKNAME)) {
                    res = new AccountItem();

                    if (jsonObject.has(ResponseParser.KEY_USERNAME)) {
                        ((AccountItem) res).userName = jsonObject.optString(ResponseParser.KEY_USERNAME);
                    }
                    if (jsonObject.has(ResponseParser.KEY_MEMBER_ID)) {
                        ((AccountItem) res).mid = jsonObject.optLong(ResponseParser.KEY_MEMBER_ID);
                    }
                } else {
                    // 仅包含共有属性
                    res = ResponseParser.parseBasicResult(jsonObject);
                }
            }
        } else {
            // 仅包含共有属性
            res = ResponseParser.parseBasicResult(jsonObject);
        }

        return res;
    }

    /**
     * Performs the same checks in the same order as parse and builds the same types, returning
     * from each branch; the pay-order, version, answer and account-item branches call helpers that
     * read the same keys as the inline code in parse.
     */
    private static ResTO parseResponse(final JSONObject jsonObject) {
        final long msgCode = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);

        if (2001L == msgCode && jsonObject.has(ResponseParser.KEY_VCODE_URL)) {
            final DialogResponse dialog = new DialogResponse();
            dialog.code = msgCode;
            dialog.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);
            dialog.vcodeUrl = jsonObject.optString(ResponseParser.KEY_VCODE_URL);
            return dialog;
        }
        if (jsonObject.has(ResponseParser.KEY_IMAGE) && jsonObject.has(ResponseParser.KEY_SELECTION_CODE)) {
            return ResponseParser.parseCaptcha(jsonObject);
        }
        // Past the dialog and captcha checks, any code other than 2000 keeps only code and
        // message.
        if (2000L != msgCode) {
            return ResponseParser.parseBasicResult(jsonObject);
        }
        if (jsonObject.has(ResponseParser.KEY_MID) || jsonObject.has(ResponseParser.KEY_FLOW_PATH) || jsonObject.has(ResponseParser.KEY_UMID)) {
            return ResponseParser.parseMemberDetail(jsonObject);
        }
        if (jsonObject.has(ResponseParser.KEY_SOV) && jsonObject.has(ResponseParser.KEY_SO_URL) && jsonObject.has(ResponseParser.KEY_SO_MD5)) {
            final SoUpdate soUpdate = new SoUpdate();
            soUpdate.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);
            soUpdate.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC, "");
            soUpdate.sov = jsonObject.optString(ResponseParser.KEY_SOV);
            soUpdate.soUrl = jsonObject.optString(ResponseParser.KEY_SO_URL);
            soUpdate.soMd5 = jsonObject.optString(ResponseParser.KEY_SO_MD5);
            return soUpdate;
        }
        if (jsonObject.has(ResponseParser.KEY_TITLE) && jsonObject.has(ResponseParser.KEY_URL) && jsonObject.has(ResponseParser.KEY_PIC) && jsonObject.has(ResponseParser.KEY_SHOW)) {
            final Banner banner = new Banner();
            banner.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
            banner.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);
            banner.title = jsonObject.optString(ResponseParser.KEY_TITLE);
            banner.pic = jsonObject.optString(ResponseParser.KEY_PIC);
            banner.url = jsonObject.optString(ResponseParser.KEY_URL);
            banner.show = jsonObject.optInt(ResponseParser.KEY_SHOW);
            return banner;
        }
        if (jsonObject.has(ResponseParser.KEY_FREQUENCY_LIMITS) && jsonObject.has(ResponseParser.KEY_MSG_LOOP_ACTION) && jsonObject.has(ResponseParser.KEY_SOV)) {
            return ResponseParser.parseInitConfig(jsonObject);
        }
        if (jsonObject.has(ResponseParser.KEY_SUCCESS)) {
            return ResponseParser.parseSimpleResult(jsonObject);
        }
        if (jsonObject.has(ResponseParser.KEY_DATA)) {
            return ResponseParser.parseRecentApps(jsonObject);
        }
        if (jsonObject.has(ResponseParser.KEY_DOWNLOAD_URL) || jsonObject.has(ResponseParser.KEY_VERSION_NAME) || jsonObject.has(ResponseParser.KEY_VERSION_CODE)) {
            return ResponseParser.parseVersionInfo(jsonObject);
        }
        if (jsonObject.has("anns")) {
            return ResponseParser.parseAnnouncements(jsonObject);
        }
        if (jsonObject.has("msgs")) {
            return ResponseParser.parseMessageList(jsonObject);
        }
        if (jsonObject.has("updated")) {
            final AnswerResTO answer = new AnswerResTO();
            answer.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
            answer.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);
            answer.result = jsonObject.optBoolean("updated");
            return answer;
        }
        if (jsonObject.has(ResponseParser.KEY_ORDER_NO) || jsonObject.has(ResponseParser.KEY_WALLET_MONEY)) {
            return ResponseParser.parsePayOrder(jsonObject);
        }
        // From here on the order matches the do-while block in parse: messages, goodgames,
        // histories, then bulletins.
        final JSONArray messages = jsonObject.optJSONArray(ResponseParser.KEY_MESSAGES);
        if (messages != null) {
            return ResponseParser.parseMessages(messages);
        }
        final JSONArray goodGames = jsonObject.optJSONArray(ResponseParser.KEY_GOOD_GAMES);
        if (goodGames != null) {
            return ResponseParser.parseGameList(goodGames);
        }
        final JSONArray histories = jsonObject.optJSONArray(ResponseParser.KEY_HISTORIES);
        if (histories != null) {
            return ResponseParser.parseWalletHistories(histories);
        }
        final JSONArray chatMessages = jsonObject.optJSONArray("bulletins");
        if (chatMessages != null) {
            return ResponseParser.parseChatMessages(chatMessages);
        }
        if (jsonObject.has(ResponseParser.KEY_USERNAME) && jsonObject.has(ResponseParser.KEY_MEMBER_ID) && !jsonObject.has("token") && !jsonObject.has("nickname")) {
            return ResponseParser.parseMemberInfo(jsonObject);
        }
        // 仅包含共有属性
        return ResponseParser.parseBasicResult(jsonObject);
    }

    /**
     * Each entry becomes a Message whose missing strings default to empty and whose missing id
     * defaults to -1. An entry that get rejects with JSONException is skipped silently, so the
     * page can hold fewer items than the array; an empty array gives an empty list, not null.
     */
    private static ResTO parseMessages(final JSONArray messages) {
        final List<Message> msgs = new ArrayList<Message>();

        for (int i = 0; i < messages.length(); i++) {
            try {
                final JSONObject json = (JSONObject) messages.get(i);
                final Message message = new Message();

                message.msgId = json.optLong("id", -1);
                message.createdByInfo = json.optString(ResponseParser.KEY_CREATED_BY_INFO, "");
                message.createdDate = json.optString(ResponseParser.KEY_CREATED_DATE_CAMEL, "");
                message.content = json.optString(ResponseParser.KEY_CONTENT, "");
                message.createdAvatar = json.optString(ResponseParser.KEY_CREATED_AVATAR, "");

                msgs.add(message);
            } catch (JSONException ignored) {
            }
        }

        final MessagePage page = new MessagePage();
        page.messages = msgs;
        return page;
    }

    /**
     * Reads bulletins into the same Message type as parseMessages but under other keys: sendBy
     * fills createdByInfo and sendByAvater fills createdAvatar, msgId is not set, and
     * datetimestamp defaults to 0.
     */
    private static ResTO parseChatMessages(final JSONArray messages) {
        final List<Message> messagesList = new ArrayList<Message>();

        for (int i = 0; i < messages.length(); i++) {
            try {
                final JSONObject json = (JSONObject) messages.get(i);
                final Message message = new Message();

                message.createdByInfo = json.optString("sendBy", "");
                message.createdDate = json.optString("createdDate", "");
                message.content = json.optString("content", "");
                message.createdAvatar = json.optString("sendByAvater", "");
                message.dateTimestamp = json.optLong("datetimestamp", 0);

                messagesList.add(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final MessagePage page = new MessagePage();
        page.messages = messagesList;
        return page;
    }

    /**
     * Every GameInfo field, star and size included, is kept as a string with an empty default;
     * entries that get rejects are skipped without logging.
     */
    private static ResTO parseGameList(final JSONArray array) {
        final List<GameInfo> gameList = new ArrayList<GameInfo>();

        for (int i = 0; i < array.length(); i++) {
            try {
                final JSONObject jsonObject = (JSONObject) array.get(i);
                final GameInfo game = new GameInfo();

                game.logo = jsonObject.optString(ResponseParser.KEY_LOGO, "");
                game.gameName = jsonObject.optString(ResponseParser.KEY_GAME_NAME, "");
                game.description = jsonObject.optString(ResponseParser.KEY_DESCRIPTION, "");
                game.version = jsonObject.optString(ResponseParser.KEY_VERSION, "");
                game.url = jsonObject.optString(ResponseParser.KEY_URL, "");
                game.star = jsonObject.optString(ResponseParser.KEY_STAR, "");
                game.size = jsonObject.optString(ResponseParser.KEY_SIZE, "");

                gameList.add(game);
            } catch (JSONException ignored) {
            }
        }

        final GameList gList = new GameList();
        gList.games = gameList;

        return gList;
    }

    /**
     * The list is attached to the PayHistory before the loop and filled in place, so the returned
     * history always has a non-null orders list. Entries use orderNo in camel case, unlike the
     * top-level order_no of parsePayOrder, and walletMoney defaults to 0.
     */
    private static ResTO parseWalletHistories(final JSONArray array) {
        final PayHistory history = new PayHistory();
        final List<PayOrder> orderList = new ArrayList<PayOrder>();
        history.orders = orderList;

        for (int i = 0; i < array.length(); i++) {
            try {
                final JSONObject jsonObject = (JSONObject) array.get(i);
                final PayOrder order = new PayOrder();

                order.walletMoney = jsonObject.optInt(ResponseParser.KEY_WALLET_MONEY);
                order.payChannelName = jsonObject.optString(ResponseParser.KEY_PAY_CHANNEL_NAME, "");

                order.moneyAct = jsonObject.optString(ResponseParser.KEY_MONEY_ACT, "");
                order.time = jsonObject.optString(ResponseParser.KEY_TIME, "");
                order.appName = jsonObject.optString(ResponseParser.KEY_APP_NAME, "");
                order.orderNo = jsonObject.optString(ResponseParser.KEY_ORDER_NO_CAMEL, "");

                orderList.add(order);
            } catch (final JSONException ignored) {
            }
        }

        return history;
    }

    /**
     * Builds the top-level PayOrder: the two upper-case flags are true only for the value 1,
     * orderNo and payResult stay null when absent, and code and message are not read.
     */
    private static ResTO parsePayOrder(final JSONObject jsonObject) {
        final PayOrder order = new PayOrder();
        order.walletMoney = jsonObject.optInt(ResponseParser.KEY_WALLET_MONEY);
        order.haveUnpayOrder = jsonObject.optInt(ResponseParser.KEY_HAVE_UNPAY_ORDER) == 1;
        order.needPayPassword = jsonObject.optInt(ResponseParser.KEY_NEED_PAY_PASSWORD) == 1;
        order.orderNo = jsonObject.optString(ResponseParser.KEY_ORDER_NO, null);
        order.payResult = jsonObject.optString(ResponseParser.KEY_PAY_RESULT, null);

        return order;
    }

    /**
     * Where two keys can hold one field, the first one checked wins: memberId over mid,
     * member_pwd_question over pwd_question, is_bind_num over bind_mobile. Text that may be
     * URL-encoded is decoded as UTF-8. Later steps such as msn can overwrite earlier ones, so the
     * order of steps decides the final values.
     */
    private static ResTO parseMemberDetail(final JSONObject jsonObject) {
        final AccountItem result = new AccountItem();

        if (jsonObject.has(ResponseParser.KEY_MEMBER_ID)) {
            result.mid = jsonObject.optLong(ResponseParser.KEY_MEMBER_ID);
        } else if (jsonObject.has(ResponseParser.KEY_MID)) {
            result.mid = jsonObject.optLong(ResponseParser.KEY_MID);
        }

        if (jsonObject.has(ResponseParser.KEY_MEMBER_PWD_QUESTION)) {
            result.pwdQuestion = jsonObject.optString(ResponseParser.KEY_MEMBER_PWD_QUESTION, null);

        } else if (jsonObject.has(ResponseParser.KEY_PWD_QUESTION)) {
            result.pwdQuestion = jsonObject.optString(ResponseParser.KEY_PWD_QUESTION, null);
        }
        // Only a non-empty question is decoded, so "a%3Fb" becomes "a?b"; if UTF-8 were reported
        // unsupported the raw text would be kept.
        if (!TextUtils.isEmpty(result.pwdQuestion)) {
            try {
                result.pwdQuestion = URLDecoder.decode(result.pwdQuestion, "utf-8");
            } catch (final UnsupportedEncodingException ignored) {
            }
        }

        if (jsonObject.has(ResponseParser.KEY_USERNAME)) {
            try {
                // getString coerces a non-string value to text and, like the decoder, can only
                // fail into an empty userName here; URLDecoder also turns + into a space, so
                // "Tom+Lee" becomes "Tom Lee".
                result.userName = URLDecoder.decode(jsonObject.getString(ResponseParser.KEY_USERNAME),
                        "utf-8");
            } catch (final UnsupportedEncodingException ignored) {
                result.userName = "";
            } catch (final JSONException ignored) {
                result.userName = "";
            }
        }
        if (jsonObject.has(ResponseParser.KEY_NICKNAME)) {
            try {
                result.nickName = URLDecoder.decode(jsonObject.getString(ResponseParser.KEY_NICKNAME),
                        "utf-8");
            } catch (final UnsupportedEncodingException ignored) {
                result.userName = "";
            } catch (final JSONException ignored) {
                result.userName = "";
            }
        }
        if (jsonObject.has(ResponseParser.KEY_IS_BIND_NUM)) {
            // Only 1 counts as bound, and is_bind_num is used whenever present, even if
            // bind_mobile says otherwise.
            result.bindMobile = jsonObject.optInt(ResponseParser.KEY_IS_BIND_NUM, 0) == 1;
        } else if (jsonObject.has(ResponseParser.KEY_BIND_MOBILE)) {
            result.bindMobile = jsonObject.optInt(ResponseParser.KEY_BIND_MOBILE, 0) == 1;
        }

        // emi and token stay null when absent, not "". Callers can test for null to tell
        // that the key was missing.
        result.emi = jsonObject.optString(ResponseParser.KEY_EMI, null);
        result.token = jsonObject.optString(ResponseParser.KEY_ACCESS_TOKEN, null);

        // account info begins
        result.memberNum = jsonObject.optString(ResponseParser.KEY_MEMBER_NUM, null);
        result.avatar = jsonObject.optString(ResponseParser.KEY_AVATAR, null);
        result.consumeMoney = jsonObject.optDouble(ResponseParser.KEY_CONSUME_MONEY, 0);
        result.chargeTime = jsonObject.optString(ResponseParser.KEY_CHARGE_TIME, null);

        result.lastLoginTime = jsonObject.optLong(ResponseParser.KEY_LAST_LOGIN_TIME, 0);
        result.consumeTime = jsonObject.optString(ResponseParser.KEY_CONSUME_TIME, null);
        // pay_password is used only as a flag: the value 1 sets hasPayPassword and the value
        // itself is not kept.
        result.hasPayPassword = jsonObject.optInt(ResponseParser.KEY_PAY_PASSWORD, 0) == 1 ? true : false;
        result.chargeMoney = jsonObject.optDouble(ResponseParser.KEY_CHARGE_MONEY, 0);

        result.gender = jsonObject.optString(ResponseParser.KEY_GENDER, null);
        result.grade = jsonObject.optInt(ResponseParser.KEY_GRADE, -1);
        result.createdDate = jsonObject.optLong(ResponseParser.KEY_CREATED_DATE_SNAKE, 0);

        // These two URL fields default to empty strings rather than null, unlike most account
        // fields above.
        result.channelUrl = jsonObject.optString("channel_url", "");
        result.forumUrl = jsonObject.optString("forum_url", "");
        // account info ends

        if (jsonObject.has("password")) {
            // password is copied only when present; otherwise the field keeps its initial value.
            result.password = jsonObject.optString("password", "");
        }
        if (jsonObject.has("msn")) {
            // msn, when present, replaces the userName decoded above and is not URL-decoded
            // itself.
            result.userName = jsonObject.optString("msn", "");
        }

        // drogue must be a JSON object; if it is not, getJSONObject throws, the error is logged,
        // and empty drogueList and drogueMap are still assigned. Keys missing from drogue are left
        // out of both, so a list position does not stand for a fixed key.
        if (jsonObject.has("drogue")) {
            final List<String> list = new ArrayList<String>();
            final HashMap<String, String> map = new HashMap<String, String>();

            try {
                final JSONObject drogue = jsonObject.getJSONObject("drogue");
                if (drogue.has("normal")) {
                    String image = drogue.optString("normal");
                    // The list keeps the strings that are present in the fixed order normal,
                    // peep_left, peep_right, hide_left, hide_right, stare_left, stare_right.
                    // drogueMap holds the same strings under those names.
                    list.add(image);
                    map.put("normal", image);
                }

                if (drogue.has("peep_left")) {
                    String image = drogue.optString("peep_left");
                    list.add(image);
                    map.put("peep_left", image);
                }

                if (drogue.has("peep_right")) {
                    String image = drogue.optString("peep_right");
                    list.add(image);
                    map.put("peep_right", image);
                }

                if (drogue.has("hide_left")) {
                    String image = drogue.optString("hide_left");
                    list.add(image);
                    map.put("hide_left", image);
                }

                if (drogue.has("hide_right")) {
                    String image = drogue.optString("hide_right");
                    list.add(image);
                    map.put("hide_right", image);
                }

                if (drogue.has("stare_left")) {
                    String image = drogue.optString("stare_left");
                    list.add(image);
                    map.put("stare_left", image);
                }

                if (drogue.has("stare_right")) {
                    String image = drogue.optString("stare_right");
                    list.add(image);
                    map.put("stare_right", image);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            result.drogueList = list;
            result.drogueMap = map;
        }

        // menus is parsed only when it is an array; otherwise the field keeps its initial value.
        final JSONArray menusArray = jsonObject.optJSONArray("menus");
        if (menusArray != null) {
            result.menus = ResponseParser.parseMenus(menusArray);
        }

        // Code and message are read after every other field; nothing above depends on them.
        result.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);
        result.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC, "");

        // flow_path is one of the keys that route a response here, and it defaults to an empty
        // string.
        result.flowPath = jsonObject.optString("flow_path", "");

        result.evidence = jsonObject.optString("evidence", "");

        // phone, security_num, integral and wealth use optString without a fallback, so a missing
        // key gives an empty string; umid and action fall back to null instead.
        result.phone = jsonObject.optString("phone");

        result.securityNum = jsonObject.optString("security_num");

        // vip defaults to -1 and score_code to 0 when absent.
        result.vip = jsonObject.optInt("vip", -1);

        result.umid = jsonObject.optString("umid", null);
        result.action = jsonObject.optString("action", null);
        result.scoreCode = jsonObject.optInt("score_code");
        result.integral = jsonObject.optString("integral");
        result.wealth = jsonObject.optString("wealth");

        return result;
    }

    /**
     * Entries that are not JSON objects are skipped through optJSONObject, so the loop throws
     * nothing and the result list is never null; missing int fields read as 0 and missing strings
     * as empty.
     */
    private static List<Menu> parseMenus(final JSONArray array) {

        final int size = array.length();
        final List<Menu> menus = new ArrayList<Menu>();
        for (int i = 0; i < size; i++) {

            final JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            final Menu result = new Menu();
            result.action = jsonObject.optInt("action");
            result.pic = jsonObject.optString("pic");
            result.picPress = jsonObject.optString("pic_press");
            result.support = jsonObject.optString("support");
            result.title = jsonObject.optString("title");
            result.url = jsonObject.optString("url");
            result.triggerPoint = jsonObject.optInt("trigger_point");
            menus.add(result);
        }
        return menus;
    }

    /**
     * Captcha strings default to empty; success is kept as text here, whereas parseSimpleResult
     * reads the same key as an int flag.
     */
    private static ResTO parseCaptcha(final JSONObject jsonObject) {
        final Captcha captcha = new Captcha();
        captcha.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);
        captcha.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC, "");
        captcha.image = jsonObject.optString(ResponseParser.KEY_IMAGE, "");
        captcha.selectionCode = jsonObject.optString(ResponseParser.KEY_SELECTION_CODE, "");
        captcha.success = jsonObject.optString(ResponseParser.KEY_SUCCESS, "");

        return captcha;
    }

    /**
     * result is true only when success reads as the int 1; the caller has already tested that the
     * key exists.
     */
    private static ResTO parseSimpleResult(final JSONObject jsonObject) {
        final AnswerResTO succ = new AnswerResTO();
        succ.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE, 0);
        succ.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC, "");
        succ.result = jsonObject.optInt(ResponseParser.KEY_SUCCESS) == 1;

        return succ;
    }

    /**
     * Copies username, without URL decoding, and memberId into an AccountItem, leaving code and
     * message unread; the caller has checked both keys, so both fields are set.
     */
    private static ResTO parseMemberInfo(final JSONObject jsonObject) {
        final AccountItem result = new AccountItem();

        if (jsonObject.has(ResponseParser.KEY_USERNAME)) {
            result.userName = jsonObject.optString(ResponseParser.KEY_USERNAME);
        }
        if (jsonObject.has(ResponseParser.KEY_MEMBER_ID)) {
            result.mid = jsonObject.optLong(ResponseParser.KEY_MEMBER_ID);
        }

        return result;
    }

    /**
     * Fallback for any response no other branch claims: only msg_code, 0 if missing, and msg_desc,
     * empty if missing, are kept.
     */
    private static ResTO parseBasicResult(final JSONObject jsonObject) {
        // 仅包含共有属性
        final ResTO result = new ResTO();
        result.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
        result.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);

        return result;
    }

    private static ResTO parseVersionInfo(final JSONObject jsonObject) {
        final VersionInfo versionInfo = new VersionInfo();
        versionInfo.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
        versionInfo.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);

        versionInfo.versionCode = jsonObject.optString(ResponseParser.KEY_VERSION_CODE);
        versionInfo.versionName = jsonObject.optString(ResponseParser.KEY_VERSION_NAME);
        versionInfo.downloadUrl = jsonObject.optString(ResponseParser.KEY_DOWNLOAD_URL);
        // force is true only for the int 1; missing version strings read as empty.
        versionInfo.force = jsonObject.optInt("force") == 1 ? true : false;
        versionInfo.msg = jsonObject.optString("msg");
        // size goes through a double and is truncated toward zero, so 2048.9 gives 2048; a missing
        // size reads as NaN, and casting NaN to long gives 0.
        versionInfo.size = (long) jsonObject.optDouble(ResponseParser.KEY_SIZE);
        versionInfo.time = jsonObject.optString(ResponseParser.KEY_TIME);

        return versionInfo;
    }

    /**
     * When data is not an array, apps is left unset while code and message are still filled.
     * Entries that are not objects make getJSONObject throw; they are logged and skipped. Missing
     * appId and mid read as 0.
     */
    private static ResTO parseRecentApps(final JSONObject jsonObject) {
        final RecentAppList appList = new RecentAppList();
        appList.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
        appList.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);

        final JSONArray jsonArray = jsonObject.optJSONArray(ResponseParser.KEY_DATA);

        if (jsonArray != null) {
            final List<AccountInfo> apps = new ArrayList<AccountInfo>();
            final int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                try {
                    final AccountInfo obj = new AccountInfo();
                    final JSONObject itemObject = jsonArray.getJSONObject(i);
                    obj.appId = itemObject.optLong(ResponseParser.KEY_APP_ID);
                    obj.mid = itemObject.optLong(ResponseParser.KEY_MID);
                    obj.remark = itemObject.optString(ResponseParser.KEY_REMARK);
                    obj.lastAppName = itemObject.optString(ResponseParser.KEY_LAST_APP_NAME);
                    obj.lastTime = itemObject.optString(ResponseParser.KEY_LAST_TIME);

                    apps.add(obj);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            appList.apps = apps;
        }

        return appList;
    }

    /**
     * msg_loop_action and reg_limit are read as nested objects, while advs, third_logins,
     * third_regists and frequency_limits are arrays. Each part is read only when it has that JSON
     * type; otherwise its fields keep their initial values. In each array, entries that are not
     * objects are logged and skipped.
     */
    private static InitConfig parseInitConfig(final JSONObject jsonObject) {
        final InitConfig initConfig = new InitConfig();

        initConfig.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
        initConfig.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);

        initConfig.sov = jsonObject.optString(ResponseParser.KEY_SOV);
        // pkg_sig_valid is kept as an int, 0 when missing or non-numeric.
        initConfig.pkgSigValid = jsonObject.optInt(ResponseParser.KEY_PKG_SIG_VALID);

        final JSONObject msgLoopActionObject = jsonObject.optJSONObject(ResponseParser.KEY_MSG_LOOP_ACTION);

        if (msgLoopActionObject != null) {
            // The two counters default to 0 and fqcy_url to an empty string when the nested object
            // lacks them.
            initConfig.fqcyMsg = msgLoopActionObject.optInt(ResponseParser.KEY_FQCY_MSG);

            initConfig.fqcyAnn = msgLoopActionObject.optInt(ResponseParser.KEY_FQCY_ANN);

            initConfig.fqcyUrl = msgLoopActionObject.optString(ResponseParser.KEY_FQCY_URL);

        }

        final JSONObject regLimitJSONObject = jsonObject.optJSONObject(ResponseParser.KEY_REG_LIMIT);

        if (regLimitJSONObject != null) {
            initConfig.usernameMin = regLimitJSONObject.optInt(ResponseParser.KEY_USERNAME_MIN);

            initConfig.usernameMax = regLimitJSONObject.optInt(ResponseParser.KEY_USERNAME_MAX);

            initConfig.passwordMin = regLimitJSONObject.optInt(ResponseParser.KEY_PASSWORD_MIN);

            initConfig.passwordMax = regLimitJSONObject.optInt(ResponseParser.KEY_PASSWORD_MAX);

            // allow_chinese stays an int; nothing here turns it into a boolean.
            initConfig.allowChinese = regLimitJSONObject.optInt(ResponseParser.KEY_ALLOW_CHINESE);
        }

        final JSONArray advsArray = jsonObject.optJSONArray(ResponseParser.KEY_ADVS);

        if (advsArray != null) {
            final List<Adv> advs = new ArrayList<Adv>();

            final int length = advsArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    final Adv obj = new Adv();
                    final JSONObject itemObject = advsArray.getJSONObject(i);

                    // Missing id and trigger_point read as 0, missing strings as empty.
                    obj.id = itemObject.optInt(ResponseParser.KEY_ID);
                    obj.title = itemObject.optString(ResponseParser.KEY_TITLE);

                    obj.pic = itemObject.optString(ResponseParser.KEY_PIC);
                    obj.url = itemObject.optString(ResponseParser.KEY_URL);
                    obj.triggerPoint = itemObject.optInt(ResponseParser.KEY_TRIGGER_POINT);

                    advs.add(obj);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            initConfig.advs = advs;
        }

        final JSONArray thirdLoginsArray = jsonObject.optJSONArray(ResponseParser.KEY_THIRD_LOGINS);

        if (thirdLoginsArray != null) {
            // third_logins and third_regists share one entry layout but fill different types,
            // ThirdLogin and QuickLogin.
            final List<ThirdLogin> thirdLogins = new ArrayList<ThirdLogin>();

            final int length = thirdLoginsArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    final ThirdLogin obj = new ThirdLogin();
                    final JSONObject itemObject = thirdLoginsArray.getJSONObject(i);

                    obj.type = itemObject.optInt(ResponseParser.KEY_TYPE);
                    obj.support = itemObject.optInt(ResponseParser.KEY_SUPPORT);

                    obj.pic = itemObject.optString(ResponseParser.KEY_PIC);
                    obj.picPress = itemObject.optString(ResponseParser.KEY_PIC_PRESS);
                    obj.url = itemObject.optString(ResponseParser.KEY_URL);
                    obj.title = itemObject.optString(ResponseParser.KEY_TITLE);

                    thirdLogins.add(obj);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            initConfig.thirdLogins = thirdLogins;
        }

        final JSONArray thirdRegistsArray = jsonObject.optJSONArray(ResponseParser.KEY_THIRD_REGISTS);

        if (thirdRegistsArray != null) {
            final List<QuickLogin> thirdRegisters = new ArrayList<QuickLogin>();

            final int length = thirdRegistsArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    final QuickLogin obj = new QuickLogin();
                    final JSONObject itemObject = thirdRegistsArray.getJSONObject(i);
                    obj.type = itemObject.optInt(ResponseParser.KEY_TYPE);
                    obj.support = itemObject.optInt(ResponseParser.KEY_SUPPORT);

                    obj.pic = itemObject.optString(ResponseParser.KEY_PIC);
                    obj.picPress = itemObject.optString(ResponseParser.KEY_PIC_PRESS);
                    obj.url = itemObject.optString(ResponseParser.KEY_URL);
                    obj.title = itemObject.optString(ResponseParser.KEY_TITLE);

                    thirdRegisters.add(obj);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            initConfig.thirdRegists = thirdRegisters;
        }

        final JSONArray frequencyLimitArray = jsonObject.optJSONArray(ResponseParser.KEY_FREQUENCY_LIMITS);

        if (frequencyLimitArray != null) {
            final List<FrequencyLimit> frequencyLimits = new ArrayList<FrequencyLimit>();

            final int length = frequencyLimitArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    final FrequencyLimit obj = new FrequencyLimit();
                    final JSONObject itemObject = frequencyLimitArray.getJSONObject(i);

                    obj.res = itemObject.optString(ResponseParser.KEY_RES);
                    // interval and times default to 0, and roll is true only for a JSON true or
                    // the string "true".
                    obj.interval = itemObject.optInt(ResponseParser.KEY_INTERVAL);
                    obj.times = itemObject.optInt(ResponseParser.KEY_TIMES);
                    obj.roll = itemObject.optBoolean(ResponseParser.KEY_ROLL);

                    frequencyLimits.add(obj);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            initConfig.frequencyLimits = frequencyLimits;
        }

        return initConfig;
    }

    /**
     * Each entry of anns is read into an Announcement. Entries that are not objects are
     * logged and skipped.
     */
    private static ResTO parseAnnouncements(final JSONObject jsonObject) {
        final AnnouncementList list = new AnnouncementList();
        list.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
        list.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);

        final List<Announcement> anns = new ArrayList<Announcement>();
        final JSONArray jsonArray = jsonObject.optJSONArray("anns");

        final int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            try {
                final JSONObject itemObject = jsonArray.getJSONObject(i);
                final Announcement obj = new Announcement();

                // Missing fields read as empty strings and a missing id as 0.
                obj.id = itemObject.optLong("id");
                obj.senderNickname = itemObject.optString("sender_nickname");
                obj.title = itemObject.optString("title");
                obj.url = itemObject.optString("url");
                obj.contentType = itemObject.optString("content_type");
                obj.content = itemObject.optString("content");
                obj.source = itemObject.optString("source");
                obj.publishTime = itemObject.optString("publish_time");

                anns.add(obj);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        // The list is assigned even when every entry was skipped, so announcements is then empty
        // rather than null.
        list.announcements = anns;

        return list;
    }

    /**
     * Entries share the field layout of parseAnnouncements, plus read, which is true only for the
     * int 1; entries that are not objects are logged and skipped.
     */
    private static ResTO parseMessageList(final JSONObject jsonObject) {
        final MessageList list = new MessageList();
        list.code = jsonObject.optLong(ResponseParser.KEY_MSG_CODE);
        list.message = jsonObject.optString(ResponseParser.KEY_MSG_DESC);

        final List<SystemMsg> msgs = new ArrayList<SystemMsg>();
        final JSONArray jsonArray = jsonObject.optJSONArray("msgs");

        final int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            try {
                final JSONObject itemObject = jsonArray.getJSONObject(i);
                final SystemMsg obj = new SystemMsg();

                obj.id = itemObject.optLong("id");
                obj.senderNickname = itemObject.optString("sender_nickname");
                obj.title = itemObject.optString("title");
                obj.url = itemObject.optString("url");
                obj.contentType = itemObject.optString("content_type");
                obj.content = itemObject.optString("content");
                obj.source = itemObject.optString("source");
                obj.publishTime = itemObject.optString("publish_time");
                obj.read = itemObject.optInt("read") == 1;

                msgs.add(obj);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        list.messages = msgs;

        return list;
    }
}
