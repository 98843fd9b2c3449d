/*
 * Drives a cash-withdrawal screen. It reads bound payment accounts and the coin balance from
 * locally stored user data, sends network requests through CQRequestTool, and reports each result
 * to the ICashView passed to the constructor. Every asynchronous callback checks _icashView for
 * null first, because unBind clears it while requests may still be in flight. One chain runs
 * addConfirmCoinForActive, then queryCoinConfirm, then an optional add-and-confirm coin award,
 * then refreshLoginInfo. That last step saves fresh user data before the view reloads. Requests
 * that change withdrawal options, such as unlockCpcApk and oneHundredCashWithdraw, call
 * getWithDrawalInfo again on success so the view gets the updated list.
 */
package com.business.withdrawals;

import android.app.Activity;
import android.text.TextUtils;

import com.bigkoo.pickerview.listener.OnOtherLoginListener;
import com.business.modle.AliResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.download.TaskDownloadManager;
import common.support.helper.GlodRuleHelper;
import common.support.model.BaseResponse;
import common.support.model.BindsInfo;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.LoginAccountItem;
import common.support.model.LoginData;
import common.support.model.LoginExtInfo;
import common.support.model.cash.CashAmountResponse;
import common.support.model.config.AppConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.config.WithDrawAmounts;
import common.support.model.cpc.ApkListData;
import common.support.model.cpc.ApkOrderConfig;
import common.support.model.cpc.CPCData;
import common.support.model.cpc.CPCResponse;
import common.support.model.response.BindAccountResponse;
import common.support.model.response.LoginResponse;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.AppUtils;
import common.support.utils.BindUtil;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;
import java.util.List;

public class CashPresenter {

  /**
   * Holds the binding summary for the view. It stays null until initPayBindInfo runs, and each run
   * replaces it with a new object.
   */
  PayBindInfo payBindInfo;

  /**
   * Receiver of all results. Only unBind sets it to null, and every callback skips view updates
   * once it is null.
   */
  ICashView _icashView;



  /**
   * Channel value that isETypeUser compares against.
   */
  private final int E_TYPE = 5;

  public CashPresenter(ICashView iCashView) {
    _icashView = iCashView;
  }

  /**
   * Builds a new PayBindInfo from the stored binds. Type 1 fills the Ali fields, type 2 the Wx
   * fields and type 3 the Qq fields, and any other type is ignored. If two binds share a type, the
   * later one overwrites the nickname and portrait. A null list leaves every haveBind flag false.
   */
  public void initPayBindInfo() {
    payBindInfo = new PayBindInfo();
    List<BindsInfo> userBinds = UserUtils.getUserBinds();
    if (userBinds != null) {
      for (int i = 0; i < userBinds.size(); i++) {
        BindsInfo bindsInfo = userBinds.get(i);
        if (bindsInfo.getType() == 1) {
          payBindInfo.haveBindAli = true;
          payBindInfo.aliPortrait = bindsInfo.getPortrait();
          payBindInfo.aliNickName = bindsInfo.getNickName();
        } else if (bindsInfo.getType() == 2) {
          payBindInfo.haveBindWx = true;
          payBindInfo.wXNickName = bindsInfo.getNickName();
          payBindInfo.wXPortrait = bindsInfo.getPortrait();
        } else if (bindsInfo.getType() == 3) {
          payBindInfo.haveBindQq = true;
          payBindInfo.qQNickName = bindsInfo.getNickName();
          payBindInfo.qQPortrait = bindsInfo.getPortrait();
        }
      }
    }

  }

  /**
   * The stored balance must be a decimal integer string, since Long.parseLong throws
   * NumberFormatException otherwise. The view receives the cash balance, the coin count converted
   * to money, and the raw coin count, in that order. Nothing happens when no account is stored.
   */
  public void initGoldInfo() {
    LoginAccountItem accountObject = UserUtils.getAccountObject();
    if (accountObject != null) {
      long balance = Long.parseLong(accountObject.getBalance());
      double onMoney = CoinHelper.coinConvertToMoney(balance);
      if (_icashView != null) {
        _icashView.initGoldInfo(accountObject.getCashBalance(), onMoney, balance);
      }
    }
  }

  /**
   * 拉取配置后尝试发放下载任务奖励，不满足条件时刷新用户信息
   */
  public void addConfirmCoinForActive() {

    // Without a view there is nothing to refresh, so the config request is not even sent.
    if (_icashView == null) {
      return;
    }

    CQRequestTool.getConfig(BaseApp.getContext(), AppConfig.class, new NetUtils.OnGetNetDataListener() {
      @Override
      public HttpParams onParams(HttpParams params) {
        return params;
      }

      @Override
      public void onSuccess(Object response) {

        if (response != null) {
          AppConfig config = (AppConfig)response;

          if (config.data != null) {
            ParameterConfig data = config.data;
            // The config has to be saved before queryCoinConfirm runs, because that method reads
            // it back through ConfigUtils.getConfig().
            ConfigUtils.saveConfig(data);
            UserUtils.setOssEndpoint(StringUtils.noNull(data.ossEndpoint));
            UserUtils.setOssBucket(StringUtils.noNull(data.ossBucket));
            UserUtils.setOssAccessKeyId(StringUtils.noNull(data.ossAccessKeyId));
            UserUtils.setOssAccessKeySecret(StringUtils.noNull(data.ossAccessKeySecret));
            GlodRuleHelper.getInstance().saveConfiGlodRuleData();
          }

        }

        // Both success and failure continue to queryCoinConfirm. After a failed fetch, the
        // previously saved config is used.
        queryCoinConfirm();
      }

      @Override
      public void onFail(int code, String msg, Object response) {
        queryCoinConfirm();
      }
    });

  }

  /**
   * Awards the download-task coin only when three conditions hold: a task exists,
   * config.thirtyCentStatus is 1, and the task's download status is 3. For example, status 2 with
   * thirtyCentStatus 1 skips the award and only refreshes user info. When the award does run, the
   * refresh happens only after the coin is confirmed.
   */
  private void queryCoinConfirm() {
    if (BaseApp.getContext().getDownAppUserTaskForSmallAct() == null) {
      refreshLoginInfo();
      return;
    }
    ParameterConfig config = ConfigUtils.getConfig();
    int status = TaskDownloadManager.getInstance().getDownloadTaskStatusFormOut(BaseApp.getContext(),
        BaseApp.getContext().getDownAppUserTaskForSmallAct());
    if (!(config.thirtyCentStatus == 1 && status == 3)) {
      refreshLoginInfo();
      return;
    }

    // Only the first event of the task is used, so events must hold at least one entry.
    Logger.i("eventId: " + BaseApp.getContext().getDownAppUserTaskForSmallAct().events.get(0).eventId);

    // Awarding takes two requests. addCoin returns a ticket, and ConfirmCoin redeems that ticket
    // and reports the coin amount shown in the toast.
    CoinHelper.addCoin(
        BaseApp.getContext(),
        BaseApp.getContext().getDownAppUserTaskForSmallAct().events.get(0).eventId,
        new CoinHelper.AddCoinListener() {
          @Override
          public void onGetTicket(String ticket) {
            CoinHelper.ConfirmCoin(BaseApp.getContext(), ticket, new CoinHelper.ConfirmCoinListener() {
              @Override
              public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse
                  .ConfirmDoubleData confirmDoubleData) {
                ToastUtils.showCustomToast(BaseApp.getContext(),
                    "已奖励" + confirmDoubleData.coin + "金币");
                refreshLoginInfo();
              }

              @Override
              public void onGetError(int errorCode, String errorDesc) {

              }
            });
          }

          @Override
          public void onGetError(int errorCode, String errorDesc) {

          }
        });

  }

  //* 获取最新的信息
  public void refreshLoginInfo() {

    // Saves the returned LoginData through UserUtils before notifying the view. Later calls such
    // as initGoldInfo or getPayBindInfo then read the new values. The view gets only the account
    // part.
    CQRequestTool.updateUserInfo(BaseApp.getContext(), LoginResponse.class, new NetUtils.OnGetNetDataListener() {

      @Override
      public HttpParams onParams(HttpParams params) {
        return params;
      }

      @Override
      public void onSuccess(Object response) {
        LoginResponse loginResponse = (LoginResponse)response;

        if (loginResponse != null) {
          LoginData data = loginResponse.getData();
          if (data != null) {
            UserUtils.saveUserData(data);
            if (_icashView != null) {
              _icashView.reLoadDataInfo(data.getAccount());
            }
          }
        }
      }

      @Override
      public void onFail(int code, String msg, Object response) {

      }
    });
  }

  //提现基础信息
  public void getWithDrawalInfo() {
    // The view hears of success only when both the response and its data are non-null. Failures
    // are forwarded with the server code and message.
    CQRequestTool.getWithdrawalBasicInfo(BaseApp.getContext(), CPCResponse.class, new NetUtils.OnGetNetDataListener() {
      @Override
      public HttpParams onParams(HttpParams params) {
        return params;
      }

      @Override
      public void onSuccess(Object response) {
        if (response != null) {
          CPCData data = ((CPCResponse)response).getData();
          if (data != null && _icashView != null) {
            _icashView.onSuccessWithDrawalInfo(data);
          }
        }

      }

      @Override
      public void onFail(int code, String msg, Object response) {
        if (_icashView != null) {
          _icashView.onFaildWithDrawalInfo(code, msg, response);
        }
      }
    });
  }

  /**
   * When selectCashId is empty, withdrawId falls back to "1". alipayUserId is sent only when a
   * value is given.
   */
  public void getCash(final String type, final String selectCashId, final String aliUserId) {

    CQRequestTool.getCash(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
      @Override
      public HashMap<String, Object> onParams(HashMap params) {
        if (!TextUtils.isEmpty(selectCashId)) {
          params.put("withdrawId", selectCashId);
        } else {
          params.put("withdrawId", "1");
        }
        params.put("type", type);
        if (!TextUtils.isEmpty(aliUserId)) {
          params.put("alipayUserId", aliUserId);
        }
        return params;
      }

      @Override
      public void onSuccess(Object response) {

        BaseResponse baseResponse = (BaseResponse)response;

        if (baseResponse != null) {
          // A non-200 code shows the server message as a toast instead of calling cashFail. A null
          // response shows a generic failure toast. cashFail is reached only through onFail.
          if (baseResponse.getCode() == 200) {
            if (_icashView != null) {
              _icashView.cashSuccess();
            }
          } else {
            ToastUtils.showCustomToast(BaseApp.getContext(), baseResponse.getMessage());
          }
        } else {
          ToastUtils.showCustomToast(BaseApp.getContext(), "提现失败");

        }
      }

      @Override
      public void onFail(int code, String msg, Object response) {
        if (_icashView != null) {
          _icashView.cashFail(code, msg, response);
        }
      }
    });


  }

  public void getPayToken() {

    // The response is passed to the view as it arrives, even when it is null.
    CQRequestTool.getAlipayToken(BaseApp.getContext(), AliResponse.class, new NetUtils.OnGetNetDataListener() {
      @Override
      public HttpParams onParams(HttpParams params) {
        return params;
      }

      @Override
      public void onSuccess(Object response) {
        AliResponse data = (AliResponse)response;
        if (_icashView != null) {
          _icashView.onGetPayTokenSuccess(data);
        }
      }

      @Override
      public void onFail(int code, String msg, Object response) {
        if (_icashView != null) {
          _icashView.onGetPayTokenFail(code, msg, response);
        }

      }
    });
  }


  // 绑定QQ
  public void qqBind() {
    // Third-party login needs an Activity, so nothing happens when the view is not one.
    if (_icashView instanceof Activity) {
      BindUtil.otherLogin(3, (Activity)_icashView, new OnOtherLoginListener() {
        @Override
        public void onComplete(final LoginExtInfo loginExtInfo) {
          CQRequestTool.bindOtherLogin(
              BaseApp.getContext(),
              BindAccountResponse.class,
              new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                  // openType 3 matches the first argument passed to otherLogin, and the login
                  // result goes along as extInfo.
                  params.put("openType", 3);
                  params.put("extInfo", loginExtInfo);
                  return params;
                }

                @Override
                public void onSuccess(Object response) {
                  BindAccountResponse bindAccountResponse = (BindAccountResponse)response;
                  if (bindAccountResponse != null) {
                    if (bindAccountResponse.getCode() == 200) {
                      // 修改本地的用户信息
                      LoginAccountItem loginAccountItem = UserUtils.getAccountObject();
                      // Marks the stored account as bound and writes it back as JSON, so later
                      // reads of the account see hasBind 1. getAccountObject must return an
                      // account here.
                      loginAccountItem.setHasBind(1);
                      UserUtils.setAccount(JsonUtil.jsonFromObject(loginAccountItem));
                      if (_icashView != null) {
                        _icashView.onBindSuccess(bindAccountResponse);
                      }

                    } else {
                      if (_icashView != null) {
                        // A rejected bind goes to cashFail with code -10000 and an empty message.
                        // Request failures go to onBindFail instead.
                        _icashView.cashFail(-10000, "", bindAccountResponse);
                      }
                    }
                  }
                }

                @Override
                public void onFail(int code, String msg, Object response) {
                  if (_icashView != null) {
                    _icashView.onBindFail(code, msg, response);
                  }
                }
              });
        }
      });
    }
  }

  /**
   * Follows the same success and failure handling as qqBind, but posts an auth code and account
   * type to bindCashAccount instead of third-party login data.
   */
  public void requestBind(final String authCode, final String type) {
    CQRequestTool.bindCashAccount(
        BaseApp.getContext(),
        BindAccountResponse.class,
        new NetUtils.OnPostNetDataListener() {
          @Override
          public HashMap<String, String> onParams(HashMap params) {
            params.put("type", type);
            params.put("code", authCode);
            return params;
          }

          @Override
          public void onSuccess(Object response) {
            BindAccountResponse bindAccountResponse = (BindAccountResponse)response;
            if (bindAccountResponse != null) {
              if (bindAccountResponse.getCode() == 200) {
                // 修改本地的用户信息
                LoginAccountItem loginAccountItem = UserUtils.getAccountObject();
                loginAccountItem.setHasBind(1);
                UserUtils.setAccount(JsonUtil.jsonFromObject(loginAccountItem));
                if (_icashView != null) {
                  _icashView.onBindSuccess(bindAccountResponse);
                }

              } else {
                if (_icashView != null) {
                  _icashView.cashFail(-10000, "", bindAccountResponse);
                }
              }
            }
          }

          @Override
          public void onFail(int code, String msg, Object response) {
            if (_icashView != null) {
              _icashView.onBindFail(code, msg, response);
            }
          }
        });
  }

  /**
   * 按配置依次检查应用任务，需要下载应用时弹出下载对话框并返回 true
   *
   * @param data cpc 商品的提现选择
   */
  public boolean checkTaskStatus(WithDrawAmounts data) {
    // Goes through the configured task names in order and stops at the first one that shows a
    // download dialog. A null or empty list returns false.
    List<ApkOrderConfig> apkOrderConfig = data.apkOrderConfig;
    if (apkOrderConfig != null && apkOrderConfig.size() > 0) {

      for (ApkOrderConfig config : apkOrderConfig) {

        if (strogyApk(data, config.name)) {
          return true;
        }

      }

    }
    return false;
  }

  /**
   * Only "qjp" has handling. "cpa", "tongwan" and unknown names return false, which lets
   * checkTaskStatus move on to the next config.
   */
  private boolean strogyApk(WithDrawAmounts data, String name) {
    switch (name) {
      case "qjp":
        List<ApkListData> apkList = data.apkList;// 是应用列表
        if (apkList != null && apkList.size() > 0) {
          for (ApkListData apkListData : apkList) {
            String packageName = apkListData.packageName;

            // When apkStatus is 0, an app that is already installed counts as done and is skipped.
            if (data.apkStatus == 0
                && AppUtils.isInstalledApk(BaseApp.getContext(), packageName)) {
              continue;
            }

            // The per-package flag is read from SPUtils under this key prefix and defaults to
            // false. An app with the flag set is passed over, and the loop checks the next app.
            String key = "task_app_open_file_" + packageName;
            boolean isOpenFlag = (boolean)SPUtils.get(BaseApp.getContext(), key, false);
            if (isOpenFlag) {

              if (AppUtils.isInstalledApk(BaseApp.getContext(), packageName)) {
              }

            } else {
              if (_icashView != null) {
                // data.id must be an integer string for parseInt. true is returned even without a
                // view, so the caller still stops the withdrawal.
                apkListData.amountId = Integer.parseInt(data.id);
                _icashView.showApkDownLoadDialog(apkListData);
              }
              return true;
            }
          }

        }
        break;
      case "cpa":
        break;

      case "tongwan":
        break;
    }
    return false;
  }


  /**
   * Always returns false in the shown code.
   */
  public boolean handleTongWanAppTask(WithDrawAmounts amounts) {
    return false;
  }


  /**
   * Returns the first stored bind whose type equals i. It returns null when there are no binds or
   * no match.
   */
  public BindsInfo getPayBindInfo(int i) {

    List<BindsInfo> userBinds = UserUtils.getUserBinds();
    if (userBinds != null && userBinds.size() > 0) {
      for (BindsInfo userBind : userBinds) {
        if (userBind.type == i) {
          return userBind;
        }
      }
    }

    return null;
  }

  /**
   * Call this when the view goes away. Pending callbacks then skip view updates, but the requests
   * themselves are not cancelled.
   */
  public void unBind() {
    _icashView = null;
  }

  /**
   * True only when the channel equals E_TYPE.
   */
  public boolean isETypeUser(int reChaanel) {
    return reChaanel == E_TYPE;
  }

  public void unlockCpcApk(final String adCode, final double amount) {

    CQRequestTool.unlockCpcApk(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
      @Override
      public HttpParams onParams(HttpParams params) {
        // Sent as query parameters through HttpParams, unlike the HashMap POST bodies used
        // elsewhere.
        params.put("adCode", adCode, new boolean[0]);
        params.put("amount", amount, new boolean[0]);
        return params;
      }

      @Override
      public void onSuccess(Object response) {
        // Reloads withdrawal info so the view shows what the unlock changed.
        getWithDrawalInfo();
      }

      @Override
      public void onFail(int code, String msg, Object response) {

      }
    });
  }

  public void getCashAmount(final String adCode, final int adScene) {

    CQRequestTool.getCashAmount(BaseApp.getContext(), CashAmountResponse.class,
        new NetUtils.OnPostNetDataListener() {
          @Override
          public HashMap<String, Object> onParams(HashMap params) {
            params.put("adCode", adCode);
            params.put("adScene", adScene);
            return params;
          }

          @Override
          public void onSuccess(Object response) {
            // A null response is ignored. Otherwise the view receives the data field, which may
            // itself be null.
            CashAmountResponse cashAmountResponse = (CashAmountResponse)response;
            if (cashAmountResponse != null) {
              if (_icashView != null) {
                _icashView.getCashAmount(cashAmountResponse.data);
              }
            }
          }

          @Override
          public void onFail(int code, String msg, Object response) {

          }
        });
  }


  public void cpcTaskFinish(final String adCode, final int adScene, final double amount) {

    // Posts adCode, adScene and amount. Neither callback acts on the result.
    CQRequestTool.cpcTaskFinish(BaseApp.getContext(), BaseResponse.class,
        new NetUtils.OnPostNetDataListener() {
          @Override
          public HashMap<String, Object> onParams(HashMap params) {
            params.put("adCode", adCode);
            params.put("adScene", adScene);
            params.put("amount", amount);
            return params;

          }

          @Override
          public void onSuccess(Object response) {

          }

          @Override
          public void onFail(int code, String msg, Object response) {

          }
        });
  }


  public void oneHundredCashWithdraw(final int type, final String adCode) {
    CQRequestTool.oneHundredCashWithdraw(BaseApp.getContext(), BaseResponse.class,
        new NetUtils.OnPostNetDataListener() {
          @Override
          public HashMap<String, Object> onParams(HashMap params) {
            params.put("adCode", adCode);
            params.put("type", type);
            return params;
          }

          @Override
          public void onSuccess(Object response) {

            // A successful submission shows a toast, then refreshes both the user info and the
            // withdrawal options.
            ToastUtils.showSafeToast(BaseApp.getContext(), "提现申请已提交");
            refreshLoginInfo();
            getWithDrawalInfo();
          }

          @Override
          public void onFail(int code, String msg, Object response) {
            // Failure messages are shown as a toast, except for code 3083, which shows nothing.
            if (code != 3083) {
              ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
          }
        });
  }

}
