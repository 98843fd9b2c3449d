/*
 * Builds an in-memory help catalogue once and hands the same list to every caller. The list holds
 * six HelperData sections, each with a title and a list of HelperData.Question entries. Each entry
 * pairs a question with an answer written as an HTML fragment. getHelperData fills the static
 * field on its first call. Later calls skip construction and return that same list object, so a
 * change made by one caller is seen by all later callers.
 */
package com.account;

import com.account.modle.HelperData;

import java.util.ArrayList;
import java.util.List;

public class HelperDataUtil {
    /**
     * Null until the first getHelperData call, then it holds the filled catalogue for the rest of
     * the process.
     */
    private static List<HelperData> helperData;
    /**
     * Sections are added in a fixed order and questions keep the order they are added in, so index
     * positions are stable across calls.
     */
    public static List<HelperData> getHelperData(){
        // This null check is the only guard, so construction runs just once. Clearing or editing
        // the returned list does not rebuild the catalogue, because the field stays non-null.
        if (helperData==null) {

            // The field is assigned the empty list first and then filled step by step below.
            helperData = new ArrayList<>();
            HelperData helper = new HelperData();
            helper.title = "趣键盘的玩法";
            helper.questions = new ArrayList<>();
            // The single question variable is reused throughout. Each add stores the current
            // object, and the next new replaces the variable rather than changing the stored
            // entry, so every entry stays distinct.
            HelperData.Question question = new HelperData.Question();
            question.question = "Q:常用玩法";
            // Answers are wrapped in an <a> element, use <br> for line breaks and use <font color>
            // to highlight menu or button labels. Anything that displays them must interpret this
            // markup rather than show it as plain text.
            question.answer = "<a>打字即可赚钱。打字进度条累积一定数值后，点击亮起的金币即可领取金币，每天可以领取35次；趣键盘APP也可以做任务领金币，玩大转盘（每日上限35次）、看小视频（每日上限5次）等等。</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:更多金币赚取玩法";
            question.answer = "<a>除了在APP中通过打字和其他任务赚取金币之外，还可以添加官方QQ群，群中有管理人员为你解答赚取金币小技巧，还有不定期社群活动，更多金币奖励，更多惊喜哦！</a>";
            helper.questions.add(question);
            // The section is appended only after its questions are attached. The list stores the
            // reference, so the order would not change the result.
            helperData.add(helper);

            // helper now points to a fresh object, so the section already in the list is left
            // untouched. The same pattern starts each of the following sections.
            helper = new HelperData();
            helper.title = "表情包问题";
            helper.questions = new ArrayList<>();
            question = new HelperData.Question();
            question.question = "Q:开启/关闭表情包";
            // The answer is joined from literal pieces with +. Each piece after the first begins
            // with a space before its <br>, so that space stays in the text.
            question.answer = "<a>1、在系统的<font color=#FF652D>【设置】</font>-<font color=#FF652D>【通用】</font>-<font color=#FF652D>【键盘】</font>-<font color=#FF652D>【趣键盘】</font>选项中允许完全访问。" +
                    " <br>2、返回键盘页面，点键盘最左边表情图标，点击<font color=#FF652D>【表情联想】</font>开启功能，若显示√，则表示功能已开启。" +
                    " <br>*请确认网络状况是否正常，目前表情包功能只支持在正版QQ和微信中使用，由于受QQ和微信平台的限制，生成的表情需要点击后再次选择好友或使用粘贴才可发送！</a>";
            helper.questions.add(question);
            helperData.add(helper);

            helper = new HelperData();
            helper.title = "提现问题";
            helper.questions = new ArrayList<>();
            question = new HelperData.Question();
            question.question = "Q:如何提现";
            question.answer = "<a>1、账号余额达到提现金额，即可点击<font color=#FF652D>【我】</font>页面<font color=#FF652D>【提现】</font>按钮进行提现；<br>" +
                    "2、账号已绑定实名认证的微信，点击<font color=#FF652D>【立即提现】</font>即可申请提现，提现申请提交后将会在1到3天审核到账。<br>" +
                    "*提现支持微信</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:提现失败怎么办";
            question.answer = "<a>1、提现失败有以下几个原因：" +
                    " ①提现绑定微信账户未经实名认证" +
                    " ②该账号因非法操作被封禁，无法提现" +
                    " 提现绑定的微信账号有其他违规问题<br>" +
                    "2、提现失败后金币将退回账户，用户可根据收到的反馈情况再次申请提现，如遇特殊情况请进入官方QQ群咨询管理人员解决。</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:如何解绑微信";
            question.answer = "<a>目前APP中暂不支持用户直接解绑微信，如需解绑，请进入官方QQ群联系管理人员解决。</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:显示提现已到账但是微信未收到怎么办";
            question.answer = "<a>APP内提现进度显示提现成功即为已到账，用户可在微信账单明细中查询；若未收到到账通知，用户检查微信账号是否有误，如有疑问可在官方QQ群内咨询管理人员查询。</a>";
            helper.questions.add(question);
            helperData.add(helper);

            helper = new HelperData();
            helper.title = "金币问题";
            helper.questions = new ArrayList<>();
            question = new HelperData.Question();
            question.question = "Q:金币与现金的兑换比例";
            // The exchange ratio exists only as display text; no code here computes with it.
            question.answer = "<a>目前金币与现金的兑换比例为10000金币=1元。</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:每日金币上限是多少";
            question.answer = "<a>趣键盘赚取金币分为两部分：打字赚金币和做任务赚金币打字赚金币次数上限是每天35次；做任务赚金币主要有玩大转盘、看小视频等；日常任务和打字金币每日可高达20000左右，超过20000即到达上限。 </a>";
            helper.questions.add(question);
            helperData.add(helper);

            helper = new HelperData();
            helper.title = "账号问题";
            helper.questions = new ArrayList<>();
            question = new HelperData.Question();
            question.question = "Q:手机收不到验证码怎么办";
            question.answer = "<a>1、在确保手机无欠费或停机的情况下，可在手机设置里查看是否有拦截趣键盘的短信；" +
                    " <br>2、如未拦截，可在系统设置中查看软件权限是否全部开启；若还未收到短信，可在官方QQ群内联系管理人员解决。</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:重新下载后账户里金币不见了怎么办";
            question.answer = "<a>趣键盘所得金币与账户绑定，金币不会丢失，如重新下载后账户里金币不见了，用户需确认：" +
                    "①账号已登录；" +
                    "②登录账号是否为之前登录所用手机号；" +
                    "若登陆正确的账号后金币显示数量仍有误差，可在官方QQ群内联系管理人员解决。</a>";
            helper.questions.add(question);
            helperData.add(helper);

            helper = new HelperData();
            helper.title = "键盘问题";
            helper.questions = new ArrayList<>();
            question = new HelperData.Question();
            question.question = "Q:如何切换不同类型键盘";
            question.answer = "<a>在键盘页面，点击键盘图标，可根据个人习惯自行选择键盘类型。如9键、26键。</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:如何设置键盘皮肤";
            question.answer = "<a>目前仅支持切换夜间模式，暂未上线皮肤功能，尽请期待哦！</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:如何切换成繁体字";
            question.answer = "<a>在键盘页面，点击最左侧表情图标后，点击<font color=#FF652D>【繁】</font>字图标即可切换。</a>";
            helper.questions.add(question);
            question = new HelperData.Question();
            question.question = "Q:如何设置键盘按键声音和震动";
            question.answer = "<a>在键盘页面，点击最左侧表情图标后，点击<font color=#FF652D>【按键音效】</font>字图标，可根据个人习惯开启或关闭按键震动和按键音以及声音强度；若要更换按键音效，则点击<font color=#FF652D>【更多设置】</font>字图标，进入后点击<font color=#FF652D>【按键反馈】</font>-<font color=#FF652D>【音效设置】</font>中进行选择，也可通过点击APP中<font color=#FF652D>【我】</font>页面右上角的设置符号进入。</a>";
            helper.questions.add(question);
            helperData.add(helper);

        }
        // This returns the shared cached list itself, not a copy.
        return helperData;
    }
}
