package unnamed;

import com.jalretec.translate.R;

/**
 * A part of the app's R: each member is R's own, and ViewIds holds
 * view ids as R.id does.
 */
public final class ResourceIds {

    public static final class id {
        public static final int app_permission = R.id.app_permission,
                background_project = R.id.background_project, banner = R.id.banner,
                battry_optmization = R.id.battry_optmization,
                battry_optmization_line = R.id.battry_optmization_line,
                btn_course = R.id.btn_course, btn_left = R.id.btn_left, btn_vip = R.id.btn_vip,
                checked_notify = R.id.checked_notify, engine_desc = R.id.engine_desc,
                engine_icon = R.id.engine_icon, engine_name = R.id.engine_name,
                launch_subtitle = R.id.launch_subtitle, ll_engine = R.id.ll_engine,
                ll_games = R.id.ll_games, ll_languages = R.id.ll_languages,
                ll_mix_engine = R.id.ll_mix_engine, loginout = R.id.loginout,
                nsv_container = R.id.nsv_container, rl_banner = R.id.rl_banner,
                rv_home_navigation = R.id.rv_home_navigation, settings_ball = R.id.settings_ball,
                stop_notification = R.id.stop_notification, title_bar = R.id.title_bar,
                top_bg = R.id.top_bg, trans_settings = R.id.trans_settings,
                tv_dialog_content = R.id.tv_dialog_content;
    }

    public static final class ViewIds {
        public static final int btn_cancel = R.id.btn_cancel, btn_left = R.id.btn_left,
                btn_one = R.id.btn_one, btn_settings = R.id.btn_settings, btn_vip = R.id.btn_vip,
                cancel = R.id.cancel, checkbox = R.id.checkbox, cl_content = R.id.cl_content,
                dialog_close = R.id.dialog_close, icon = R.id.icon, ios_switch = R.id.ios_switch,
                iv_check = R.id.iv_check, label_name = R.id.label_name,
                launch_subtitle = R.id.launch_subtitle, ll_languages = R.id.ll_languages,
                ll_subtitle_banner = R.id.ll_subtitle_banner, ll_title = R.id.ll_title,
                nsv_container = R.id.nsv_container, ok = R.id.ok,
                settings_auto_tanslate = R.id.settings_auto_tanslate,
                settings_colorfont = R.id.settings_colorfont,
                settings_trans_area = R.id.settings_trans_area,
                settings_trans_result = R.id.settings_trans_result, status_text = R.id.status_text,
                subtitle_settings = R.id.subtitle_settings, title = R.id.title,
                tv_desc = R.id.tv_desc, tv_tip = R.id.tv_tip, tv_title = R.id.tv_title;
    }

    public static final class styleable {
        public static final int[] ParamView = R.styleable.ParamView;
    }
}
