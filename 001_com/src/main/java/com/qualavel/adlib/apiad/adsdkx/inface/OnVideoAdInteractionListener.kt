package com.qualavel.adlib.apiad.adsdkx.inface

/**
 * Events raised while a loaded video is shown, registered through
 * Video.setRewardAdInteractionListener.
 */
interface OnVideoAdInteractionListener {
    //在广告关闭时的回调
    fun onAdClose()

    //当视频出现时候的回调
    fun onAdShow()

    //当视频界面中的广告被点击时的回调
    fun onAdVideoBarClick()

    fun onVideoError()

    fun onVideoComplete()

    /**
     * 该视频是否符合自定义奖励发放标准
     *
     * @param rewardVerify 是否成功发放奖励
     * @param rewardAmount 当rewardVerify等于true时，为奖励的金额
     * @param rewardName   当rewardVerify等于true时，为奖励的单位
     */
    fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String)
}
