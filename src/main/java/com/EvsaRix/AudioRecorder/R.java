package com.EvsaRix.AudioRecorder;

public final class R {


    public static final class style {

        public static final int list_checkbox=0x7f070000;

        public static final int list_header=0x7f070001;

        public static final int list_subheader=0x7f070002;

        public static final int player_list_view=0x7f070003;

        public static final int player_seek_bar=0x7f070004;

        public static final int wrap_center=0x7f070005;
    }


    public static final class string {

        public static final int app_name=0x7f060000;

        public static final int btn_next=0x7f060006;

        public static final int btn_pause=0x7f060001;

        public static final int btn_play=0x7f060002;

        public static final int btn_previous=0x7f060005;

        public static final int btn_record=0x7f060004;

        public static final int btn_stop=0x7f060003;

        public static final int cancel=0x7f060014;

        public static final int delete=0x7f060010;

        public static final int delete_selected=0x7f06000c;

        public static final int edit=0x7f060011;

        public static final int expandedText=0x7f060007;

        public static final int expandedTitle=0x7f060008;

        public static final int next=0x7f06000b;

        public static final int player=0x7f06000f;

        public static final int previous=0x7f06000a;

        public static final int recorder=0x7f06000e;

        /**
         * Notification title while audio is being recorded.
         */
        public static final int recording_audio=0x7f06000d;

        public static final int save=0x7f060013;

        public static final int share=0x7f060012;

        public static final int start=0x7f060009;
    }


    public static final class menu {

        /**
         * Menu Reference for the Player Activity.
         */
        public static final int player_menu=0x7f080000;
    }


    public static final class layout {

        public static final int edit_title_dialog=0x7f030000;

        public static final int main=0x7f030001;

        public static final int player=0x7f030002;

        public static final int player_list_item=0x7f030003;

        /**
         * The main layout of the Recorder Fragment
         */
        public static final int recorder=0x7f030004;
    }


    public static final class id {

        public static final int btn_next=0x7f090006;

        public static final int btn_play_pause=0x7f090005;

        public static final int btn_previous=0x7f090004;

        /**
         * Button to start recording/Stop Recording.
         */
        public static final int btn_start_stop=0x7f09000b;

        public static final int cancel=0x7f090002;

        public static final int checkbox=0x7f090009;

        public static final int delete=0x7f09000d;

        public static final int drawer_title=0x7f09000a;

        public static final int edit=0x7f09000c;

        public static final int edit_text=0x7f090000;

        public static final int pager=0x7f090003;

        public static final int player_list=0x7f090008;

        public static final int save=0x7f090001;

        public static final int seek_bar=0x7f090007;

        public static final int share=0x7f09000e;
    }


    public static final class drawable {

        public static final int av_next=0x7f020000;

        public static final int av_pause=0x7f020001;

        public static final int av_play=0x7f020002;

        public static final int av_previous=0x7f020003;

        public static final int av_record=0x7f020004;

        public static final int av_stop=0x7f020005;

        public static final int green=0x7f020006;

        public static final int ic_action_delete=0x7f020007;

        public static final int ic_action_edit=0x7f020008;

        /**
         * Microphone icon that appears during recording.
         */
        public static final int ic_action_microphone=0x7f020009;

        public static final int ic_action_share=0x7f02000a;

        public static final int ic_icon_launcher=0x7f02000b;

        public static final int ic_icon_launcher_red=0x7f02000c;

        public static final int ic_launcher=0x7f02000d;

        public static final int ic_not_recording=0x7f02000e;

        public static final int ic_not_recording_96=0x7f02000f;

        public static final int ic_recording=0x7f020010;

        public static final int ic_recording_launcher=0x7f020011;

        public static final int ic_recording_launcher_96=0x7f020012;

        public static final int not_recording=0x7f020013;

        public static final int orange=0x7f020014;

        public static final int promo_graphic=0x7f020015;

        public static final int recording=0x7f020016;

        public static final int red=0x7f020017;

        public static final int small_promo=0x7f020018;
    }


    public static final class dimen {

        public static final int app_margin=0x7f050000;
    }


    public static final class color {

        public static final int background_holo_dark=0x7f040000;

        public static final int background_holo_light=0x7f040001;

        public static final int bright_foreground_disabled_holo_dark=0x7f040002;

        public static final int bright_foreground_disabled_holo_light=0x7f040003;

        public static final int dim_foreground_disabled_holo_dark=0x7f040005;

        public static final int dim_foreground_disabled_holo_light=0x7f04000a;

        public static final int dim_foreground_holo_dark=0x7f040004;

        public static final int dim_foreground_holo_light=0x7f040009;

        public static final int dim_foreground_inverse_disabled_holo_dark=0x7f040007;

        public static final int dim_foreground_inverse_disabled_holo_light=0x7f04000c;

        public static final int dim_foreground_inverse_holo_dark=0x7f040006;

        public static final int dim_foreground_inverse_holo_light=0x7f04000b;

        public static final int highlighted_text_holo_dark=0x7f04000e;

        public static final int highlighted_text_holo_light=0x7f04000f;

        public static final int hint_foreground_holo_dark=0x7f040008;

        public static final int hint_foreground_holo_light=0x7f04000d;

        public static final int link_text_holo_dark=0x7f040010;

        public static final int link_text_holo_light=0x7f040011;
    }


    public static final class attr {
    }
}
