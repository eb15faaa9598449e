/*
 * Declares int constants, one per string name, in the same pattern as the drawable table: values
 * rise with declaration order and each is distinct. Most are literal-initialized compile-time
 * constants that callers inline at build time. Twelve are blank finals assigned in the static
 * initializer, so they are read from the loaded class at run time and cannot be used where Java
 * demands a constant expression, such as a case label.
 */
package app.resources;

/**
 * Final and without a declared constructor, so Java supplies a public no-argument one; all state
 * lives in the static fields.
 */
public final class StringRes {
    public static final int abc_action_bar_home_description = 2131689475;
    public static final int abc_action_bar_up_description = 2131689476;
    public static final int abc_action_menu_overflow_description = 2131689477;
    public static final int abc_action_mode_done = 2131689478;
    public static final int abc_activity_chooser_view_see_all = 2131689479;
    public static final int abc_activitychooserview_choose_application = 2131689480;
    public static final int abc_capital_off = 2131689481;
    public static final int abc_capital_on = 2131689482;
    public static final int abc_menu_alt_shortcut_label = 2131689483;
    public static final int abc_menu_ctrl_shortcut_label = 2131689484;
    public static final int abc_menu_delete_shortcut_label = 2131689485;
    public static final int abc_menu_enter_shortcut_label = 2131689486;
    public static final int abc_menu_function_shortcut_label = 2131689487;
    public static final int abc_menu_meta_shortcut_label = 2131689488;
    public static final int abc_menu_shift_shortcut_label = 2131689489;
    public static final int abc_menu_space_shortcut_label = 2131689490;
    public static final int abc_menu_sym_shortcut_label = 2131689491;
    public static final int abc_prepend_shortcut_label = 2131689492;
    public static final int abc_search_hint = 2131689493;
    public static final int abc_searchview_description_clear = 2131689494;
    public static final int abc_searchview_description_query = 2131689495;
    public static final int abc_searchview_description_search = 2131689496;
    public static final int abc_searchview_description_submit = 2131689497;
    public static final int abc_searchview_description_voice = 2131689498;
    public static final int abc_shareactionprovider_share_with = 2131689499;
    public static final int abc_shareactionprovider_share_with_application = 2131689500;
    public static final int abc_toolbar_collapse_description = 2131689501;
    /**
     * Numbering skips from 2131689501 to 2131689503 here.
     */
    public static final int appbar_scrolling_view_behavior = 2131689503;
    public static final int bottom_sheet_behavior = 2131689504;
    /**
     * These three blank finals receive 2131689505, 2131689506 and 2131689507 in the static
     * initializer, filling the run between 2131689504 above and 2131689508 below.
     */
    public static final int character_counter_content_description;
    public static final int character_counter_overflowed_content_description;
    public static final int character_counter_pattern;
    public static final int chip_text = 2131689508;
    /**
     * Blank final set to 2131689509; the next one gets 2131689511, and 2131689510 is held by no
     * constant in this class.
     */
    public static final int clear_text_end_icon_content_description;
    public static final int error_icon_content_description;
    public static final int exposed_dropdown_menu_content_description;
    public static final int fab_transformation_scrim_behavior = 2131689513;
    public static final int fab_transformation_sheet_behavior = 2131689514;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689515;
    public static final int icon_content_description = 2131689516;
    public static final int item_view_role_description = 2131689517;
    /**
     * Values jump from 2131689517 to 2131689527 here, so offsets between names carry no meaning.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689527;
    /**
     * Blank final set to 2131689528 in the static initializer, between 2131689527 and 2131689529.
     */
    public static final int mtrl_chip_close_icon_content_description;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131689529;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689530;
    public static final int mtrl_picker_a11y_next_month = 2131689531;
    public static final int mtrl_picker_a11y_prev_month = 2131689532;
    public static final int mtrl_picker_announce_current_selection = 2131689533;
    public static final int mtrl_picker_cancel = 2131689534;
    public static final int mtrl_picker_confirm = 2131689535;
    public static final int mtrl_picker_date_header_selected = 2131689536;
    public static final int mtrl_picker_date_header_title = 2131689537;
    public static final int mtrl_picker_date_header_unselected = 2131689538;
    /**
     * Blank final set to 2131689539, between 2131689538 and 2131689540.
     */
    public static final int mtrl_picker_day_of_week_column_header;
    public static final int mtrl_picker_invalid_format = 2131689540;
    public static final int mtrl_picker_invalid_format_example = 2131689541;
    public static final int mtrl_picker_invalid_format_use = 2131689542;
    public static final int mtrl_picker_invalid_range = 2131689543;
    /**
     * Blank final set to 2131689544, between 2131689543 and 2131689545.
     */
    public static final int mtrl_picker_navigate_to_year_description;
    public static final int mtrl_picker_out_of_range = 2131689545;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689546;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689547;
    public static final int mtrl_picker_range_header_selected = 2131689548;
    public static final int mtrl_picker_range_header_title = 2131689549;
    public static final int mtrl_picker_range_header_unselected = 2131689550;
    public static final int mtrl_picker_save = 2131689551;
    public static final int mtrl_picker_text_input_date_hint = 2131689552;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689553;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689554;
    public static final int mtrl_picker_text_input_day_abbr = 2131689555;
    public static final int mtrl_picker_text_input_month_abbr = 2131689556;
    public static final int mtrl_picker_text_input_year_abbr = 2131689557;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689558;
    /**
     * Blank final set to 2131689559; the toggle entries alternate between inline and static-block
     * assignment through 2131689561.
     */
    public static final int mtrl_picker_toggle_to_day_selection;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689560;
    public static final int mtrl_picker_toggle_to_year_selection;
    public static final int mtrl_slider_range_content_description = 2131689562;
    /**
     * Blank final set to 2131689563, directly before the inline 2131689564 below.
     */
    public static final int password_toggle_content_description;
    public static final int path_password_eye = 2131689564;
    public static final int path_password_eye_mask_strike_through = 2131689565;
    public static final int path_password_eye_mask_visible = 2131689566;
    public static final int path_password_strike_through = 2131689567;
    public static final int search_menu_title = 2131689568;
    public static final int status_bar_notification_info_overflow = 2131689569;

    static {
        // Runs once during class initialization and must assign each of the twelve blank finals
        // exactly once, or compilation fails. No assignment here depends on another field, so
        // reordering these lines leaves every value the same.
        character_counter_content_description = 2131689505;
        character_counter_overflowed_content_description = 2131689506;
        character_counter_pattern = 2131689507;
        clear_text_end_icon_content_description = 2131689509;
        error_icon_content_description = 2131689511;
        exposed_dropdown_menu_content_description = 2131689512;
        mtrl_chip_close_icon_content_description = 2131689528;
        mtrl_picker_day_of_week_column_header = 2131689539;
        mtrl_picker_navigate_to_year_description = 2131689544;
        mtrl_picker_toggle_to_day_selection = 2131689559;
        mtrl_picker_toggle_to_year_selection = 2131689561;
        password_toggle_content_description = 2131689563;
    }
}
