/*
 * Collects the app's server calls into static methods that each pick an address and a request
 * form, then hand the work to NetUtils. Most methods join a base address from Urls with a fixed
 * path. A few append path segments or a query string built from their arguments, and a few use a
 * fixed absolute address or a complete address taken from Urls. The NetUtils method chosen sets
 * the request form: plain GET, form POST, JSON POST, PUT, DELETE, multipart upload or one of the
 * special variants. The class has no fields, so calls share nothing here and may come in any
 * order; since every method returns void, results reach the caller only through the listener it
 * passes along.
 */
package common.support.net;

import android.content.Context;
import android.net.Uri;

import common.support.model.MainPopSuspensionBean;
import common.support.model.SearchModel;
import common.support.model.recommendtask.SignRecommendTaskResponse;
import common.support.model.response.CityDictResponse;
import common.support.model.response.CoinDoubleResponse;
import common.support.model.response.MakeMoneyCoinResponse;
import common.support.model.response.OpenBoxAfterAdResponse;

import java.io.File;
import java.util.List;

/**
 * 请求工具类
 */

public class CQRequestTool {


    /**
     * 调用接口修改etype的状态
     */
    public static <T> void modifyCpcAppStatus(Context context,
                                              Class<T> t,
                                              NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Joins Urls.getBaseUrl() with the etype modify path and sends a form POST. The class
        // object t is passed through so NetUtils has the type for the reply, and the listener
        // receives it. This method adds no fields of its own; it only fixes the address and the
        // POST form.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/etypeuser/modifycpcappstatus",
                t, onPostNetDataListener);
    }

    /**
     * A read sent as a form POST, so it takes the POST listener. Throughout this class, getRequest
     * calls receive an OnGetNetDataListener, while post, put and delete calls receive an
     * OnPostNetDataListener.
     */
    public static <T> void getEtypeUserInfo(Context context,
                                            Class<T> t,
                                            NetUtils.OnPostNetDataListener onPostNetDataListener) {
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/etypeuser/getcpcinfobytk",
                t, onPostNetDataListener);
    }

    /**
     * 通过tk上报etype状态
     */
    public static <T> void uploadEtypeStatus(Context context,
                                             String tkName,
                                             NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Builds no address, unlike its neighbours: the tk name and the GET listener go straight
        // to NetUtils.reportCpc, so that method decides where and how the report is sent.
        NetUtils.reportCpc(context, tkName, onGetNetDataListener);
    }


    public static <T> void getWithdrawalBasicInfo(Context context,
                                                  Class<T> t,
                                                  NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Plain GET on the base address for the withdrawal basic info, parsed into t.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/etypeuser/getBasicInfo",
                t, onGetNetDataListener);
    }

    public static <T> void getWithdrawalCouponInfo(Context context,
                                                   Class<T> t,
                                                   NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for withdrawal coupon info. No query string is added, so the address is identical on
        // every call.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/withdrawCoupon/info",
                t, onGetNetDataListener);
    }

    public static <T> void cloudPredict(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Uses Urls.getDictUrl() instead of the base address, so this prediction call goes to
        // whatever host that method returns and moves with it if it changes.
        NetUtils.getRequest(context, Urls.getDictUrl() + "/cloudpredict",
                t, onGetNetDataListener);
    }

    public static <T> void thirdLogin(Context context,
                                      Class<T> t,
                                      NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST for platform login. The path keeps its trailing slash, and the address goes to
        // NetUtils exactly as joined.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/user/login/platform/",
                t, netDataListener);
    }

    public static <T> void userPlatformBind(Context context,
                                            Class<T> t,
                                            NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST that binds a platform account on the base address. Its counterpart unBind
        // sends a DELETE to the unbind path on the same base.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/user/platform/bind",
                t, netDataListener);
    }

    public static <T> void bindCashAccount(Context context,
                                           Class<T> t,
                                           NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST that records the withdrawal account. The withdrawal itself is a separate POST
        // in getCash, and nothing here makes one wait for the other.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/withdraw/account",
                t, netDataListener);
    }

    public static <T> void getCashHistoryList(Context context,
                                              Class<T> t,
                                              NetUtils.OnGetNetDataListener netDataListener) {
        // GET for the withdrawal history. No page argument is taken, so the list address never
        // varies between calls.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/withdraw/list",
                t, netDataListener);
    }

    public static <T> void getEncourage(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the home task encourage path, with the reply parsed into t.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/home/task/encourage",
                t, netDataListener);
    }

    public static <T> void getCash2yuan(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the info path under the same prefix that checkTwoActivities posts to.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/two/info",
                t, netDataListener);
    }

    public static <T> void checkTwoActivities(Context context,
                                              Class<T> t,
                                              NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST to the check path that sits beside the info path read by getCash2yuan.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/two/check",
                t, netDataListener);
    }

    public static <T> void userLoginMobile(Context context,
                                           Class<T> t,
                                           NetUtils.OnPostNetDataListener netDataListener) {
        // Mobile login and registration share one path on the host from Urls.getUserLoginUrl().
        // visiterLoginMobile reuses this same address through a different NetUtils entry point.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/login/register",
                t, netDataListener);
    }

    public static <T> void thirdPartyUserLogin(Context context,
                                               Class<T> t,
                                               NetUtils.OnPostNetDataListener netDataListener) {
        // Posts to the user-login host, while thirdLogin posts to the base address. The two
        // methods use different hosts and paths, so one cannot stand in for the other.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/login/thirdparty/register",
                t, netDataListener);
    }

    public static <T> void visiterLoginMobile(Context context,
                                              Class<T> t,
                                              NetUtils.OnPostNetDataListener netDataListener) {
        // Same address as userLoginMobile, but sent through NetUtils.visiterFirstRequest instead
        // of postRequest. Any difference between the two logins therefore comes from the NetUtils
        // method, not from the address.
        NetUtils.visiterFirstRequest(context, Urls.getUserLoginUrl() + "/login/register",
                t, netDataListener);
    }


    public static <T> void getCash(Context context,
                                   Class<T> t,
                                   NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST that performs the withdrawal. bindCashAccount and getCashHistoryList use
        // sibling paths on the same base address.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/withdraw",
                t, netDataListener);
    }

    public static <T> void getCarryCash(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST to the coupon withdraw path under the oneHundred prefix. The other oneHundred
        // calls near the end of the class share that prefix.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/oneHundred/cashWithdraw4Coupon",
                t, netDataListener);
    }


    public static <T> void feedback(Context context,
                                    Class<T> t,
                                    NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST submitting feedback to a path ending in a slash. feedbackList reads from a
        // sibling list path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/feedback/",
                t, netDataListener);

    }

    public static <T> void checkcodeSend(Context context,
                                         Class<T> t,
                                         NetUtils.OnPostNetDataListener netDataListener) {
        // Sends the SMS code through the user-login host, while checkcodeCheck verifies codes on
        // the base address, so the two halves of the code flow reach different hosts.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/sms/send",
                t, netDataListener);
    }

    public static <T> void checkcodeCheck(Context context,
                                          Class<T> t,
                                          NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST verifying a code on the base address. The sending side, checkcodeSend, goes to
        // the user-login host instead.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/checkcode/check",
                t, netDataListener);
    }

    public static <T> void reportCommon(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener netDataListener) {
        // The only call routed through NetUtils.postRequest2, and one of the few with a fixed
        // absolute address instead of one from Urls, so host changes made in Urls do not move this
        // report.
        NetUtils.postRequest2(context, "http://logs.reporting.example/report/common",
                t, netDataListener);
    }

    public static <T> void addCoin(Context context,
                                   Class<T> t,
                                   NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST that adds coins. confirmCoin and doubleCoin use sibling paths, and each is an
        // independent request: the class does not enforce any order among them.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/add",
                t, netDataListener);
    }

    public static <T> void confirmCoin(Context context,
                                       Class<T> t,
                                       NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST confirming coins. Nothing here checks that addCoin ran first, so the caller
        // owns that sequence.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/confirm",
                t, netDataListener);

    }

    public static <T> void doubleCoin(Context context,
                                      Class<T> t,
                                      NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST doubling coins. The sign-in double in signDoubleCoin is a GET instead, so the
        // two doubling calls take different listener types.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/double",
                t, netDataListener);
    }

    public static <T> void signDoubleCoin(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener netDataListener) {
        // Sent as a GET, so it takes an OnGetNetDataListener, unlike doubleCoin, which posts.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/coin/signUp/double",
                t, netDataListener);
    }



    public static <T> void taskAddCoin(Context context,
                                       Class<T> t,
                                       NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST to the task addcoin path, a separate path from the one addCoin uses.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/task/addcoin",
                t, netDataListener);
    }

    public static <T> void userMobile(Context context,
                                      Class<T> t,
                                      NetUtils.OnPostNetDataListener netDataListener) {
        // PUT on the user mobile path. The three user updates here (mobile, password and password
        // reset) all go through NetUtils.putRequest and take a POST listener.
        NetUtils.putRequest(context, Urls.getBaseUrl() + "/user/mobile",
                t, netDataListener);
    }

    public static <T> void userPassword(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener netDataListener) {
        // PUT for the password change. resetPassword uses the reset sub-path beneath this same
        // segment.
        NetUtils.putRequest(context, Urls.getBaseUrl() + "/user/password",
                t, netDataListener);
    }

    public static <T> void resetPassword(Context context,
                                         Class<T> t,
                                         NetUtils.OnPostNetDataListener netDataListener) {
        // PUT whose address differs from userPassword's only by its final reset segment.
        NetUtils.putRequest(context, Urls.getBaseUrl() + "/user/password/reset",
                t, netDataListener);
    }

    public static <T> void unBind(Context context,
                                  Class<T> t,
                                  NetUtils.OnPostNetDataListener netDataListener) {
        // The only DELETE in this class. Like the POST and PUT helpers, it is given an
        // OnPostNetDataListener.
        NetUtils.deleteRequest(context, Urls.getBaseUrl() + "/user/platform/unbind",
                t, netDataListener);
    }

    public static <T> void catchDailyGift(Context context,
                                          Class<T> t,
                                          NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the daily package path. reciveGift posts to the add path beside it.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/task/daily/package",
                t, netDataListener);
    }

    public static <T> void reciveGift(Context context,
                                      Class<T> t,
                                      NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST under the daily task path. It pairs with catchDailyGift by path, but no check
        // in this class links the two.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/task/daily/add",
                t, netDataListener);
    }

    public static <T> void activeAdUser(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the ad activation path under the base address, with the reply parsed into t.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/thridpart/ad/activate",
                t, onGetNetDataListener);
    }

    public static <T> void updateUserInfo(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Refreshes the user info with a GET, parsed into t.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/user/info",
                t, onGetNetDataListener);
    }

    public static <T> void configAppVersion(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for the app version configuration. No version number is added to the address here.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/config/app/version",
                t, onGetNetDataListener);
    }

    public static <T> void userMobileCheck(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the mobile check path. userMobile uses the parent path with a PUT.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/user/mobile/check",
                t, onGetNetDataListener);
    }

    public static <T> void ossToken(Context context,
                                    Class<T> t,
                                    NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for a token from the base address. The upload methods in this class use their own
        // hosts and take no token argument.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/oss/token",
                t, onGetNetDataListener);

    }

    public static <T> void feedbackList(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the feedback list path. No paging argument is accepted, so the address never
        // varies.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/feedback/list",
                t, onGetNetDataListener);

    }

    public static <T> void getConfig(Context context,
                                     Class<T> t,
                                     NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the bare config path. The more specific config reads (ad, screen, keyboard and
        // module) use sub-paths, and the module read uses another host.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/config",
                t, onGetNetDataListener);
    }

    public static <T> void getTaskList(Context context,
                                       Class<T> t,
                                       NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for the task list. queryTaskInfo and getTaskRecommendedAndClassification read other
        // task paths.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/task/list",
                t, onGetNetDataListener);
    }

    public static <T> void getWYReaderToken(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // The two numbered token reads differ only by the number in the path: 1 here and 2 in
        // getAlipayToken, both on the same base address.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/thridpart/data/1/token",
                t, onGetNetDataListener);
    }

    public static <T> void getAlipayToken(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Same pattern as getWYReaderToken, with 2 in place of 1 in the path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/thridpart/data/2/token",
                t, onGetNetDataListener);

    }

    public static <T> void getCollectAd(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Sent as a form POST despite the get prefix, so it takes the POST listener; the reply is
        // parsed into t.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/collect/ad",
                t, onPostNetDataListener);
    }

    public static <T> void getMeBannerData(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener netDataListener) {
        // GET for the banner list on the personal page path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/mypage/banner/list",
                t, netDataListener);
    }

    public static <T> void upLoadBannerClickData(Context context,
                                                 Class<T> t,
                                                 NetUtils.OnGetNetDataListener netDataListener) {
        // Reports a banner click with a GET. Which banner was clicked is not part of this address.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/banner/click",
                t, netDataListener);
    }

    public static <T> void getTaskRecommendedAndClassification(Context context,
                                                               Class<T> t,
                                                               NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the home task info path, separate from both the task list and the task info
        // reads.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/home/task/info",
                t, onGetNetDataListener);
    }

    public static <T> void getKeyboardTask(Context context,
                                           Class<T> t,
                                           NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the keyboard guide config path. requestKeyboardTask posts to the reward
        // config path instead.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/keyboard/guide/config4JS",
                t, netDataListener);
    }


    public static <T> void getScreenTask(Context context,
                                         Class<T> t,
                                         NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the screen config path under the base address.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/config/screen",
                t, netDataListener);
    }

    public static <T> void getHomePageInfo(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener netDataListener) {
        // GET for the home page info on the base address.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/home/info",
                t, netDataListener);
    }

    public static <T> void requestTempletList(Context context,
                                              Class<T> t,
                                              NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the emotion host's prediction path with one result type. The three-type
        // requestTemplateList overload uses this same address.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/predict/screen",
                t, netDataListener);
    }


    public static <T, T1, T2> void requestTemplateList(Context context,
                                                       Class<T> resultType,
                                                       Class<T1> resultType2,
                                                       Class<T2> resultType3,
                                                       NetUtils.OnGetNetDataListener listener) {
        // Same address as requestTempletList, but it calls the NetUtils.getRequest overload that
        // takes three classes. The classes are passed in the order given.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/predict/screen", resultType, resultType2, resultType3, listener);
    }

    public static <T> void requestTemplateList(Context context,
                                               Class<T> t,
                                               NetUtils.OnGetNetDataListener netDataListener) {
        // The single-type overload uses the versioned path, not the one used by the three-type
        // overload. Choosing an overload therefore also chooses the endpoint.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/v1/predict/screen",
                t, netDataListener);
    }

    public static <T> void requestTempletListFixed(Context context,
                                                   Class<T> t,
                                                   NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the fixed sub-path of the prediction address.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/predict/screen/fixed",
                t, netDataListener);
    }


    public static <T> void cpcReportClick(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Uses a fixed absolute address rather than one from Urls, so host changes in Urls do not
        // reach it.
        NetUtils.getRequest(context, "http://api.ocpa.example/vendor/ocpa/reportClick",
                t, onGetNetDataListener);
    }

    // emotion begin
    public static <T> void getEmotionList(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // In the emotion group, reads go through getRequest and most writes through
        // postJsonRequest, all on Urls.getEmotionUrl(). This one lists favorites.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/favorite/list",
                t, onGetNetDataListener);
    }

    public static <T> void getEmotionAlbumDetail(Context context,
                                                 Class<T> t,
                                                 long albumId,
                                                 NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // The album id becomes the last path segment; albumId 123 gives a path ending in
        // /favorite/album/123.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/favorite/album/" + albumId,
                t, onGetNetDataListener);
    }

    public static <T> void getEmotionCollectList(Context context,
                                                 Class<T> t,
                                                 int page,
                                                 NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // The page is appended as a path segment, not as a query; page 2 gives a path ending in
        // /favorite/user/list/2. This method does not fix whether numbering starts at 0 or 1.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/favorite/user/list/" + page,
                t, onGetNetDataListener);
    }

    public static <T> void disLikeEmotionCollect(Context context,
                                                 Class<T> t,
                                                 NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // JSON POST that takes no item ids as arguments, so this method supplies only the address.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/favorite/user/dislike",
                t, onGetNetDataListener);
    }

    public static <T> void disLikeMadedEmotionCollect(Context context,
                                                      Class<T> t,
                                                      NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // JSON POST to the versioned image delete path, which is separate from the favorite
        // dislike path.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/v1/user/image/images/delete",
                t, onGetNetDataListener);
    }

    public static <T> void likeEmotionCollect(Context context,
                                              Class<T> t,
                                              NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // JSON POST whose path mirrors disLikeEmotionCollect's, with like in place of dislike.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/favorite/user/like",
                t, onGetNetDataListener);
    }

    public static <T> void likeAlbums(Context context,
                                      Class<T> t,
                                      NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // JSON POST on the album like path. disLikeAlbumsCollect uses the sibling dislike path.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/favorite/user/albums/like",
                t, onGetNetDataListener);
    }

    public static <T> void getAlbumCollectList(Context context,
                                               Class<T> t,
                                               int page,
                                               NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // The page goes into the path; page 1 gives a path ending in /favorite/user/albums/1, a
        // prefix shared with the album like, dislike and manage paths.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/favorite/user/albums/" + page,
                t, onGetNetDataListener);
    }

    public static <T> void disLikeAlbumsCollect(Context context,
                                                Class<T> t,
                                                NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // JSON POST on the album dislike path under the favorite albums prefix.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/favorite/user/albums/dislike",
                t, onGetNetDataListener);
    }

    public static <T> void recordEmotionRecentlyUsed(Context context,
                                                     Class<T> t,
                                                     NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // JSON POST recording a click in the list that queryRecentlyUsedEmotions reads back.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/click/record",
                t, onGetNetDataListener);
    }

    public static <T> void queryRecentlyUsedEmotions(Context context,
                                                     Class<T> t,
                                                     NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET reading the click list recorded by recordEmotionRecentlyUsed.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/click/list",
                t, onGetNetDataListener);
    }

    public static <T> void queryRecommendForAlbumDetail(Context context,
                                                        Class<T> t,
                                                        long albumId,
                                                        NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // The album id becomes the last path segment; albumId 8 gives a path ending in
        // /favorite/album/recommend/8.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/favorite/album/recommend/" + albumId,
                t, onGetNetDataListener);
    }

    public static <T> void updateAlbumOrder(Context context,
                                            Class<T> t,
                                            NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // JSON POST on the album manage path. It takes no ordering argument, so the address is the
        // same for every reorder.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/favorite/user/albums/manage",
                t, onGetNetDataListener);
    }
    // emotion end

    //ad
    public static <T> void getAdConfig(Context context,
                                       Class<T> t,
                                       NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Of the two overloads, this one reads the ad config from the base address, while the
        // other asks the ad host about a single ad code.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/config/ad",
                t, onGetNetDataListener);
    }

    public static <T> void getAdConfig(Context context,
                                       Class<T> t,
                                       String adId,
                                       NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // adId goes into the code query parameter as given, with no encoding, so it must already
        // be safe inside a URL; adId 123 yields ?code=123 on the ad host.
        NetUtils.getRequest(context, Urls.getAdApi() + "/ad/realTimeAd4Android" + "?code=" + adId,
                t, onGetNetDataListener);
    }

    public static <T> void uploadAdData(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // Form POST to the ad host's report path, sharing Urls.getAdApi() with the realtime ad
        // read.
        NetUtils.postRequest(context, Urls.getAdApi() + "/report/reportAd4Ios",
                t, onGetNetDataListener);
    }
    // ad end

    //card
    public static <T> void getCardDetail(Context context,
                                         Class<T> t,
                                         NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // All three card calls are GETs on the base address; this one hits the acquire path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/card/acquireCard",
                t, onGetNetDataListener);
    }

    public static <T> void queryCard(Context context,
                                     Class<T> t,
                                     NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the card list query path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/card/queryCardList",
                t, onGetNetDataListener);
    }

    public static <T> void useCard(Context context,
                                   Class<T> t,
                                   NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the use-card path. Nothing here checks that the card came from queryCard.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/card/useCard",
                t, onGetNetDataListener);
    }
    // card end

    public static <T> void reportAlipay(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the ali report path under the base address.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/ali/report",
                t, onGetNetDataListener);
    }

    public static <T> void queryTaskInfo(Context context,
                                         Class<T> t,
                                         NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for task info, separate from the task list path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/task/info",
                t, onGetNetDataListener);
    }

    public static <T> void bindClientId(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Same push client id path as setPushClientId, but on the base address instead of
        // Urls.getBusUrl(), so the two methods reach different hosts.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/push/setClientId",
                t, onGetNetDataListener);
    }

    public static <T> void getPopConfigList(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for the popup config list.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/popupconfig/list",
                t, onGetNetDataListener);
    }

    public static <T> void requestGoldBoxConfig(Context context,
                                                Class<T> t,
                                                NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the word box config path. getGoldBoxReward and getGoldBoxExtraReward send the
        // coin box add and double requests, also as GETs.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/config/word/box",
                t, onGetNetDataListener);
    }

    public static <T> void getGoldBoxReward(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the coin box add path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/coin/box/add",
                t, onGetNetDataListener);
    }

    public static <T> void getGoldBoxExtraReward(Context context,
                                                 Class<T> t,
                                                 NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET on the coin box double path, the doubling partner of getGoldBoxReward.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/coin/box/double",
                t, onGetNetDataListener);
    }

    public static <T> void reportKeyboardStatus(Context context,
                                                Class<T> t,
                                                NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // Form POST reporting keyboard binding status.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/deviceInputBind/report",
                t, onGetNetDataListener);
    }

    public static <T> void getKeyboardPopConfig(Context context,
                                                Class<T> t,
                                                NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for the typing coin popup. reportKeyboarPopEvent posts to its realTimeStat sub-path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/typing/coinPopup",
                t, onGetNetDataListener);
    }

    public static <T> void reportKeyboarPopEvent(Context context,
                                                 Class<T> t,
                                                 NetUtils.OnPostNetDataListener onGetNetDataListener) {
        // Form POST to the stat sub-path under the coin popup path that getKeyboardPopConfig
        // reads.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/typing/coinPopup/realTimeStat",
                t, onGetNetDataListener);
    }

    public static <T> void getGameTabInfo(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for all game tab info.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/gametab/all",
                t, onGetNetDataListener);
    }

    public static <T> void requestKeyboardTask(Context context,
                                               Class<T> t,
                                               NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST to the versioned keyboard reward config path. getKeyboardTask uses the guide
        // path instead.
        NetUtils.postRequest(context,
                Urls.getBaseUrl() + "/keyboard/reward/configV2",
                t, netDataListener);
    }

    public static <T> void getTypingRed(Context context,
                                        Class<T> t,
                                        String param,
                                        NetUtils.OnGetNetDataListener netDataListener) {
        // param is joined straight after the base address with nothing in between. Like the fixed
        // paths elsewhere in this class, it should begin with a slash: "/x/y" gives base + "/x/y".
        NetUtils.getRequest(context, Urls.getBaseUrl() + param,
                t, netDataListener);
    }

    public static void doubleIconCoin(Context context,
                                      NetUtils.OnPostNetDataListener<CoinDoubleResponse> netDataListener) {
        // This method and the few after it fix the result class themselves, so callers pass no
        // Class argument and get a listener typed to that result.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/home/typing/double",
                CoinDoubleResponse.class, netDataListener);
    }

    public static void getBoxCoinAfterAd(Context context,
                                         NetUtils.OnPostNetDataListener<OpenBoxAfterAdResponse> netDataListener) {
        // Form POST with the result fixed to OpenBoxAfterAdResponse, which the typed listener
        // receives directly.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/home/typing/openBoxAfterAd",
                OpenBoxAfterAdResponse.class, netDataListener);
    }

    public static void getMakeMoneyCoinAfterVideo(Context context,
                                                  NetUtils.OnGetNetDataListener<MakeMoneyCoinResponse> netDataListener) {
        // GET with the result fixed to MakeMoneyCoinResponse.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/makeMoneyVideo/receiveCoin",
                MakeMoneyCoinResponse.class, netDataListener);
    }

    public static void postAppSuspensionConfig(Context context,
                                               NetUtils.OnPostNetDataListener<MainPopSuspensionBean> netDataListener) {
        // Form POST with the result fixed to MainPopSuspensionBean.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/appSuspension/config",
                MainPopSuspensionBean.class, netDataListener);
    }

    public static <T> void getTimeRewardRedStatus(Context context,
                                                  Class<T> t,
                                                  NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the time reward path under the keyboard prefix.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/keyboard/timeReward",
                t, netDataListener);
    }

    public static <T> void getRedPackageReceiver(Context context,
                                                 Class<T> t,
                                                 NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the red packet receive path. getRedPackageConfig and packageDouble share
        // the red packet prefix.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/keyboard/redPacket/receive",
                t, netDataListener);
    }

    public static <T> void getRedPackageConfig(Context context,
                                               Class<T> t,
                                               NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the red packet config path, even though it reads config.
        NetUtils.postRequest(context,
                Urls.getBaseUrl() + "/keyboard/redPacket/config",
                t, netDataListener);
    }

    public static <T> void packageDouble(Context context,
                                         Class<T> t,
                                         NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the red packet double path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/keyboard/redPacket/double",
                t, netDataListener);
    }

    public static void getSignDetailRecommendTask(Context context,
                                                  NetUtils.OnGetNetDataListener<SignRecommendTaskResponse> netDataListener) {
        // GET with the result fixed to SignRecommendTaskResponse.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/signup/tabs",
                SignRecommendTaskResponse.class, netDataListener);
    }

    public static <T> void postUserExpressionTemplate(Context context, String template, List<File> uploadImages,
                                                      String templateTags, Class<T> t,
                                                      NetUtils.OnPostNetDataListener netDataListener) {

        // The only multipart upload here. Template text, image files and tag string go together to
        // the host from Urls.getEmotionUploadUrl(), not the emotion host used for reads. In the
        // NetUtils call, t and the listener come last.
        NetUtils.postRequestUsingMultiPart(context,
                Urls.getEmotionUploadUrl() + "/upload/user/images", template, uploadImages, templateTags, t, netDataListener);

    }

    public static <T> void getUserExpressionTemplates(Context context,
                                                      Class<T> t,
                                                      NetUtils.OnGetNetDataListener netDataListener, int... page) {
        String url = Urls.getEmotionUrl() + "/v1/user/image/templates";
        // page is a varargs array, so callers may leave it out, and only its first value is used.
        // Passing 3 gives ?page=3; passing nothing gives the bare path; passing 3, 9 still gives
        // ?page=3. The array is null only if null is passed explicitly.
        if (page != null && page.length > 0) {
            url += "?page=" + page[0];
        }
        NetUtils.getRequest(context, url, t, netDataListener);
    }

    public static <T> void getAppUserExpressionTemplates(Context context,
                                                         Class<T> t,
                                                         NetUtils.OnGetNetDataListener netDataListener, int... page) {
        String url = Urls.getEmotionUrl() + "/v1/user/image/templates/app";
        // Same page rule as getUserExpressionTemplates, on the app sub-path; passing 5 yields
        // /v1/user/image/templates/app?page=5.
        if (page != null && page.length > 0) {
            url += "?page=" + page[0];
        }
        NetUtils.getRequest(context, url, t, netDataListener);
    }

    public static void postUpdateCityDict(Context context,
                                          NetUtils.OnPostNetDataListener netDataListener) {
        // The result class is fixed to CityDictResponse, but the listener stays a raw type, so its
        // parameter type is not checked against that class at compile time.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/ciku/getCikuUrl",
                CityDictResponse.class, netDataListener);
    }

    public static void getHotWord(Context context,
                                  NetUtils.OnGetNetDataListener<SearchModel> netDataListener) {
        // GET for hot search words on the base address, with the result fixed to SearchModel.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/thirdPartySearch/hotkey",
                SearchModel.class, netDataListener);
    }

    public static void getExpressionHotWord(Context context,
                                            NetUtils.OnGetNetDataListener<SearchModel> netDataListener) {
        // Same result type as getHotWord, but read from the emotion host.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/buzzword",
                SearchModel.class, netDataListener);
    }

    public static <T> void searchExpression(Context context,
                                            Class<T> t,
                                            NetUtils.OnPostNetDataListener netDataListener) {
        // JSON POST on the tag search path. searchExpressionTag uses the click search path
        // instead.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/tag/search",
                t, netDataListener);
    }

    public static <T> void searchIntervene(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the intervene sub-path of the prediction address.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/predict/screen/intervene",
                t, netDataListener);
    }

    public static <T> void getPalaceHolder(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the placeholder path under buzzword.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/buzzword/placeholder", t,
                netDataListener);
    }

    public static <T> void searchExpressionTag(Context context,
                                               Class<T> t,
                                               NetUtils.OnPostNetDataListener netDataListener) {
        // JSON POST on the tag click search path.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/tag/tagClickSearch",
                t, netDataListener);
    }

    public static void getAssociateWord(Context context,
                                        String word,
                                        NetUtils.OnGetNetDataListener<SearchModel> netDataListener) {
        // word is percent-encoded by Uri.encode before it enters the query, so spaces and
        // non-ASCII text survive; "a b" becomes a%20b. The rest of the address is fixed, not taken
        // from Urls.
        NetUtils.getRequest(context, "https://sugs.m.sm.cn/api?wd=" + Uri.encode(word) + "&vd=wm******",
                SearchModel.class, netDataListener);
    }

    public static <T> void getExpressionTemplateInfo(Context context, long id,
                                                     Class<T> t,
                                                     NetUtils.OnGetNetDataListener netDataListener) {
        // The template id becomes the last path segment; id 55 gives /user/image/templates/55.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/user/image/templates/" + id, t,
                netDataListener);
    }

    public static <T> void getExpressionState(Context context,
                                              Class<T> t,
                                              NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the status path, which is sent with its trailing slash as written.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/v1/user/image/status/machine/", t,
                netDataListener);
    }

    public static <T> void uploadTemplateTags(Context context,
                                              Class<T> t,
                                              NetUtils.OnPostNetDataListener netDataListener) {
        // JSON POST on the tag add path. deleteTemplateTags uses the tag delete path.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/tag/add",
                t, netDataListener);
    }

    public static <T> void deleteTemplateTags(Context context,
                                              Class<T> t,
                                              NetUtils.OnPostNetDataListener netDataListener) {
        // JSON POST to the tag delete path, separate from deleteUserTagList, which puts the tags
        // in the query.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/tag/delete",
                t, netDataListener);
    }

    public static <T> void deleteExpressionTemplate(Context context,
                                                    Class<T> t,
                                                    NetUtils.OnPostNetDataListener netDataListener) {
        // JSON POST to the template dislike path.
        NetUtils.postJsonRequest(context,
                Urls.getEmotionUrl() + "/user/image/template/dislike",
                t, netDataListener);
    }

    public static <T> void getTemplateBuzzWord(Context context,
                                               Class<T> t,
                                               NetUtils.OnGetNetDataListener netDataListener) {
        // GET for buzzword text.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/buzzword/text", t,
                netDataListener);
    }

    public static <T> void getWatermarkList(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener netDataListener) {
        // Among the watermark calls, list and current reads are GETs, select and add are JSON
        // POSTs, and delete is a form POST with a query.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/watermark/getWatermarkList", t,
                netDataListener);
    }

    public static <T> void getCurrentWatermark(Context context,
                                               Class<T> t,
                                               NetUtils.OnGetNetDataListener netDataListener) {
        // GET for the current watermark.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/watermark/getCurrentWatermark", t,
                netDataListener);
    }

    public static <T> void selectWatermark(Context context,
                                           Class<T> t,
                                           NetUtils.OnPostNetDataListener netDataListener,
                                           long id) {
        // Uri.Builder adds the id as an encoded query parameter; id 42 produces ?id=42 on the
        // select path, sent as a JSON POST.
        NetUtils.postJsonRequest(context, Uri.parse(Urls.getEmotionUrl() + "/watermark/selectWatermark")
                .buildUpon().appendQueryParameter("id", String.valueOf(id))
                .toString(),
                t, netDataListener);
    }

    public static <T> void postWatermarkTemplate(Context context,
                                                 Class<T> t,
                                                 NetUtils.OnPostNetDataListener netDataListener) {
        // JSON POST on the add watermark path.
        NetUtils.postJsonRequest(context, Urls.getEmotionUrl() + "/watermark/addWatermark",
                t, netDataListener);
    }

    public static <T> void deleteWatermark(Context context,
                                           Class<T> t,
                                           NetUtils.OnPostNetDataListener netDataListener,
                                           List<Long> ids) {
        // A null list returns before any request is made, so the listener is never called. An
        // empty list still sends the request, with an empty ids value.
        if (ids == null) {
            return;
        }
        String baseUrl = Urls.getEmotionUrl() + "/watermark/deleteWatermark";
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas, writing a comma after every element except the last; [5, 9,
        // 12] gives "5,9,12".
        for (int i = 0; i < ids.size(); i++) {
            // Each Long is unboxed here, so a null element throws NullPointerException before
            // anything is sent.
            long id = ids.get(i);
            sb.append(id);
            if (i != ids.size() - 1) {
                sb.append(",");
            }
        }
        // appendQueryParameter encodes the joined value, so "5,9,12" goes out as ids=5%2C9%2C12.
        // This is a form POST, unlike the JSON POSTs used for the other watermark changes.
        NetUtils.postRequest(context,
                Uri.parse(baseUrl).buildUpon().appendQueryParameter("ids", sb.toString()).toString(),
                t, netDataListener);
    }

    public static <T> void reportExpressionTemplate(Context context, long templateId,
                                                    Class<T> t,
                                                    NetUtils.OnGetNetDataListener netDataListener) {
        // templateId becomes the last path segment; 7 gives /user/image/templates/complaint/7,
        // sent as a GET.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/user/image/templates/complaint/" + templateId, t,
                netDataListener);
    }

    public static <T> void getUserTagList(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener netDataListener) {
        // GET for the user tag list.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/tag/user/tagList", t,
                netDataListener);
    }

    public static <T> void deleteUserTagList(Context context, List<String> value,
                                             Class<T> t,
                                             NetUtils.OnPostNetDataListener netDataListener) {
        // Builds a comma-joined list: the first tag is written bare and each later tag is preceded
        // by a comma, so ["a", "b", "c"] gives "a,b,c".
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty list leaves the builder empty, and the request is still sent with tags=
        // carrying no value.
        if (value != null) {
            if (value.size() > 0) {
                stringBuilder.append(value.get(0));
            }

            for (int i = 1; i < value.size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(value.get(i));
            }
        }

        // Unlike deleteWatermark, the tags are concatenated into the query without encoding, so
        // tag text is sent exactly as given; the request is a JSON POST.
        NetUtils.postJsonRequest(context,
                Urls.getEmotionUrl() + "/tag/user/tagDelete?tags=" + stringBuilder.toString(),
                t, netDataListener);
    }

    public static <T> void getUserExpressionImages(Context context,
                                                   Class<T> t,
                                                   NetUtils.OnGetNetDataListener netDataListener,
                                                   int... pageInfo) {
        String url = Urls.getEmotionUrl() + "/user/image/images";
        // pageInfo[0] is the page and pageInfo[1], when present, the size; any further values are
        // ignored. Passing 2, 20 gives ?page=2&size=20; passing 2 gives ?page=2; passing nothing
        // gives the bare path. A size is never sent without a page.
        if (pageInfo != null && pageInfo.length > 0) {
            url += "?page=" + pageInfo[0];
            if (pageInfo.length > 1) {
                url += "&size=" + pageInfo[1];
            }
        }
        NetUtils.getRequest(context, url, t, netDataListener);
    }

    public static <T> void rankExpressionTemplate(Context context,
                                                  Class<T> t,
                                                  NetUtils.OnPostNetDataListener netDataListener) {
        // JSON POST to the reRank path.
        NetUtils.postJsonRequest(context,
                Urls.getEmotionUrl() + "/user/image/template/reRank",
                t, netDataListener);
    }

    public static <T> void getExpressionImageInfo(Context context, int type, long id,
                                                  Class<T> t,
                                                  NetUtils.OnGetNetDataListener netDataListener) {
        // Both type and id become path segments; type 2 and id 77 give /images/types/2/ids/77.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/images/types/" + type + "/ids/" + id, t,
                netDataListener);
    }

    public static <T> void likeExpressionImage(Context context, int type, long id,
                                               Class<T> t,
                                               NetUtils.OnGetNetDataListener netDataListener) {
        // Same shape as getExpressionImageInfo, with favor in place of ids; type 1 and id 9 give
        // /images/types/1/favor/9, sent as a GET.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/images/types/" + type + "/favor/" + id, t,
                netDataListener);
    }

    public static <T> void dislikeExpressionImage(Context context, int type, long id,
                                                  Class<T> t,
                                                  NetUtils.OnGetNetDataListener netDataListener) {
        // Mirror of likeExpressionImage using the disfavor segment; type 1 and id 9 give
        // /images/types/1/disfavor/9.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/images/types/" + type + "/disfavor/" + id, t,
                netDataListener);
    }

    public static <T> void detectSensitiveWord(Context context,
                                               Class<T> t,
                                               NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the sensitive word detect path. The text to check is not part of this address.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/sensitiveword/detect", t,
                netDataListener);
    }

    public static <T> void getHotPhrases(Context context,
                                         Class<T> t,
                                         NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST for hot phrases on the base address, not on the emotion host.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/keyboard/hotPhrases",
                t, netDataListener);
    }

    public static <T> void getHotTemplateApp(Context context,
                                             Class<T> t,
                                             NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the hot templates app sub-path.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/v1/user/image/templates/hot/app", t,
                netDataListener);
    }

    public static <T> void postTongWanCoinReward(Context context,
                                                 Class<T> t,
                                                 NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the tongwan coin path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/tongwanAdd",
                t, netDataListener);
    }

    public static <T> void getPocketInfo(Context context,
                                         Class<T> t,
                                         NetUtils.OnGetNetDataListener netDataListener,
                                         int size) {
        // size is the only query parameter; size 10 gives /pocket/info?size=10.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/pocket/info?size=" + size, t,
                netDataListener);
    }

    public static <T> void getPocketCoinList(Context context,
                                             Class<T> t,
                                             NetUtils.OnGetNetDataListener netDataListener,
                                             int page, int size, int day) {
        // All three values go into the query in page, size, day order; page 1, size 20, day 7 give
        // ?page=1&size=20&day=7.
        NetUtils.getRequest(context,
                Urls.getBaseUrl() + "/pocket/coin/list?" + "page=" + page + "&size=" + size + "&day=" + day, t,
                netDataListener);
    }

    public static <T> void getCameraEffectList(Context context,
                                               Class<T> t,
                                               NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the material path of the emotion host.
        NetUtils.getRequest(context, Urls.getEmotionUrl() + "/images/material", t,
                netDataListener);
    }

    public static <T> void getShareData(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener netDataListener) {
        // GET for share data.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/share", t,
                netDataListener);
    }

    public static <T> void subMitUserInfo(Context context,
                                          Class<T> t,
                                          NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the profile update path of the user-login host.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/profile/update", t,
                netDataListener);
    }

    public static <T> void shareCount(Context context,
                                      Class<T> t,
                                      NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the share counting path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/share/counting", t,
                netDataListener);
    }

    public static <T> void bindInviteCode(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the invite accept path. No invite code is part of this address.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/invite2/accept", t,
                netDataListener);
    }

    public static <T> void shareInviteCount(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the new invite counting path, separate from shareCount.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/invite/new/counting", t,
                netDataListener);
    }

    public static <T> void getTrialMode(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the keyboard config path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/config/keyboard", t,
                netDataListener);
    }

    //用户首次输入
    public static <T> void uploadFirstTyping(Context context,
                                             Class<T> t,
                                             NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST to the first input report path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/report/firstInput", t,
                netDataListener);
    }

    public static <T> void getNoticeCount(Context context,
                                          Class<T> t,
                                          NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // All four notice calls use Urls.getUserMessageUrl(): count and list are GETs, while clear
        // and read are form POSTs.
        NetUtils.getRequest(context, Urls.getUserMessageUrl() + "/notice/count",
                t, onGetNetDataListener);
    }

    public static <T> void clearNotice(Context context,
                                       Class<T> t,
                                       NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the notice clear path.
        NetUtils.postRequest(context, Urls.getUserMessageUrl() + "/notice/clear",
                t, onPostNetDataListener);
    }

    public static <T> void getNoticeList(Context context,
                                         Class<T> t,
                                         NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // GET for the notice list.
        NetUtils.getRequest(context, Urls.getUserMessageUrl() + "/notice/list",
                t, onGetNetDataListener);
    }

    public static <T> void readNotice(Context context,
                                      Class<T> t,
                                      NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the notice read path.
        NetUtils.postRequest(context, Urls.getUserMessageUrl() + "/notice/read",
                t, onPostNetDataListener);
    }

    public static <T> void getBindList(Context context,
                                       Class<T> t,
                                       NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // The three binding calls use the user-login host's profile binds path: list is a GET,
        // while bind and unbind are form POSTs.
        NetUtils.getRequest(context, Urls.getUserLoginUrl() + "/profile/binds/list",
                t, onGetNetDataListener);
    }

    public static <T> void bindOtherLogin(Context context,
                                          Class<T> t,
                                          NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST adding a binding on the user-login host. This differs from userPlatformBind,
        // which posts to the base address.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/profile/binds",
                t, onPostNetDataListener);
    }

    public static <T> void unBindOtherLogin(Context context,
                                            Class<T> t,
                                            NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST to the unbind sub-path, whereas unBind sends a DELETE to the base address.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/profile/binds/unbind",
                t, onPostNetDataListener);
    }

    //获取用户个人词库
    public static <T> void getPersonalizedDict(Context context,
                                               Class<T> t,
                                               NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the personalized dictionary path of the base address, not of the host from
        // getDictUrl.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/ciku/getPersonalized",
                t, onPostNetDataListener);
    }

    public static <T> void getUpTip(Context context,
                                    Class<T> t,
                                    NetUtils.OnGetNetDataListener netDataListener) {
        // GET for the transfer tip.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/user/transfer/tip", t,
                netDataListener);
    }

    public static <T> void getJddGuideInfo(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener netDataListener) {
        // Uses Urls.getBaseBusUrl(), which is separate from the getBusUrl used by setPushClientId
        // and getAppModuleConfig.
        NetUtils.getRequest(context, Urls.getBaseBusUrl() + "/guide/findConfig", t,
                netDataListener);
    }

    public static <T> void getAliToken(Context context,
                                       Class<T> t,
                                       NetUtils.OnGetNetDataListener netDataListener) {
        // GET for a token under the nls path of the base address.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/nls/ali/token", t,
                netDataListener);
    }

    public static <T> void applayLogOut(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener netDataListener) {
        // The cancellation calls share the user-login host: apply and rollback are form POSTs,
        // while status is a GET.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/cancellation/apply",
                t, netDataListener);
    }

    public static <T> void cancelLogOut(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the cancellation rollback path.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/cancellation/rollback",
                t, netDataListener);
    }

    public static <T> void getLogOutStatus(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the cancellation status path.
        NetUtils.getRequest(context, Urls.getUserLoginUrl() + "/cancellation/status",
                t, netDataListener);
    }


    public static <T> void updateNoticesStatus(Context context,
                                               Class<T> t,
                                               NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the notification status path, while getNoticesStatus reads from the device
        // path instead.
        NetUtils.postRequest(context, Urls.getUserLoginUrl() + "/profile/notification/status",
                t, netDataListener);
    }

    public static <T> void getNoticesStatus(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the profile device path of the user-login host.
        NetUtils.getRequest(context, Urls.getUserLoginUrl() + "/profile/device",
                t, netDataListener);
    }

    //设置推送的ClientId
    public static <T> void setPushClientId(Context context,
                                           Class<T> t,
                                           NetUtils.OnGetNetDataListener netDataListener) {
        // Same push path as bindClientId, but on Urls.getBusUrl().
        NetUtils.getRequest(context, Urls.getBusUrl() + "/push/setClientId",
                t, netDataListener);
    }

    public static <T> void reportInstallJsApp(Context context,
                                              Class<T> t,
                                              NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the install report path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/report/jsAppInstall",
                t, netDataListener);
    }

    public static <T> void getSuperCoinMode(Context context,
                                            Class<T> t,
                                            NetUtils.OnGetNetDataListener netDataListener) {
        // Reads the super coin switch with a GET. updateSuperCoinMode posts to the switch path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/config/switch/super_coin_model",
                t, netDataListener);
    }

    public static <T> void updateSuperCoinMode(Context context,
                                               Class<T> t,
                                               NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST to the super coin switch path that getSuperCoinMode reads.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/config/switch/super_coin_model ",
                t, netDataListener);
    }

    public static <T> void getSideInfo(Context context,
                                       Class<T> t,
                                       NetUtils.OnGetNetDataListener netDataListener) {
        // GET for side info. sideTimes and sideCoin post to sibling paths.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/side/info", t,
                netDataListener);
    }

    public static <T> void sideTimes(Context context,
                                     Class<T> t,
                                     NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the side times path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/side/times", t,
                netDataListener);
    }

    public static <T> void sideCoin(Context context,
                                    Class<T> t,
                                    NetUtils.OnPostNetDataListener netDataListener) {
        // Form POST on the side coin path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/side/coin", t,
                netDataListener);
    }

    public static <T> void unlockCpcApk(Context context,
                                        Class<T> t,
                                        NetUtils.OnGetNetDataListener netDataListener) {
        // GET on the unlock report path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/report/unlockCpcApk", t,
                netDataListener);
    }

    public static <T> void requestOneHundredPopInfo(Context context,
                                                    Class<T> t,
                                                    NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // The oneHundred calls for popup info, cash amount, withdraw and finish are all form POSTs
        // on the base address.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/oneHundred/popupInfo", t, onPostNetDataListener);
    }

    public static <T> void getCashAmount(Context context,
                                         Class<T> t,
                                         NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the cash amount path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/oneHundred/getCashAmount", t, onPostNetDataListener);
    }

    public static <T> void oneHundredCashWithdraw(Context context,
                                         Class<T> t,
                                         NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the withdraw path. getCarryCash uses the coupon withdraw path under the
        // same prefix.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/oneHundred/cashWithdraw", t, onPostNetDataListener);
    }

    /**
     * 广告激励
     * */
    public static <T> void addAdCoin(Context context,
                                     Class<T> t,
                                     NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the ad coin path, one of several separate coin grant paths in this class.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/addAdCoin", t, onPostNetDataListener);
    }

    /**
     * cpc
     * */
    public static <T> void addCpcAdCoin(Context context,
                                     Class<T> t,
                                     NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the cpc coin path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/addCpcCoin", t, onPostNetDataListener);
    }

    public static <T> void cpcTaskFinish(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the oneHundred finish path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/oneHundred/finish", t, onPostNetDataListener);
    }

    /**
     * flash 开屏广告
     * */
    public static <T> void getFlashAd(Context context,
                                         Class<T> t,
                                         NetUtils.OnGetNetDataListener onPostNetDataListener) {
        // GET on the open screen list path.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/openscreen/list", t, onPostNetDataListener);
    }

    /**
     * CPC Mall 广告激励
     * */
    public static <T> void addCpcMallCoin(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the cpc mall coin path.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/addCpcMallCoin", t, onPostNetDataListener);
    }

    /*
    金币 v2版本
    * */
    public static <T> void coinAddV2Request(Context context,
                                             Class<T> t,
                                             NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the v2 coin add path, distinct from the path that addCoin uses.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/addV2", t, onPostNetDataListener);
    }

    /**
     * 发放金币
     */
    public static <T> void superCoinAdd(Context context,
                                        Class<T> t,
                                        NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Form POST on the addCoin path, which is not the path of the addCoin method.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/coin/addCoin",
                t, onPostNetDataListener);
    }

    /**
     * APP模块配置
     *
     * @param context
     * @param resultType
     * @param listener
     * @param <T>
     */
    public static <T> void getAppModuleConfig(Context context,
                                              Class<T> resultType,
                                              NetUtils.OnGetNetDataListener listener) {
        // GET on the module config path of the host from getBusUrl.
        NetUtils.getRequest(context, Urls.getBusUrl() + "/config/module",
                resultType, listener);
    }

    /**
     * 拉取Shm令牌
     *
     * @param context
     * @param resultType
     * @param listener
     * @param <T>
     */
    public static <T> void getShmToken(Context context,
                                       Class<T> resultType,
                                       NetUtils.OnPostNetDataListener listener) {
        // The whole address comes from Urls.getShmTokenUrl() with no path added, and this is the
        // only call routed through postJsonForResultRequest.
        NetUtils.postJsonForResultRequest(context, Urls.getShmTokenUrl(), resultType, listener);
    }
}
