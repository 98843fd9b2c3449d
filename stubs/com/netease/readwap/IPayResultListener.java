// Stand-in for the NetEase ReadWap reader SDK (com.netease.readwap): the listener a purchase started by the reader page is answered on.
package com.netease.readwap;

public interface IPayResultListener {
}
