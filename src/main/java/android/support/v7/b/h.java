/*
 * Holds named int constants and has no behaviour, so other code reads the values only through the
 * field names. The only constructor takes no arguments and does nothing.
 */
package android.support.v7.b;

public final class h
{
    /**
     * These are static final fields with constant initialisers, so their values are copied into
     * any class compiled against them. A changed value reaches those classes only when they are
     * recompiled.
     */
    public static final int abc_action_bar_home_description = 2131230753;
    public static final int abc_action_bar_up_description = 2131230754;
    public static final int abc_action_menu_overflow_description = 2131230755;
    public static final int abc_action_mode_done = 2131230752;
    public static final int abc_activity_chooser_view_see_all = 2131230762;
    public static final int abc_activitychooserview_choose_application = 2131230761;
    public static final int abc_searchview_description_clear = 2131230758;
    public static final int abc_searchview_description_query = 2131230757;
    public static final int abc_searchview_description_search = 2131230756;
    public static final int abc_searchview_description_submit = 2131230759;
    public static final int abc_searchview_description_voice = 2131230760;
    public static final int abc_shareactionprovider_share_with = 2131230764;
    public static final int abc_shareactionprovider_share_with_application = 2131230763;
    
    public h()
    {
    }
}
