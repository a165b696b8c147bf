/*
 * Holds string constants whose values are the lowercase form of their names, each name starting
 * with BOOL_, STR_ or INT_ to match the kind of setting its comment describes. A banner comment
 * splits them into a floating-translation group, covering OCR engine, subtitle crop areas for
 * portrait and landscape, result font size, colors and transparency, and a shared group covering
 * identifiers, tokens, guide flags, floating ball look and language choices. The class holds no
 * state and no methods.
 */
package unnamed;

/**
 * Unlike ExecutorUtils, the class keeps the default public constructor, though an instance carries
 * nothing. Each field is a compile-time constant, so Java copies its string into every class that
 * reads it; after changing a value, recompile those classes too, or they keep the old text.
 */
public class PrefKeys {

    /*******************************悬浮翻译*******************************/

    /**
     * 是否开启融合翻译
     */
    public static final String BOOL_MIX_ENGINE = "bool_mix_engine";

    /**
     * 选择的OCR引擎
     */
    public static final String STR_SUMTITLE_OCR_ENGINE = "str_sumtitle_ocr_engine";

    /**
     * 字幕的裁剪区域（竖屏）
     */
    public static final String STR_SUBTITLE_CUT_AREA_PORT = "str_subtitle_cut_area_port";

    /**
     * 字幕的裁剪区域（横屏）
     */
    public static final String STR_SUBTITLE_CUT_AREA_LAND = "str_subtitle_cut_area_land";

    /**
     * 翻译显示的字号
     */
    public static final String INT_SUMTITLE_RESULT_FONT_SIZE = "int_sumtitle_result_font_size";

    /**
     * 字体颜色
     */
    public static final String STR_SUMTITLE_RESULT_FONT_COLOR = "str_sumtitle_result_font_color";

    /**
     * 背景颜色
     */
    public static final String STR_SUMTITLE_RESULT_BACKGROUND_COLOR = "str_sumtitle_result_background_color";

    /**
     * 背景透明度
     */
    public static final String INT_SUMTITLE_RESULT_TRANSPARENT = "int_sumtitle_result_transparent";

    /**
     * 是否需要请求翻译接口
     */
    public static final String BOOL_REQEUST_TRANS_API = "bool_reqeust_trans_api";


    /**
     * 字幕翻译的源语言
     */
    public static final String STR_SUBTITLE_FROM_LANG = "str_subtitle_from_lang";

    /**
     * 字幕翻译的目标语言
     */
    public static final String STR_SUBTITLE_TO_LANG = "str_subtitle_to_lang";

    /**
     * 是否使用了免费券
     */
    public static final String BOOL_USE_COUPON = "bool_use_coupon";

    /**
     * 是否展示融合翻译、深度融合翻译
     */
    public static final String BOOL_SHOW_ENGINE = "bool_show_engine";

    /*******************************公用首选项*******************************/

    /**
     * 用户oaid
     */
    public static final String STR_OAID = "str_oaid";

    /**
     * 用户token
     */
    public static final String STR_ACCESS_TOKEN = "str_access_token";

    /**
     * 用户信息
     */
    public static final String STR_USER_INFO = "str_user_info";

    /**
     * 设备id
     */
    public static final String STR_DEVICE_ID = "str_device_id";
    /**
     * app session id
     */
    public static final String STR_APP_SID = "str_app_sid";

    /**
     * 是否显示启动引导
     */
    public static final String BOOL_SHOW_START_GUIDE = "bool_show_start_guide";

    /**
     * 是否展示引导
     */
    public static final String BOOL_SHOW_SAMPLE = "bool_show_sample";

    /**
     * 免费次数统计
     */
    public static final String INT_FREE_NUM = "int_free_num";


    /**
     * 应用配置
     */
    public static final String STR_APP_CONFIG = "str_app_config";

    /**
     * ocr配置
     */
    public static final String STR_OCR_CONFIG = "str_ocr_config";

    /**
     * 是否显示电池优化提示
     */
    public static final String BOOL_SHOW_BATTERY_OPTIMIZATION = "bool_show_battery_optimization";

    /**
     * 是否显示vivo提示
     */
    public static final String BOOL_SHOW_VIVO_TIPS = "bool_show_vivo_tips";

    /**
     * 常驻后台设置是否打开
     */
    public static final String BOOL_OPEN_NOTIFATION_CLOSE = "bool_open_notifation_close";

    /**
     * QQ客服
     */
    public static final String STR_QQ_KEFU = "str_qq_kefu";

    /**
     * 悬浮球透明度
     */
    public static final String INT_BALL_TRANSPARENT = "int_ball_transparent";

    /**
     * 悬浮球大小
     */
    public static final String INT_BALL_SIZE = "int_ball_size";

    /**
     * 悬浮球自动隐藏
     */
    public static final String INT_BALL_AUTOHIDE = "int_ball_autohide";

    /**
     * 悬浮球边缘停靠
     */
    public static final String INT_BALL_EDGE = "int_ball_edge";

    /**
     * 百度翻译token
     */
    public static final String STR_BAIDU_TRANS_TOKEN = "str_baidu_trans_token";

    /**
     * 悬浮球功能提示
     */
    public static final String BOOL_SHOW_FLOAT_TIPS = "bool_show_float_tips";

    /**
     * 添加翻译检验vip权限
     */
    public static final String BOOL_ADD_TRANS_CHECK_VIP = "bool_add_trans_check_vip";

    /**
     * 显示悬浮窗权限引导
     */
    public static final String BOOL_SHOW_FLOAT_PERMISSION = "bool_show_float_permission";


    //文字翻译语言
    public static final String STR_TEXT_FROM_LANG = "str_text_from_lang";
    /**
     * Text translation has its own from and to pair, separate from the subtitle pair above, so
     * choosing languages in one mode leaves the other unchanged as long as each mode reads only
     * its own keys.
     */
    public static final String STR_TEXT_TO_LANG = "str_text_to_lang";
    //图片翻译语言
    public static final String STR_IMAGE_FROM_LANG = "str_image_from_lang";
    /**
     * The image pair follows the same scheme; all six language keys are distinct strings, so a new
     * mode needs its own pair with values not used elsewhere in this class, or two constants would
     * name the same entry.
     */
    public static final String STR_IMAGE_TO_LANG = "str_image_to_lang";
    //是否显示翻译确认弹窗
    public static final String BOOL_SHOW_TRANS_SURE_DIALOG = "bool_show_trans_sure_dialog";
}
