package gp.wgame.galvadex.com.mylibrary;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int ucrop_loader_circle_path=0x7f010025;
    public static int ucrop_loader_circle_scale=0x7f010026;
  }

  public static final class attr {
    private attr() {}

    public static int ucrop_artv_ratio_title=0x7f0303e0;
    public static int ucrop_artv_ratio_x=0x7f0303e1;
    public static int ucrop_artv_ratio_y=0x7f0303e2;
    public static int ucrop_aspect_ratio_x=0x7f0303e3;
    public static int ucrop_aspect_ratio_y=0x7f0303e4;
    public static int ucrop_circle_dimmed_layer=0x7f0303e5;
    public static int ucrop_dimmed_color=0x7f0303e6;
    public static int ucrop_frame_color=0x7f0303e7;
    public static int ucrop_frame_stroke_size=0x7f0303e8;
    public static int ucrop_grid_color=0x7f0303e9;
    public static int ucrop_grid_column_count=0x7f0303ea;
    public static int ucrop_grid_row_count=0x7f0303eb;
    public static int ucrop_grid_stroke_size=0x7f0303ec;
    public static int ucrop_show_frame=0x7f0303ed;
    public static int ucrop_show_grid=0x7f0303ee;
    public static int ucrop_show_oval_crop_frame=0x7f0303ef;
  }

  public static final class color {
    private color() {}

    public static int ucrop_color_active_aspect_ratio=0x7f050161;
    public static int ucrop_color_active_controls_color=0x7f050162;
    public static int ucrop_color_black=0x7f050163;
    public static int ucrop_color_blaze_orange=0x7f050164;
    public static int ucrop_color_crop_background=0x7f050165;
    public static int ucrop_color_default_crop_frame=0x7f050166;
    public static int ucrop_color_default_crop_grid=0x7f050167;
    public static int ucrop_color_default_dimmed=0x7f050168;
    public static int ucrop_color_default_logo=0x7f050169;
    public static int ucrop_color_ebony_clay=0x7f05016a;
    public static int ucrop_color_heather=0x7f05016b;
    public static int ucrop_color_inactive_aspect_ratio=0x7f05016c;
    public static int ucrop_color_inactive_controls_color=0x7f05016d;
    public static int ucrop_color_progress_wheel_line=0x7f05016e;
    public static int ucrop_color_statusbar=0x7f05016f;
    public static int ucrop_color_toolbar=0x7f050170;
    public static int ucrop_color_toolbar_widget=0x7f050171;
    public static int ucrop_color_white=0x7f050172;
    public static int ucrop_color_widget=0x7f050173;
    public static int ucrop_color_widget_active=0x7f050174;
    public static int ucrop_color_widget_background=0x7f050175;
    public static int ucrop_color_widget_rotate_angle=0x7f050176;
    public static int ucrop_color_widget_rotate_mid_line=0x7f050177;
    public static int ucrop_color_widget_text=0x7f050178;
    public static int ucrop_scale_text_view_selector=0x7f050179;
  }

  public static final class dimen {
    private dimen() {}

    public static int ucrop_default_crop_frame_stoke_width=0x7f0601df;
    public static int ucrop_default_crop_grid_stoke_width=0x7f0601e0;
    public static int ucrop_default_crop_logo_size=0x7f0601e1;
    public static int ucrop_default_crop_rect_corner_touch_area_line_length=0x7f0601e2;
    public static int ucrop_default_crop_rect_corner_touch_threshold=0x7f0601e3;
    public static int ucrop_default_crop_rect_min_size=0x7f0601e4;
    public static int ucrop_height_crop_aspect_ratio_text=0x7f0601e5;
    public static int ucrop_height_divider_shadow=0x7f0601e6;
    public static int ucrop_height_horizontal_wheel_progress_line=0x7f0601e7;
    public static int ucrop_height_wrapper_controls=0x7f0601e8;
    public static int ucrop_height_wrapper_states=0x7f0601e9;
    public static int ucrop_margin_horizontal_wheel_progress_line=0x7f0601ea;
    public static int ucrop_margin_top_controls_text=0x7f0601eb;
    public static int ucrop_margin_top_widget_text=0x7f0601ec;
    public static int ucrop_padding_crop_frame=0x7f0601ed;
    public static int ucrop_progress_size=0x7f0601ee;
    public static int ucrop_size_dot_scale_text_view=0x7f0601ef;
    public static int ucrop_size_wrapper_rotate_button=0x7f0601f0;
    public static int ucrop_text_size_controls_text=0x7f0601f1;
    public static int ucrop_text_size_widget_text=0x7f0601f2;
    public static int ucrop_width_horizontal_wheel_progress_line=0x7f0601f3;
    public static int ucrop_width_middle_wheel_progress_line=0x7f0601f4;
  }

  public static final class drawable {
    private drawable() {}

    public static int btn1=0x7f070059;
    public static int btn2=0x7f07005a;
    public static int button_background=0x7f070063;
    public static int button_background_a=0x7f070064;
    public static int camera=0x7f070065;
    public static int closebtn=0x7f070066;
    public static int device=0x7f070097;
    public static int logo3=0x7f070163;
    public static int mic=0x7f070188;
    public static int store=0x7f0701a0;
    public static int ucrop_crop=0x7f0701a6;
    public static int ucrop_ic_angle=0x7f0701a7;
    public static int ucrop_ic_crop=0x7f0701a8;
    public static int ucrop_ic_crop_unselected=0x7f0701a9;
    public static int ucrop_ic_cross=0x7f0701aa;
    public static int ucrop_ic_done=0x7f0701ab;
    public static int ucrop_ic_next=0x7f0701ac;
    public static int ucrop_ic_reset=0x7f0701ad;
    public static int ucrop_ic_rotate=0x7f0701ae;
    public static int ucrop_ic_rotate_unselected=0x7f0701af;
    public static int ucrop_ic_scale=0x7f0701b0;
    public static int ucrop_ic_scale_unselected=0x7f0701b1;
    public static int ucrop_rotate=0x7f0701b2;
    public static int ucrop_scale=0x7f0701b3;
    public static int ucrop_shadow_upside=0x7f0701b4;
    public static int ucrop_vector_ic_crop=0x7f0701b5;
    public static int ucrop_vector_loader=0x7f0701b6;
    public static int ucrop_vector_loader_animated=0x7f0701b7;
    public static int ucrop_wrapper_controls_shape=0x7f0701b8;
  }

  public static final class id {
    private id() {}

    public static int agree=0x7f080051;
    public static int cameraBg=0x7f080082;
    public static int cameraPermissionImg=0x7f080083;
    public static int cameraPromissionText=0x7f080084;
    public static int cameraSplitImg=0x7f080085;
    public static int cameraText=0x7f080086;
    public static int closeimage=0x7f0800a5;
    public static int contentBg=0x7f0800bf;
    public static int controls_shadow=0x7f0800c5;
    public static int controls_wrapper=0x7f0800c6;
    public static int deviceBg=0x7f0800dd;
    public static int devicePermissionImg=0x7f0800de;
    public static int devicePromissionText=0x7f0800df;
    public static int deviceSplitImg=0x7f0800e0;
    public static int deviceText=0x7f0800e1;
    public static int disagree=0x7f0800eb;
    public static int imageButton4=0x7f08013c;
    public static int imageView=0x7f08013d;
    public static int imageView10=0x7f08013e;
    public static int imageView2=0x7f08013f;
    public static int imageView3=0x7f080140;
    public static int imageView4=0x7f080141;
    public static int imageView5=0x7f080142;
    public static int imageView9=0x7f080143;
    public static int image_view_crop=0x7f080144;
    public static int image_view_logo=0x7f080145;
    public static int image_view_state_aspect_ratio=0x7f080146;
    public static int image_view_state_rotate=0x7f080147;
    public static int image_view_state_scale=0x7f080148;
    public static int iv_splash=0x7f08015c;
    public static int layout_aspect_ratio=0x7f080163;
    public static int layout_rotate_wheel=0x7f080166;
    public static int layout_scale_wheel=0x7f080167;
    public static int menu_crop=0x7f0801d8;
    public static int menu_loader=0x7f0801d9;
    public static int micBg=0x7f0801dc;
    public static int micPermissionImg=0x7f0801dd;
    public static int micPromissionText=0x7f0801de;
    public static int micSplitImg=0x7f0801df;
    public static int micText=0x7f0801e0;
    public static int rotate_scroll_wheel=0x7f080248;
    public static int scale_scroll_wheel=0x7f080250;
    public static int splash=0x7f080279;
    public static int state_aspect_ratio=0x7f08028a;
    public static int state_rotate=0x7f08028b;
    public static int state_scale=0x7f08028c;
    public static int statusBarPlaceHolder=0x7f080291;
    public static int storeBg=0x7f080294;
    public static int storePermissionImg=0x7f080295;
    public static int storePromissionText=0x7f080296;
    public static int storeSplitImg=0x7f080297;
    public static int storeText=0x7f080298;
    public static int textView2=0x7f0802be;
    public static int text_view_crop=0x7f0802c2;
    public static int text_view_rotate=0x7f0802c3;
    public static int text_view_scale=0x7f0802c4;
    public static int titleBg=0x7f0802cf;
    public static int titleImg=0x7f0802d1;
    public static int titleTxt=0x7f0802d3;
    public static int toolbar=0x7f0802d9;
    public static int toolbar_title=0x7f0802da;
    public static int ucrop=0x7f0802eb;
    public static int ucrop_frame=0x7f0802ec;
    public static int ucrop_photobox=0x7f0802ed;
    public static int view_overlay=0x7f0802f9;
    public static int wrapper_controls=0x7f08030e;
    public static int wrapper_reset_rotate=0x7f08030f;
    public static int wrapper_rotate_by_angle=0x7f080310;
    public static int wrapper_states=0x7f080311;
  }

  public static final class integer {
    private integer() {}

    public static int ucrop_progress_loading_anim_time=0x7f09001f;
  }

  public static final class layout {
    private layout() {}

    public static int permission_main=0x7f0b00b3;
    public static int permission_main_cn=0x7f0b00b4;
    public static int permission_main_portrait=0x7f0b00b5;
    public static int permission_main_portrait_cn=0x7f0b00b6;
    public static int splash=0x7f0b00bb;
    public static int ucrop_activity_photobox=0x7f0b00cd;
    public static int ucrop_aspect_ratio=0x7f0b00ce;
    public static int ucrop_controls=0x7f0b00cf;
    public static int ucrop_fragment_photobox=0x7f0b00d0;
    public static int ucrop_layout_rotate_wheel=0x7f0b00d1;
    public static int ucrop_layout_scale_wheel=0x7f0b00d2;
    public static int ucrop_view=0x7f0b00d3;
  }

  public static final class menu {
    private menu() {}

    public static int ucrop_menu_activity=0x7f0c0001;
  }

  public static final class string {
    private string() {}

    public static int agree=0x7f100021;
    public static int camera=0x7f100028;
    public static int cameraMessage=0x7f100029;
    public static int device=0x7f10005b;
    public static int deviceMessage=0x7f10005c;
    public static int disagree=0x7f10005d;
    public static int message=0x7f1001e6;
    public static int mic=0x7f1001e7;
    public static int micMessage=0x7f1001e8;
    public static int readWrite=0x7f100216;
    public static int readWriteMessage=0x7f100217;
    public static int title=0x7f10022f;
    public static int ucrop_crop=0x7f100231;
    public static int ucrop_error_input_data_is_absent=0x7f100232;
    public static int ucrop_label_edit_photo=0x7f100233;
    public static int ucrop_label_original=0x7f100234;
    public static int ucrop_menu_crop=0x7f100235;
    public static int ucrop_mutate_exception_hint=0x7f100236;
    public static int ucrop_rotate=0x7f100237;
    public static int ucrop_scale=0x7f100238;
  }

  public static final class style {
    private style() {}

    public static int theme_dialog=0x7f11033f;
    public static int ucrop_ImageViewWidgetIcon=0x7f110341;
    public static int ucrop_TextViewCropAspectRatio=0x7f110342;
    public static int ucrop_TextViewWidget=0x7f110343;
    public static int ucrop_TextViewWidgetText=0x7f110344;
    public static int ucrop_WrapperIconState=0x7f110345;
    public static int ucrop_WrapperRotateButton=0x7f110346;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] ucrop_AspectRatioTextView=new int[] {
      gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_artv_ratio_title, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_artv_ratio_x, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_artv_ratio_y };
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_title=0;
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_x=1;
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_y=2;
    public static int[] ucrop_UCropView=new int[] {
      gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_aspect_ratio_x, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_aspect_ratio_y, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_circle_dimmed_layer, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_dimmed_color, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_frame_color, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_frame_stroke_size, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_grid_color, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_grid_column_count, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_grid_row_count, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_grid_stroke_size, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_show_frame, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_show_grid, gp.wgame.galvadex.com.mylibrary.R.attr.ucrop_show_oval_crop_frame };
    public static int ucrop_UCropView_ucrop_aspect_ratio_x=0;
    public static int ucrop_UCropView_ucrop_aspect_ratio_y=1;
    public static int ucrop_UCropView_ucrop_circle_dimmed_layer=2;
    public static int ucrop_UCropView_ucrop_dimmed_color=3;
    public static int ucrop_UCropView_ucrop_frame_color=4;
    public static int ucrop_UCropView_ucrop_frame_stroke_size=5;
    public static int ucrop_UCropView_ucrop_grid_color=6;
    public static int ucrop_UCropView_ucrop_grid_column_count=7;
    public static int ucrop_UCropView_ucrop_grid_row_count=8;
    public static int ucrop_UCropView_ucrop_grid_stroke_size=9;
    public static int ucrop_UCropView_ucrop_show_frame=10;
    public static int ucrop_UCropView_ucrop_show_grid=11;
    public static int ucrop_UCropView_ucrop_show_oval_crop_frame=12;
  }
}
