package com.zalnetix.SmashBrick;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ball0=0x7f020000;
        public static final int ball1=0x7f020001;
        public static final int ball2=0x7f020002;
        public static final int button_background0=0x7f020003;
        public static final int button_background1=0x7f020004;
        public static final int controller_background=0x7f020005;
        public static final int game_background=0x7f020006;
        public static final int i0=0x7f020007;
        public static final int i1=0x7f020008;
        public static final int i2=0x7f020009;
        public static final int i3=0x7f02000a;
        public static final int i4=0x7f02000b;
        public static final int i5=0x7f02000c;
        public static final int i6=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int icon_button_background=0x7f02000f;
        public static final int icon_grade_all=0x7f020010;
        public static final int k0_0=0x7f020011;
        public static final int k0_1=0x7f020012;
        public static final int k0_2=0x7f020013;
        public static final int k0_3=0x7f020014;
        public static final int k0_4=0x7f020015;
        public static final int k0_5=0x7f020016;
        public static final int k0_6=0x7f020017;
        public static final int k0_7=0x7f020018;
        public static final int k0_8=0x7f020019;
        public static final int k0_9=0x7f02001a;
        public static final int k1_0=0x7f02001b;
        public static final int k1_1=0x7f02001c;
        public static final int k1_2=0x7f02001d;
        public static final int k1_3=0x7f02001e;
        public static final int k1_4=0x7f02001f;
        public static final int k1_5=0x7f020020;
        public static final int k1_6=0x7f020021;
        public static final int k1_7=0x7f020022;
        public static final int k1_8=0x7f020023;
        public static final int k1_9=0x7f020024;
        public static final int k2_0=0x7f020025;
        public static final int k2_1=0x7f020026;
        public static final int k2_2=0x7f020027;
        public static final int k2_3=0x7f020028;
        public static final int k2_4=0x7f020029;
        public static final int k2_5=0x7f02002a;
        public static final int k2_6=0x7f02002b;
        public static final int k2_7=0x7f02002c;
        public static final int k2_8=0x7f02002d;
        public static final int k2_9=0x7f02002e;
        public static final int k3_0=0x7f02002f;
        public static final int k3_1=0x7f020030;
        public static final int k3_2=0x7f020031;
        public static final int k3_3=0x7f020032;
        public static final int k3_4=0x7f020033;
        public static final int k3_5=0x7f020034;
        public static final int k3_6=0x7f020035;
        public static final int k3_7=0x7f020036;
        public static final int k3_8=0x7f020037;
        public static final int k3_9=0x7f020038;
        public static final int nk0=0x7f020039;
        public static final int paddle0=0x7f02003a;
        public static final int paddle1=0x7f02003b;
        public static final int sound_off=0x7f02003c;
        public static final int sound_on=0x7f02003d;
        public static final int title_background=0x7f02003e;
        public static final int vibe_off=0x7f02003f;
        public static final int vibe_on=0x7f020040;
    }
    public static final class id {
        public static final int admob=0x7f070000;
        public static final int back=0x7f07000d;
        public static final int brick=0x7f07001a;
        public static final int controller=0x7f070002;
        public static final int gameLayout=0x7f070001;
        public static final int item_image=0x7f07000e;
        public static final int item_info=0x7f07000f;
        public static final int item_list=0x7f070017;
        public static final int main_list=0x7f070010;
        public static final int pause_list=0x7f070006;
        public static final int pause_view=0x7f070003;
        public static final int restage=0x7f07000c;
        public static final int score=0x7f070019;
        public static final int sound=0x7f070008;
        public static final int sub_stage_list=0x7f070013;
        public static final int text=0x7f070018;
        public static final int title_item_info=0x7f070016;
        public static final int title_score=0x7f07000b;
        public static final int title_stage=0x7f07000a;
        public static final int top_stage_list=0x7f070011;
        public static final int vibe=0x7f070007;
        public static final int view0=0x7f070005;
        public static final int view1=0x7f070009;
        public static final int view2=0x7f070012;
        public static final int view3=0x7f070014;
        public static final int view4=0x7f070015;
        public static final int viewFlipper=0x7f070004;
    }
    public static final class layout {
        public static final int game=0x7f030000;
        public static final int items_list_custom=0x7f030001;
        public static final int main=0x7f030002;
        public static final int menus_list_custom=0x7f030003;
        public static final int score_list_custom=0x7f030004;
    }
    public static final class raw {
        public static final int attentn=0x7f050000;
        public static final int biglaff=0x7f050001;
        public static final int ding=0x7f050002;
        public static final int not=0x7f050003;
    }
    public static final class string {
        public static final int alert_button_cancel=0x7f060017;
        public static final int alert_button_quit=0x7f060016;
        public static final int alert_button_remove=0x7f06000a;
        public static final int alert_message_cancel=0x7f060015;
        public static final int alert_message_loading_error=0x7f06000b;
        public static final int app_name=0x7f060000;
        public static final int back=0x7f060006;
        public static final int error_loading=0x7f06000f;
        public static final int error_loading_database=0x7f06000e;
        public static final int error_message_savescore=0x7f060014;
        public static final int error_message_version=0x7f060013;
        public static final int error_restage=0x7f060012;
        public static final int error_substage=0x7f060010;
        public static final int error_topstage=0x7f060011;
        public static final int game_start=0x7f060001;
        public static final int help=0x7f060003;
        public static final int item0=0x7f060018;
        public static final int item1=0x7f060019;
        public static final int item2=0x7f06001a;
        public static final int item3=0x7f06001b;
        public static final int item4=0x7f06001c;
        public static final int item5=0x7f06001d;
        public static final int item6=0x7f06001e;
        public static final int message_all_clear=0x7f06000c;
        public static final int message_no_records=0x7f06000d;
        public static final int more_apps=0x7f060004;
        public static final int quit=0x7f060005;
        public static final int restage=0x7f060008;
        public static final int resume=0x7f060007;
        public static final int score=0x7f060002;
        public static final int title_notify=0x7f060009;
    }
}
