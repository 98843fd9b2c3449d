/*
 * Plain holder for today's coin total and the expression collection count.
 */
package com.qualavel.typing.data;

public class TypingUserInfo {
    public int todayCoin; //今日赚取金币数
    public int bqCollectionNum; // 表情收集数量
}
