package com.jalretec.translate.busevent

/** 悬浮球设置（透明度、大小、自动隐藏、停靠）已改变 */
class BallConfigEvent

/** 屏幕翻译设置（DBTranslate）已改变 */
class DBTranslateChangedEvent

/** 悬浮翻译服务开启或关闭，新状态由 TranslateSettings.isFloatServiceShown() 读取 */
class FloatServiceEvent

/** 登录成功，token 和用户信息已保存 */
class LoginSuccessEvent

/** 字幕翻译服务开启或关闭 */
class SubtitleFloatServiceEvent

/** 用户信息（会员状态等）已更新，从 AccountManager 读取 */
class UserInfoEvent
